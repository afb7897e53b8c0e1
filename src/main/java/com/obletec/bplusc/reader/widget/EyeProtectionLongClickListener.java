/*
 * On a long press, opens EyeProtectionSettingPage from the bar's hostContext.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

final class EyeProtectionLongClickListener implements View.OnLongClickListener 
{
	final AbsScrollableIndicatorBar bar;

	EyeProtectionLongClickListener(AbsScrollableIndicatorBar bar)
	{
		this.bar = bar;
	}

	@Override
	public final boolean onLongClick(View v) 
	{
		// If hostContext is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK to start an
		// activity; without it, the start fails.
		Intent intent = new Intent(bar.hostContext,EyeProtectionSettingPage.class);
		bar.hostContext.startActivity(intent);
		// Returning true consumes the press, so no click follows on release.
		return true;
	}
}
