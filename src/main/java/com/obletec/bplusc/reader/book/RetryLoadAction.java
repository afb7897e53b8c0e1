/*
 * Retries loading the book when execute runs. It refreshes the bookmark state and then restarts
 * data fetching, or, with no network, shows the network error hint as a long toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RetryLoadAction extends LoginCallback {
    final BookReader reader;

    RetryLoadAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            // The bookmark state is updated before fetching starts.
            reader.updateBookmarkState();
            reader.startDataFetching();
        }
    }
}
