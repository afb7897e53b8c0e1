/*
 * On the exit hint's comment button, it records a tracking event tagged with sourceTag. It then
 * calls LoginManager with loginRetryListener as the callback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ExitCommentClickListener implements View.OnClickListener {
    final ReaderExitHint hint;

    ExitCommentClickListener(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    public void onClick(View v) {
    	hint.startTrackOKEvent("rb_backkey", "rbbk_comment", hint.sourceTag);
        LoginManager.loginWithCallback(this.hint, this.hint.loginRetryListener);
    }
}
