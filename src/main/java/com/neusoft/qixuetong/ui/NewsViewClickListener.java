/*
 * Handles taps on NewsView's popup menu. The clicked view's tag, parsed as an integer, selects
 * login, a theme toggle, or reloading the visible page, and each of these first dismisses the
 * popup.
 */
package com.neusoft.qixuetong.ui;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.util.Logger;

final class NewsViewClickListener implements View.OnClickListener {

	final NewsView newsView;

	NewsViewClickListener(NewsView newsview) {
		newsView = newsview;
	}

	@Override
	public final void onClick(View v) {
		Logger.info("dev", "PersonalLayout v.getTag().toString():"
				+ v.getTag().toString());
		// The tag must be non-null and numeric, or toString or parseInt throws.
		switch (Integer.parseInt(v.getTag().toString())) {
		// Tags 32 and 33 both open the login activity.
		case 32:
		case 33: {
			newsView.popup.dismiss();
			Context context = newsView.context;
			LoginManager.getLoginType();
			LoginManager.startLoginActivity(context, null);
			break;
		}
		case 46: {
			// The flag is read before it changes: false leads to applyDayMode and storing true,
			// while true leads to applyMode and storing false.
			final boolean isNightMode = AppPrefs.isNightTheme();
			newsView.popup.dismiss();
			if(!isNightMode){
				ColorMaskOverlay.getInstance().applyDayMode();
				AppPrefs.setNightTheme(true);
			} else {
				ColorMaskOverlay.getInstance().applyMode();
				AppPrefs.setNightTheme(false);
			}
			break;
		}
		case 0: {
			newsView.popup.dismiss();
			// instantiateItem, with NewsView as the container, returns the fragment for the
			// current page; the null checks cover a fragment that has no page yet.
			WebPageFragment fragment = (WebPageFragment)newsView.pagerAdapter.instantiateItem(newsView,newsView.currentPosition);
			if(fragment!=null&&fragment.getWebPage()!=null) fragment.getWebPage().refresh();
			break;
		}
		// Any other tag leaves the popup open.
		default:
			break;
		}
	}

}
