/*
 * Toggles automatic brightness: it sets keep-awake, the toggle's selected state and
 * auto-brightness to the opposite of the current AppPrefs.isAutoBright value.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.settings.ScreenSettingsHelper;

final class NightModeClickListener implements View.OnClickListener {
	final ScrollableIndicatorBar bar;

	NightModeClickListener(ScrollableIndicatorBar bar) {
		this.bar = bar;
	}

	public final void onClick(View view) {
		if (AppPrefs.isAutoBright()) {
			ScreenSettingsHelper.applyKeepAwake(false);
			bar.updateNightMode(false);
			// bar.context must be an Activity; any other context throws ClassCastException here.
			ScreenSettingsHelper.setAutoBrightness((Activity) bar.context,
					false);
		} else {
			ScreenSettingsHelper.applyKeepAwake(true);
			bar.updateNightMode(true);
			ScreenSettingsHelper.setAutoBrightness((Activity) bar.context,
					true);

		}
	}
}
