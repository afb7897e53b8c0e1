package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SubmitVotePresenter extends AbsPresenter {
    public SubmitVotePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String arg0, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        } else if (handler != null && arg0 != null) {
            Message _p = Message.obtain();
            _p.arg1 = Integer.valueOf(arg0);
            // The response document is attached for every code, not only success, so the receiver
            // can read it either way.
            _p.obj = getResponseData();
            _p.what = 7;

            handler.sendMessage(_p);
        }
    }

    @Override
    protected final String getActionName() {
        return "submitVote";
    }
}
