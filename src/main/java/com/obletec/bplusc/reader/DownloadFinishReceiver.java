/*
 * Marks a chapter as downloaded when a download broadcast arrives, then refreshes the total count.
 * The item comes from the "downloadData" serializable extra. Only a non-null item with a chapterId
 * and a status equal to DOWNLOAD_FINISH's ordinal is marked, while the count is refreshed on every
 * broadcast.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

final class DownloadFinishReceiver extends BroadcastReceiver {
	final ChapterListView listView;
    DownloadFinishReceiver(ChapterListView chapterListView) {
        listView = chapterListView;
    	}
    //下载完成的广播接收
    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DownloadItem downloadItem = (DownloadItem)bundle
                .getSerializable("downloadData");

        // Only items that are finished and have a chapterId are marked. The chapterId value is passed as
        // the chapter key.
        if ((downloadItem != null)
                && (downloadItem.chapterId != null)
                && downloadItem.status == DownloadState.DOWNLOAD_FINISH
                .ordinal()) {
            listView.markChapterDownloaded(downloadItem.chapterId);
        }
        listView.updateTotalCount();
    }
};
