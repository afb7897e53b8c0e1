/*
 * Reports the result of the batchAddSystemBookmark action to the registered Handler as a message
 * with what 19 and the parsed result code in arg1; no response data is attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 *加入系统收藏presenter
 *
 */
public final class BatchAddSystemBookmarkPresenter extends AbsPresenter{

    

    public BatchAddSystemBookmarkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    protected final String getActionName() {
             return "batchAddSystemBookmark";
      }

    @Override
    public final void handle(String resultCode, Bundle data) {
       // Clearing the handler while inactive turns the null check below into a silent return.
       if(!active){
            handler =null;
        }
        
        if(handler == null)
            return;
        if(resultCode == null)
            return;

        final Message msg = Message.obtain();
        msg.what = 19;       
        msg.arg1 = Integer.valueOf(resultCode);
        handler.sendMessage(msg);
    
    }

}
