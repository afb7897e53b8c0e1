package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

class ScoringLoginCallback implements ResendRequestCallback {
    final ReaderBottomBarScoring scoring;

    ScoringLoginCallback(final ReaderBottomBarScoring mRet) {
        this.scoring = mRet;
    }

    public void resendRequest(final boolean doResend) {
        // Repeats only the score request, and only when a resend is asked for.
        if (doResend) {
            this.scoring.submitScore();
        }
    }
}
