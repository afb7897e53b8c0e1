/*
 * Maps the checked id to one of the bar's three format buttons and reads that button's tag, then
 * reads the bar's setting listener when one is set.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.evnoto.client.R;

final class FormatCheckedListener
	implements RadioGroup.OnCheckedChangeListener
{
	final AbsScrollableIndicatorBar bar;

	FormatCheckedListener(AbsScrollableIndicatorBar bar)
	{
		this.bar = bar;
	}

	public final void onCheckedChanged(RadioGroup group, int checkId)
	{
		// Ids other than the three format buttons reach default, and no button is read.
		switch (checkId)
		{
		case R.id.reader_display_setting_format_standard:
			this.bar.standardButton.getTag();
			break;
		case R.id.reader_display_setting_format_compact:
			this.bar.compactButton.getTag();
			break;
		case R.id.reader_display_setting_format_loose:
			this.bar.looseButton.getTag();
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
