/*
 * Posts the addPhbComment result to the UI Handler as message 6 with just the numeric result code;
 * no response data is attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddPhbCommentPresenter extends AbsPresenter {
    protected final String logTag = "AddPhbCommentPresenter";

    public AddPhbCommentPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultInfo, Bundle bundle) {
        // Once destroyed the handler is cleared, so the separate check below skips the send; the
        // input must be numeric for parseInt.
        if (!active) {
            handler = null;
        }
        if (handler != null && resultInfo != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(resultInfo);
            msg.what = 6;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "addPhbComment";
    }
}
