/*
 * Opens the recommend-book screen for the book being read when execute runs. It passes the book
 * name, content id and chapter id as extras. With no network, it shows the network error hint as a
 * long toast instead.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RecommendBookAction extends LoginCallback {
    final BookReader reader;

    RecommendBookAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(reader, RecommendBook.class);
            // RecommendBook reads these under BOOKNAME_TAG and CONTENT_ID_TAG.
            intent.putExtra("BOOKNAME_TAG", reader.bookName);
            intent.putExtra("CONTENT_ID_TAG", reader.contentId);
            // The chapter shown is used without a null check, so it must be set before this runs,
            // or a NullPointerException follows.
            intent.putExtra("CHAPTER_ID_TAG", reader.currentChapter.getChapterId());
            reader.startActivity(intent);
        }
    }
}
