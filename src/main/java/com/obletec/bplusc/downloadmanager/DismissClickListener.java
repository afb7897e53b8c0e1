/*
 * Click handler for the delete dialog's cancel button that only dismisses the dialog, leaving the
 * file and the list rows as they are.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * Clicks on dialog "cancel" button
 */
final class DismissClickListener implements View.OnClickListener {
	final DownloadFileList fileList;
	final ReaderDialog dialog;

	DismissClickListener(final DownloadFileList fileList, final ReaderDialog dialog) {
		this.fileList = fileList;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
