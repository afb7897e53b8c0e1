/*
 * Creating the presenter sets the stored update version, URL and message in AppPrefs to empty
 * strings. handle later sends the checkUpdate result with the parsed code in arg1, the response
 * data in obj and what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;

/**
 * 检查客户端升级信息
 * 
 * 
 */
public final class CheckUpdatePresenter extends AbsPresenter {
	
    public CheckUpdatePresenter(Handler handler) {
        super(handler);
        // The reset runs at construction, before any request, so these stored values are empty
        // strings until a later step writes to them.
        AppPrefs.setUpdateVersion("");
        AppPrefs.setUpdateUrl("");
        AppPrefs.setUpdateMessage("");
    }

    @Override
    protected final String getActionName() {
        return "checkUpdate";
    }
    
    @Override
    public final void handle(String resultCode, Bundle data) {
        // An inactive presenter drops its handler, so the null check returns early.
        if (!active) handler = null;
        
        if (handler == null) return;
        if (resultCode == null) return;
        
        final Message msg = Message.obtain();

        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = getResponseData();    
        handler.sendMessage(msg);
    }
}
