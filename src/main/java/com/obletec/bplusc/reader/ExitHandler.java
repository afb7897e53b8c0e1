/*
 * Hands each message to ReaderExitHint.handleResult, with arg1 as a string, what unchanged and obj
 * cast to ResponseData, so obj must be one or null.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

class ExitHandler extends Handler {
    final ReaderExitHint hint;

    ExitHandler(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    public void handleMessage(final Message msg) {
        hint.handleResult(String.valueOf(msg.arg1), msg.what,
                (ResponseData) msg.obj);
    }
}
