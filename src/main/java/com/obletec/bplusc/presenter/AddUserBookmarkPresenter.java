package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddUserBookmarkPresenter extends AbsPresenter {
    public AddUserBookmarkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String arg0, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        }

        // The handler is cleared above once destroyed, so this check alone blocks the send. arg0
        // must be numeric text.
        if (handler != null && arg0 != null) {
            Message _p = Message.obtain();
            _p.obj = getResponseData();
            _p.what = 4;
            _p.arg1 = Integer.valueOf(arg0);

            handler.sendMessage(_p);
        }
    }

    @Override
    protected final String getActionName() {
        return "addUserBookmark";
    }
}
