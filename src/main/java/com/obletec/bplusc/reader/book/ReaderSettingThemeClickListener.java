/*
 * Handles a tap on one of the font items in the settings activity. It clears the selected state on
 * all five items, selects the tapped one, and applies the font named by its ReaderAction tag.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ReaderSettingThemeClickListener implements View.OnClickListener{
	final ReaderSettingMoreActivity activity;

	ReaderSettingThemeClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.fontItemSystem.applySelected(false);
			activity.fontItemSongDynasty.applySelected(false);
			activity.fontItemPrinted.applySelected(false);
			activity.fontItemGroup.applySelected(false);
			activity.fontItemBlack.applySelected(false);
			((FontItemView) view).applySelected(true);
			ReaderAction tag = (ReaderAction) view.getTag();
			ReaderSettingMoreActivity.applyFont(activity, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
