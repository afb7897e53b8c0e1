/*
 * Maps the checked radio id to one of four font buttons held by a ReaderFontSettingView and reads
 * that button's tag.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.evnoto.client.R;

final class FontSettingCheckedListener implements RadioGroup.OnCheckedChangeListener {

	FontSettingCheckedListener (ReaderFontSettingView view) {
		this.fontSettingView = view;
	}

	final ReaderFontSettingView fontSettingView;

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// An id other than the four font buttons matches no case, so nothing happens.
		switch(checkedId)
		{
		case R.id.reader_display_setting_font_system:        
			fontSettingView.systemFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_song_dynasty_style:
			fontSettingView.songFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_printed:
			fontSettingView.printedFontButton.getTag();
			break;
		case R.id.reader_display_setting_font_groups:
			fontSettingView.groupFontButton.getTag();
			break;
		}
	}
}
