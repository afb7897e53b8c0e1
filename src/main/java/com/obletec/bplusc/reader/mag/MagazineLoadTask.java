/*
 * A LoginCallback that, with a network available, saves reading progress and then toggles the
 * bookmark. A marked title bar leads to deleting the duplicate bookmark behind a progress dialog;
 * an unmarked one leads to MagazineReader.addBookmark.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MagazineLoadTask extends LoginCallback {
    final MagazineReader reader;

    MagazineLoadTask(final MagazineReader reader) {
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

        // Progress is saved with false before either branch, so it is stored whether the bookmark
        // is added or removed.
        this.reader.saveReadingProgress(false);

        // If the bookmark is marked, the position is captured and the duplicate deleted; otherwise
        // addBookmark runs.
        if (this.reader.toolsBar.titleBar.isBookmarked()) {
            if (this.reader.pageView != null) {
                // A null pageView leaves currentPosition at its previous value.
                this.reader.currentPosition = this.reader.pageView.getCurrentPage();
            }
            this.reader.showProgressDialog();

            this.reader.deleteDuplicateBookmark();
        } else {
            MagazineReader.addBookmark(this.reader);
        }
    }
}
