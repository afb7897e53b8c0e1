/*
 * Downloads the reader's chapter when execute runs, but only when the network manager reports a
 * connection. Without one, it shows the network error hint as a long toast and downloads nothing.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ChapterRefreshAction extends LoginCallback {
    final BookReader reader;

    ChapterRefreshAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        // The connection check comes first, so downloadChapter is never called while offline.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            reader.downloadChapter();
        }
    }
}
