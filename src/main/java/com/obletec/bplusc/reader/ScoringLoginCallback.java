package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class ScoringLoginCallback implements ResendRequestCallback {
    final ReaderBottomBarScoring scoring;

    ScoringLoginCallback(final ReaderBottomBarScoring mRet) {
        this.scoring = mRet;
    }

    public void resendRequest(final boolean doResend) {
        // Repeats only access$6900, and only when a resend is asked for.
        if (doResend) {
            ReaderBottomBarScoring.access$6900(this.scoring);
        }
    }
}
