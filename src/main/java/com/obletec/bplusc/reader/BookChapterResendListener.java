/*
 * Resend callback for the chapter list that acts only for request type 67 during the first load: a
 * retry queues and requests the current page again, a refusal closes the list.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class BookChapterResendListener implements ResendRequestCallback {
    final BookChapterList bookChapterList;
    final int requestType;

    BookChapterResendListener(BookChapterList bookChapterList, int requestType) {
        this.bookChapterList = bookChapterList;
        this.requestType = requestType;
    }

    public void resendRequest(boolean retry) {
        if (retry) {
            if (this.requestType == 67 && this.bookChapterList.firstLoad) {
                if (this.bookChapterList.requestQueue != null) {
                    this.bookChapterList.requestQueue.add(this.bookChapterList.contentId + "_" + this.bookChapterList.currentPage);
                }
                this.bookChapterList.showLoading();
                // The start index is the page's first chapter at 100 per page, so page 3 requests
                // from (3 - 1) * 100 + 1 = 201.
                this.bookChapterList.requestChapters((this.bookChapterList.currentPage - 1) * 100 + 1);
                return;
            }
            return;
        } else if (this.requestType == 67 && this.bookChapterList.firstLoad) {
            this.bookChapterList.finish();
            return;
        } else {
            return;
        }
    }
}
