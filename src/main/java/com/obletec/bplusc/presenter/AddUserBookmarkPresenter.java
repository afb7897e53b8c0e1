package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddUserBookmarkPresenter extends AbsPresenter {
    public AddUserBookmarkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        }

        // The handler is cleared above once destroyed, so this check alone blocks the send. resultCode
        // must be numeric text.
        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.obj = getResponseData();
            msg.what = 4;
            msg.arg1 = Integer.valueOf(resultCode);

            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "addUserBookmark";
    }
}
