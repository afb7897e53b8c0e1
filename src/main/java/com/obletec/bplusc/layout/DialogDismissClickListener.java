/*
 * Closes the held ReaderDialog on any click. It keeps only the dialog and no activity.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 关闭对话框的事件监听器类
 */
final class DialogDismissClickListener implements View.OnClickListener {
	final ReaderDialog dialog;
	DialogDismissClickListener(ReaderDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
