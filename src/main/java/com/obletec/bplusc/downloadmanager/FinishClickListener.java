/*
 * Closes the DownloadFileList it was built with whenever the view it is attached to is clicked.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final DownloadFileList downloadFileList;
	FinishClickListener(DownloadFileList fileList) {
		downloadFileList = fileList;
	}
	@Override
	public final void onClick(View view) {
		downloadFileList.finish();
	}
}
