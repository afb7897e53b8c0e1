/*
 * Posts the submitVote result to the UI Handler as message 7, with the numeric result code and the
 * response data, unless the presenter is destroyed or has no handler.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SubmitVotePresenter extends AbsPresenter {
    public SubmitVotePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        } else if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            // Parsed before the data is fetched, so non-numeric text throws first.
            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = getResponseData();
            msg.what = 7;

            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "submitVote";
    }
}
