/*
 * Dismisses dialog2 and only then calls loadDataFinished, so the dialog is closed before that call
 * runs.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 获取章节mobli失败弹出对话框 内部类
 */
final class DialogDismissClickListener implements android.view.View.OnClickListener {
	final BookReader reader;

	DialogDismissClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.dialog2.dismiss();
		reader.loadDataFinished();
	}
}
