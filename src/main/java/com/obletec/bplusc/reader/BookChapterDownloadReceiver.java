/*
 * Broadcast receiver that, for content types 2, 6 and 5, reads a DownloadItem from the
 * "downloadData" extra, marks its chapter on the list once finished, and refreshes the select-all
 * state.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

final class BookChapterDownloadReceiver extends BroadcastReceiver {
    final BookChapterList bookChapterList;

    BookChapterDownloadReceiver(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void onReceive(Context context, Intent intent) {
        // Other content types ignore the broadcast; extras are read without a null check, so the
        // intent must carry them.
        if ("2".equals(this.bookChapterList.contentType) || "6".equals(this.bookChapterList.contentType) || "5".equals(this.bookChapterList.contentType)) {
            DownloadItem data = (DownloadItem) intent.getExtras().getSerializable("downloadData");
            // Only finished downloads with a non-null chapterId are marked. The chapterId value is what
            // gets passed as the key.
            if (!(data == null || data.chapterId == null || data.status != DownloadState.DOWNLOAD_FINISH.ordinal())) {
                BookChapterList.applySelectedChapter(this.bookChapterList, data.chapterId);
            }
            // The state refresh runs for each matching broadcast, finished or not.
            this.bookChapterList.updateSelectAllState();
        }
    }
}
