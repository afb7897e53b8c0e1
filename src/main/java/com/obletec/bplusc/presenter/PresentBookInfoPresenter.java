/*
 * Forwards the getPresentBookInfo result to the handler as message 73, with the parsed result code
 * in arg1 and the getResponseData value in obj for every code, success or not.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PresentBookInfoPresenter extends AbsPresenter {
	/**
     * 该类的标签
     */   
    protected final String tag = "GetPresentBookInfoPresenter";
    
	/**
	 * 获取赠送资源信息Presenter
	 */
	public PresentBookInfoPresenter(Handler handler) {
		super(handler);
	}	
	
    @Override
    public void handle(String resultCode, Bundle data) {
        if(!active) {
            handler = null;
            return;
        }
        if (handler == null || resultCode == null) {
            return;
        }   
        Message message = Message.obtain();
        // A code such as "0" gives arg1 0; a non-numeric code throws NumberFormatException before
        // anything is sent.
        message.arg1 = Integer.parseInt(resultCode);
        message.obj = getResponseData();
        message.what = 73;
        handler.sendMessage(message);
        
    }
    
	@Override
	protected String getActionName() {
		return "getPresentBookInfo";
	}

}
