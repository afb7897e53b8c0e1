/*
 * Gives the settings activity's back layout a pressed background while the back button or layout
 * is touched down or moving on. The drawable depends on the night-theme preference. Any other
 * touch action clears the background.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class ReaderSettingMoreTouchListener implements View.OnTouchListener {
	final ReaderSettingMoreActivity activity;

	ReaderSettingMoreTouchListener(ReaderSettingMoreActivity status) {
		this.activity = status;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final boolean onTouch(View view, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
			int pressedDrawable = AppPrefs.isNightTheme()?R.drawable.tools_bar_icon_bg_pressed_night:R.drawable.tools_bar_icon_bg_pressed;
			if (view == this.activity.backButton
					|| view == this.activity.backLayout) {
				this.activity.backLayout.setBackgroundDrawable(this.activity.context.getResources().getDrawable(pressedDrawable));
			}
		} else if (this.activity.backLayout != null) {
			this.activity.backLayout.setBackgroundDrawable(null);
		}
		// Returning false lets the touched view still handle the event, including its click.
		return false;
	}
}
