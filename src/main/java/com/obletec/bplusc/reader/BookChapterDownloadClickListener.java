/*
 * Click handler for the chapter list's batch download button: it stops when nothing is selectable,
 * logs a tracking event by content type, then starts the download through the list's static
 * helpers and refreshes the select-all state.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class BookChapterDownloadClickListener implements View.OnClickListener {
    final BookChapterList bookChapterList;

    BookChapterDownloadClickListener(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void onClick(View v) {
        // With no selectable chapter only the full-downloaded toast is shown and nothing is
        // queued.
        if (this.bookChapterList.selectableCount == 0) {
            ToastUtil.showToast(BookChapterList.instance, BookChapterList.instance.getString(R.string.preset_book_full_downloaded));
            return;
        }
        // Content types 2 and 5 each log their own event name; a null or other type logs none.
        if (!(this.bookChapterList.contentType == null || !this.bookChapterList.contentType.equalsIgnoreCase("2"))) {
            this.bookChapterList.startTrackOnEvent("booktown_com_mulDow", "");
        }
        if (!(this.bookChapterList.contentType == null || !this.bookChapterList.contentType.equalsIgnoreCase("5"))) {
            this.bookChapterList.startTrackOnEvent("booktown_lis_mulDow", "");
        }
        // Queued chapters already on disk are marked, the rest are downloaded, then the three
        // counters are reset and the select-all label is refreshed.
        BookChapterList.markQueuedChapters(this.bookChapterList, this.bookChapterList.contentId);
        BookChapterList.downloadSelectedChapters(this.bookChapterList);
        BookChapterList.resetEmptyChapterCount(this.bookChapterList);
        BookChapterList.resetEmptyChapterTotal(this.bookChapterList);
        BookChapterList.resetQueuedCount(this.bookChapterList);
        this.bookChapterList.updateSelectAllState();
    }
}
