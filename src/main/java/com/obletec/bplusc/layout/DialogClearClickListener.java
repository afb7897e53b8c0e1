/*
 * On click, dismisses the held ReaderDialog and then empties phoneNumberText on the
 * SMSCodeRetrievePassword screen it was built with.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 对话框中清除号码的事件监听器类
 */
final class DialogClearClickListener implements View.OnClickListener {
	final SMSCodeRetrievePassword context;
	final ReaderDialog dialog;
	DialogClearClickListener(SMSCodeRetrievePassword context, ReaderDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		context.phoneNumberText.setText("");
	}
}
