/*
 * Adds the scoring fragment for the reader's content id when execute runs. With no network, it
 * shows the network error hint as a long toast, using the reader itself as the context.
 */
package com.obletec.bplusc.reader.book;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ScoringFragmentAction extends LoginCallback {
    final BookReader reader;

    ScoringFragmentAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            ReaderBottomBarScoring scoringFragment = ReaderBottomBarScoring.newInstance(reader.contentId);
            FragmentTransaction transaction = reader.getSupportFragmentManager().beginTransaction();
            // The fragment is added under the tag "scoring" with no container view. Nothing checks
            // for an existing one, so each run adds another instance.
            transaction.add(scoringFragment, "scoring");
            // A commit issued after the activity has saved its state throws IllegalStateException.
            transaction.commit();
        }
    }
}
