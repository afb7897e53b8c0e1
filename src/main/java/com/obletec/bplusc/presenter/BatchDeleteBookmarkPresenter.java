/*
 * Reports the batchDeleteBookmark result to the Handler with what 97 and the parsed code in arg1.
 * The obj is the bookmark id list that restoreState read back, so the receiver knows which ids the
 * result is about.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 批量删除书签presenter
 *
 */
public final class BatchDeleteBookmarkPresenter extends AbsPresenter{
    
    /**
     * Holds the list last read by restoreState under "bookmarkIds", and stays null if restoreState
     * was never called; handle then sends a null obj.
     */
    ArrayList bookmarkIds;
    
   
    public BatchDeleteBookmarkPresenter(Handler handler) { super(handler);
 
    }

    @Override
    protected final String getActionName() {
             return "batchDeleteBookmark";
      }

    @Override
    public final void handle(String resultCode, Bundle data) {
       if(!active){
            handler =null;
        }
        
        if(handler == null)
            return;
        if(resultCode == null)
            return;

        final Message msg = Message.obtain();
        msg.what = 97;       
        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = bookmarkIds;
        handler.sendMessage(msg);
    
    }

    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Runs after the superclass restore, and bundle must be non-null because
        // getStringArrayList is called on it directly.
        bookmarkIds = bundle.getStringArrayList("bookmarkIds");
    }

}
