/*
 * Passes download broadcasts to LocalBookShelfView. A pauseAll extra of 999999 only dismisses the
 * loading view. Otherwise a single downloadData item either triggers a full data and adapter
 * refresh when db_type is 1, or is checked as pending and reported as progress. Each non-null item
 * in downloadDataList then gets the same pending and progress calls.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

import java.util.ArrayList;
import java.util.List;

final class DownloadReceiver extends BroadcastReceiver {

	final LocalBookShelfView shelf;
	
	DownloadReceiver(LocalBookShelfView view) {
		this.shelf = view;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		DownloadItem downloadItem = (DownloadItem) bundle.getSerializable("downloadData");
		int pauseAll = bundle.getInt("pauseAll");
		if (pauseAll == 999999) {
			this.shelf.dismissLoading();
			return;
		}
		if (downloadItem != null) {
			// Items with contentType "2", "5" or "6" are skipped until finished, unless db_type is 1.
			if (("2".equals(downloadItem.contentType) || "5".equals(downloadItem.contentType) || "6".equals(downloadItem.contentType))
					&& downloadItem.status != DownloadState.DOWNLOAD_FINISH.ordinal() && bundle.getInt("db_type", 0) == 0) {
				return;
			}
			if (bundle.getInt("db_type", 0) == 1) {
				this.shelf.refreshData();
				this.shelf.refreshAdapter();
			} else {
				this.shelf.isPendingBook(downloadItem);
				this.shelf.onDownloadProgress(downloadItem);
			}
		}
		// Runs even when downloadData is absent, and list items skip both the contentType filter
		// and the db_type check.
		List downloadList = (ArrayList) bundle.getSerializable("downloadDataList");
		if (downloadList != null && downloadList.size() != 0) {
			int size = downloadList.size();
			for (int i = 0; i < size; i++) {
				DownloadItem item = (DownloadItem) downloadList.get(i);
				if (item != null) {
					this.shelf.isPendingBook(item);
					this.shelf.onDownloadProgress(item);
				}
			}
		}
		
	}

}
