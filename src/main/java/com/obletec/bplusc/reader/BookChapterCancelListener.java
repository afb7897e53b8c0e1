package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

final class BookChapterCancelListener implements Cancellable {
    final BookChapterList bookChapterList;

    BookChapterCancelListener(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void cancel() {
        this.bookChapterList.stopRefresh();
        // A cancelled first load leaves nothing to show, so the screen closes.
        if (this.bookChapterList.firstLoad) {
            this.bookChapterList.finish();
            return;
        }
        BookChapterList.clearNeedUpdate(this.bookChapterList);
        // Otherwise late responses are ignored, the list falls back to the page saved in lastPage,
        // and the page navigator follows.
        this.bookChapterList.currentPage = this.bookChapterList.lastPage;
        this.bookChapterList.navigator.setCurrentPage(this.bookChapterList.currentPage);
        this.bookChapterList.updatePageBar();
    }
}
