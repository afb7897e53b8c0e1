/*
 * Runs as a LoginCallback from the exit hint. When the network is available, it opens
 * CommonWebPage on a playlist URL built from the hint's contentId, marked with the bookstore
 * top-title id. It then finishes the exit hint screen.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

class ExitBookstoreTask extends LoginCallback {
    final ReaderExitHint hint;

    ExitBookstoreTask(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    @Override
    public void execute() {
        // Without a network, a long toast is shown and nothing else happens, so the hint screen
        // stays open.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.hint.context,
                    this.hint.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            return;
        }
        Intent bookstoreIntent = new Intent(ReaderExitHint.instance,
                CommonWebPage.class);
        bookstoreIntent.putExtra(
                "URL",
                PaperUtils.buildPlaylistUrl(this.hint.contentId));
        bookstoreIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        this.hint.startActivity(bookstoreIntent);
        ReaderExitHint.instance.finish();
    }
}
