/*
 * Maps the checked id to one of the bar's four page-mode buttons (smooth, simulate, translate,
 * none) and reads that button's tag, then reads the bar's setting listener when one is set.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.evnoto.client.R;

final class PageModeCheckedListener
	implements RadioGroup.OnCheckedChangeListener
{
	final AbsScrollableIndicatorBar bar;

	PageModeCheckedListener(AbsScrollableIndicatorBar bar)
	{
		this.bar = bar;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Ids other than the four page-mode buttons reach default, and no button is read.
		switch (checkedId)
		{
		case R.id.reader_display_setting_pagemode_smooth:
			this.bar.smoothButton.getTag();
			break;
		case R.id.reader_display_setting_pagemode_simulate:
			this.bar.simulateButton.getTag();
			break;
		case R.id.reader_display_setting_pagemode_translate:
			this.bar.translateButton.getTag();
			break;
		case R.id.reader_display_setting_pagemode_none:
			this.bar.noneButton.getTag();
			break;
		default:
			break;
		}
		// settingListener may be null, so it is checked first.
		if (this.bar.settingListener != null)
		{
			ReaderSettingListener listener = this.bar.settingListener;
		}
	}
}
