/*
 * A LoginCallback that opens the reader's bookstore page only when NetworkManager reports a
 * network. Otherwise it shows the network error toast for the long duration and returns.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MagazineBookInfoTask extends LoginCallback {
    final MagazineReader reader;

    MagazineBookInfoTask(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.reader.appContext,
                    this.reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            return;
        }

        this.reader.openBookstore();
    }
}
