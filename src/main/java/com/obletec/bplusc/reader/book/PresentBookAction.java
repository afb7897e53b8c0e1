package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.PresentBook;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PresentBookAction extends LoginCallback {
    final BookReader reader;

    PresentBookAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            // Needs a network, else only a toast shows. The book name and content ID go to
            // PresentBook under book_name and book_id.
            Intent intentGiveBook = new Intent(reader, PresentBook.class);
            intentGiveBook.putExtra("book_name", reader.bookName);
            intentGiveBook.putExtra("book_id", reader.contentId);
            reader.startActivity(intentGiveBook);
        }
    }
}
