/*
 * Submits a month-ticket vote once login is settled: execute checks the network first, then either
 * shows a long network-error toast or dispatches presenter request 15 through the reader.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Login callback of the more panel's month ticket button: submits the vote (request 15), whose
 * result handleResult shows.
 */
final class MonthTicketVoteAction extends LoginCallback {
    final BookReader reader;

    MonthTicketVoteAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        // With no network nothing is dispatched, and the user sees only the toast.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            reader.dispatchPresenterRequest(15);
        }
    }
}
