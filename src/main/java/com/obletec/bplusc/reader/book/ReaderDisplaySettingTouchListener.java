/*
 * Gives the display-setting view's "more" layout a pressed background while a touch on it is down
 * or moving. Any other touch action clears that background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class ReaderDisplaySettingTouchListener implements View.OnTouchListener {
    final ReaderDisplaySettingView settingView;

    ReaderDisplaySettingTouchListener(ReaderDisplaySettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    @SuppressWarnings("deprecation")
	public final boolean onTouch(View view, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            // The pressed drawable depends on the night-theme preference.
            int pressedDrawable = AppPrefs.isNightTheme()?R.drawable.tools_bar_icon_bg_pressed_night:R.drawable.tools_bar_icon_bg_pressed;
            if (view.equals(this.settingView.moreLayout)) {
            	this.settingView.moreLayout.setBackgroundDrawable(this.settingView.context.getResources().getDrawable(pressedDrawable));
            }
        }else if (this.settingView.moreLayout != null) {
        	this.settingView.moreLayout.setBackgroundDrawable(null);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
