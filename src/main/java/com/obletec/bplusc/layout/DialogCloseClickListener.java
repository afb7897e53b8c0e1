/*
 * On click, dismisses the held ReaderDialog and then finishes the MobileUserRetrievePassword
 * activity, so the dialog closes before the screen goes away.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 *  对话框中关闭的事件监听器类
 */
final class DialogCloseClickListener implements View.OnClickListener {
	final MobileUserRetrievePassword activity;
	final ReaderDialog dialog;
	DialogCloseClickListener(MobileUserRetrievePassword activity, ReaderDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
