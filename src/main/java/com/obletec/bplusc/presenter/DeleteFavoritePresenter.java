/*
 * Sends the deleteFavorite result to the Handler as what 83, with the code parsed into arg1 and
 * the response data from AbsPresenter in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 删除分类收藏讯息
 * 
 *
 */
public final class DeleteFavoritePresenter extends AbsPresenter{

    protected final String presenterName = "DeleteFavoritePresenter";

    public DeleteFavoritePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final String getActionName() {
        return "deleteFavorite";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // An inactive presenter drops its handler, and with no handler or a null code nothing is
        // sent.
        if (!active) {
            handler = null;
        }
        if (handler == null) {
            return;
        }
        if (resultCode == null) {
            return;
        }

        final Message msg = Message.obtain();        
        // parseInt needs a numeric code; for example, "0" gives arg1 0, and a non-numeric code
        // throws NumberFormatException.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = getResponseData();
        msg.what = 83;
        handler.sendMessage(msg);
    }

}
