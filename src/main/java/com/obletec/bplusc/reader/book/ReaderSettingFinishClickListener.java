package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * Closes the settings activity when the attached view is clicked.
 */
final class ReaderSettingFinishClickListener implements View.OnClickListener{
	final ReaderSettingMoreActivity activity;
	
	ReaderSettingFinishClickListener(ReaderSettingMoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
