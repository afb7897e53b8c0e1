package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BookChapterOrderReceiver extends BroadcastReceiver {
    final BookChapterList bookChapterList;

    BookChapterOrderReceiver(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void onReceive(Context context, Intent intent) {
        int order = intent.getIntExtra("ORDER_NUM", 1);
        // Pages hold 100 chapters: orders 1 to 100 give page 1, and 101 gives page 2.
        order = ((order - 1) / 100) + 1;
        // Only a page change marks the list to reload that page on its next resume.
        if (order != this.bookChapterList.currentPage) {
            this.bookChapterList.currentPage = order;
            BookChapterList.markResumeReload(this.bookChapterList);
        }
    }
}
