/*
 * On the exit hint's score button, it records a tracking event with sourceTag. It then calls
 * LoginManager with loginListener as the callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ExitScoreClickListener implements View.OnClickListener {
    final ReaderExitHint hint;

    ExitScoreClickListener(final ReaderExitHint hint) {
        this.hint = hint;
    }

    public void onClick(View v) {
    	hint.startTrackOKEvent("rb_backkey", "rbbk_score", hint.sourceTag);
        LoginManager.loginWithCallback(this.hint, this.hint.loginListener);
    }
}
