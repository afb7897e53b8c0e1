/*
 * Opens the reader's chapter body panel when execute runs. With no network, it shows the network
 * error hint as a long toast instead.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class CommentPanelAction extends LoginCallback {
    final BookReader reader;

    CommentPanelAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        // The null test is on chapterListView; when that field is null, nothing opens and no toast
        // is shown.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else if (reader.chapterListView != null) {
            reader.chapterBodyView.open();
        }
    }
}
