/*
 * Handles taps on the page's popup menu, choosing the action from the tapped view's numeric tag.
 * Refresh reloads the page, and the theme item switches between night and day mode; both dismiss
 * the menu and record a tracking event.
 */
package com.obletec.bplusc.websearch;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.TrackHelper;

final class WebSearchMenuClickListener implements View.OnClickListener {    

    final WebSearchResultPage resultPage;

    WebSearchMenuClickListener(WebSearchResultPage resultPage) {
        this.resultPage = resultPage;
    }

    @Override
    public final void onClick(View v) {
        // Each item's tag must hold an integer string or parseInt throws; numbers other than 0 and
        // 46 do nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0: {                
                this.resultPage.menuView.dismiss();
                this.resultPage.reload();
                this.resultPage.startTrackOnEvent("my_menu_refresh", "");
            }
            break;           
        case 46: {
                // The theme is read before the flip, so the tracked event names the mode being
                // switched to, and the stored flag ends as the opposite of this value.
                boolean nightTheme = AppPrefs.isNightTheme();
                
				if (TrackHelper.getInstance().trackEnabled) {
					if (!nightTheme) {
						this.resultPage.startTrackOnEvent("my_menu_night", "");
					} else {
						this.resultPage.startTrackOnEvent("my_menu_day", "");
					}
				}
				
                this.resultPage.menuView.dismiss();
                if (!nightTheme) {                       
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme(false);
                }
            }
            break;
        default:
            break;
        }
    }
}
