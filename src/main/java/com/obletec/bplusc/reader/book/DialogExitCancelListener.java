/*
 * Cancelling dialog2 hides it and finishes the activity, the same outcome as
 * DialogExitClickListener, so either answer closes the reader.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * 内部类，一键退出的取消按钮监听器
 */
final class DialogExitCancelListener implements OnCancelListener {
	final BookReader reader;

	DialogExitCancelListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		reader.dialog2.hide();
		reader.finish();
	}
}
