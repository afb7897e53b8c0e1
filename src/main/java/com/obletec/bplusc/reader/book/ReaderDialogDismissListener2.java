/*
 * Click listener that closes its ReaderDialog on any click, ignoring which view fired it.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ReaderDialogDismissListener2 implements View.OnClickListener {
	final BookReader reader;
	final ReaderDialog dialog;
	ReaderDialogDismissListener2(BookReader reader, ReaderDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
