/*
 * On click, dismisses the held ReaderDialog and does nothing else. The clicked view is ignored.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 对话框中取消的事件监听器类 
 */
final class DialogCancelClickListener implements View.OnClickListener {
	final ReaderDialog dialog;
	DialogCancelClickListener(ReaderDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
