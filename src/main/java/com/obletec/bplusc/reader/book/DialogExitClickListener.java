/*
 * Hides dialog2 and finishes the reader activity, the same steps DialogExitCancelListener takes on
 * cancel.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 内部类，一键退出的ok按钮监听器
 */
final class DialogExitClickListener implements android.view.View.OnClickListener {
	final BookReader reader;

	DialogExitClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.dialog2.hide();
		reader.finish();
	}
}
