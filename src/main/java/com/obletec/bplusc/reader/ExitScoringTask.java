package com.obletec.bplusc.reader;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

class ExitScoringTask extends LoginCallback {
    final ReaderExitHint hint;

    ExitScoringTask(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    @Override
    public void execute() {
        // Without a network a toast is shown, and the exit hint stays open.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.hint.context,
                    this.hint.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            return;
        }

        // The scoring fragment is added under the tag "dialog"; the hint stays open, as the dialog
        // belongs to it and would close with it.
        ReaderBottomBarScoring fragment = ReaderBottomBarScoring.newInstance(hint.contentId);
        FragmentTransaction ft = hint
                .getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "dialog");
        ft.commit();
    }
}
