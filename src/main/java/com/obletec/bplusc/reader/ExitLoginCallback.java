package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class ExitLoginCallback implements ResendRequestCallback {
    final ReaderExitHint hint;
    final int actionCode;

    ExitLoginCallback(final ReaderExitHint mRet, int action) {
        this.hint = mRet;
        this.actionCode = action;
    }

    public void resendRequest(final boolean doResend) {
        if (doResend) {
            // Only action code 7 is handled: the progress dialog shows, then the vote is sent; other codes
            // do nothing.
            if (this.actionCode == 7) {
                ReaderExitHint.showProgressDialog(this.hint);
                ReaderExitHint.sendVote(this.hint);
            }
        }
    }
}
