/*
 * Confirm-button handler of the delete dialog in DownloadFileList: it hands the row's map to
 * deleteFile, which removes the file and the row, and then closes the dialog.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

import java.util.Map;

/**
 * Clicks on dialog "delete" button
 */
final class DeleteClickListener implements View.OnClickListener {
	final DownloadFileList fileList;
	final Map fileInfo;
	final ReaderDialog dialog;

	DeleteClickListener(final DownloadFileList fileList,
			final Map fileInfo, final ReaderDialog dialog) {
		this.fileList = fileList;
		this.fileInfo = fileInfo;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		final Map fileInfo = this.fileInfo;
		final DownloadFileList downloadFileList = this.fileList;
		// A null map skips the delete, but the dialog is still dismissed.
		if (fileInfo != null) {
			// The "filePath" entry holds a File, so toString yields its absolute path.
			DownloadFileList.deleteFile(downloadFileList, fileInfo.get("filePath").toString(), fileInfo);
		}
		dialog.dismiss();
	}
}
