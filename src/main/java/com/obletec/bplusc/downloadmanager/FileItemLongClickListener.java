/*
 * Turns a long press on a downloaded-file row into DownloadFileList's delete dialog for that row's
 * position.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.AdapterView;

final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	/**
	 * List activity whose delete dialog is opened; the row position is passed to it unchanged.
	 */
	final DownloadFileList	downloadFileList;

	FileItemLongClickListener(DownloadFileList fileList) {
		downloadFileList = fileList;
	}

	/**
	 * Opens the options for the pressed row. Returning true consumes the long press, so no item
	 * click follows.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		DownloadFileList.showDeleteDialog(downloadFileList, position);
		return true;
	}
}
