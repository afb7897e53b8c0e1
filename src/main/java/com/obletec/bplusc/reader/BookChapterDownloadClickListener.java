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
        // With nothing selectable, only a toast is shown.
        if (this.bookChapterList.selectableCount == 0) {
            ToastUtil.showToast(BookChapterList.instance, BookChapterList.instance.getString(R.string.preset_book_full_downloaded));
            return;
        }
        // Content types 2 and 5 each log their own multi-download tracking event.
        if (!(this.bookChapterList.contentType == null || !this.bookChapterList.contentType.equalsIgnoreCase("2"))) {
            this.bookChapterList.startTrackOnEvent("booktown_com_mulDow", "");
        }
        if (!(this.bookChapterList.contentType == null || !this.bookChapterList.contentType.equalsIgnoreCase("5"))) {
            this.bookChapterList.startTrackOnEvent("booktown_lis_mulDow", "");
        }
        // Downloads start before pending chapters are cleared. The row, button and select-all
        // refreshes come last.
        BookChapterList.prepareDownload(this.bookChapterList, this.bookChapterList.contentId);
        BookChapterList.startDownloads(this.bookChapterList);
        BookChapterList.clearPendingChapters(this.bookChapterList);
        BookChapterList.refreshDownloadState(this.bookChapterList);
        BookChapterList.updateDownloadButton(this.bookChapterList);
        this.bookChapterList.updateSelectAllState();
    }
}
