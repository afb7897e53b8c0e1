package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddFavoritePresenter extends AbsPresenter {
    public AddFavoritePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String arg0, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        }

        // Not an else: after destruction the handler is null here, so nothing is sent. what 6 is
        // shared with AddPhbCommentPresenter.
        if (handler != null && arg0 != null) {
            Message _p = Message.obtain();
            _p.obj = getResponseData();
            _p.what = 6;
            _p.arg1 = Integer.valueOf(arg0);

            handler.sendMessage(_p);
        }
    }

    @Override
    protected final String getActionName() {
        return "addFavorite";
    }
}
