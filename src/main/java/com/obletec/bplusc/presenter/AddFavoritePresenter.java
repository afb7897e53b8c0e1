/*
 * Delivers the addFavorite result to the UI Handler as message 6, with the numeric result code in
 * arg1 and the inherited response data in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AddFavoritePresenter extends AbsPresenter {
    public AddFavoritePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        }

        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.obj = getResponseData();
            msg.what = 6;
            // resultCode must be numeric text, or Integer.valueOf throws NumberFormatException
            // before anything is sent.
            msg.arg1 = Integer.valueOf(resultCode);

            handler.sendMessage(msg);
        }
    }

    @Override
    protected final String getActionName() {
        return "addFavorite";
    }
}
