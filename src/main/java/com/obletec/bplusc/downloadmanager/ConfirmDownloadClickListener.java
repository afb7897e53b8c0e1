/*
 * Click handler for the confirm button of the "file lost" dialog. It always closes the dialog
 * first. If the login session is invalid, it only shows a "can not download" toast. Otherwise it
 * takes the completed record out of the database and the completed list, then queues that record
 * for download again.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ConfirmDownloadClickListener implements View.OnClickListener {
	final DMActivity activity;
	final ReaderDialog dialog;
	final DownloadItem downloadRecord;
	
	ConfirmDownloadClickListener(final DMActivity activity, 
			final ReaderDialog dialog, final DownloadItem downloadItem) {
		this.activity = activity;
		this.dialog = dialog;
		this.downloadRecord = downloadItem;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if(!LoginModel.isSessionValid()){
			ToastUtil.showToastWithDuration(activity, 
					activity.getResources().getString(R.string.can_not_download),
					Toast.LENGTH_SHORT);
		}else{
			// The record is updated, then every row with its contentId is deleted, so it leaves
			// the database before being requeued; the same object is then dropped from the
			// completed adapter.
			activity.downloadDb.updateDownload(downloadRecord);
		    activity.downloadDb.deleteDownloads("content_id = ? ", new String[]{downloadRecord.contentId});
            activity.completedAdapter.removeItem(downloadRecord);
            activity.completedAdapter.notifyDataSetChanged();

            DownloadHelper.getInstance();
			// Passes no handler and download type 1; the record's contentType decides what
			// downloadWithHandler actually sends.
			DownloadHelper.downloadWithHandler(activity, downloadRecord, null, 1);
		}
	}
}
