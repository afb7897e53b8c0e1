package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

/**
 * Applies one download update, passed in the "downloadData" extra, to the start and completed
 * adapters.
 */
final class DMViewDownloadReceiver extends BroadcastReceiver {
	final DMView	dmView;

	DMViewDownloadReceiver(DMView view) {
		dmView = view;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		DownloadItem downloadItem = (DownloadItem) bundle.getSerializable("downloadData");
		// When the item is already selected for deletion, the update is not applied to either list.
		if (!DMView.containsSelected(dmView, downloadItem)) {
			if (downloadItem.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				// A finished item already in the completed list is ignored, and the start-list
				// update below is skipped with it.
				if (dmView.completedAdapter.getItems().contains(downloadItem)) {
					return;
				}
				if (dmView.contextPosition != -1) {
					dmView.contextPosition = -1;
				}
				dmView.completedAdapter.prependItem(downloadItem);
				// A first child tagged with emptyViewTag means the empty view is showing. It is
				// replaced by the list now that the list has an item.
				if (dmView.tabMode == TabMode.COMPLETED	&& dmView.emptyViewTag.equals((String) dmView.contentContainer.getChildAt(0).getTag())) {
					DMView.showCompletedList(dmView);
				}
				if (dmView.tabMode == TabMode.COMPLETED) {
					dmView.completedAdapter.notifyDataSetChanged();
				}
			}
			if (dmView.tabMode == TabMode.START	&& dmView.emptyViewTag.equals((String) dmView.contentContainer.getChildAt(0).getTag())) {
				DMView.showStartList(dmView);
			}
			// A new unfinished item is added to the start list; an existing one is updated in
			// place, and removed once finished. A finished download never joins this list.
			if (dmView.startAdapter.indexOfItem(downloadItem) == -1
					&& downloadItem.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
				dmView.startAdapter.prependItem(downloadItem);
			} else {
				dmView.startAdapter.updateItem(downloadItem);
			}
			if (dmView.tabMode == TabMode.START) {
				if (dmView.startAdapter.getItems().size() == 0) {
					DMView.showEmptyView(dmView);
				} else {
					DMView.showStartList(dmView);
				}
			} else {
				dmView.startAdapter.notifyDataSetChanged();
			}
		}
	}
}
