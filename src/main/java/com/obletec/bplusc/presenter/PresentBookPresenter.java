/*
 * Forwards the presentBook result to the handler as message 74, carrying the parsed result code in
 * arg1 and the getResponseData value in obj regardless of the code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PresentBookPresenter extends AbsPresenter {
    /**
     * 该类的标签
     */   
    protected final String tag = "PresentBookPresenter";
    
	/**
	 * 赠送书籍Presenter
	 */
	public PresentBookPresenter(Handler handler) {
		super(handler);
	}	
	
    @Override
    public void handle(String resultCode, Bundle data) {
        // An inactive presenter clears its handler and sends nothing; a null handler or code also
        // sends nothing.
        if(!active) {
            handler = null;
            return;
        }
        if (handler == null || resultCode == null) {
            return;
        }
        Message message = Message.obtain();
        message.arg1 = Integer.parseInt(resultCode);
        message.obj = getResponseData();
        message.what = 74;
        handler.sendMessage(message);
        
    }

	@Override
	protected String getActionName() {
		return "presentBook";
	}

}
