/*
 * Reports the recommendedContent result as message 62 with only the numeric result code in arg1;
 * no response body is attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class RecommendedContentPresenter extends AbsPresenter
{
    /**
	 * 该类的标签
	 */
	protected final String tag = "RecommendedContentPresenter";
	/**
	 * 设置Handler, recommendedContent 
	 */
	public RecommendedContentPresenter(Handler handler) 
	{	
		super(handler);
	}
	@Override
	public String getActionName() {
		return "recommendedContent";
	}
	
	@Override
	public void handle(String resultCode, Bundle data) 
	{
		if(!active) {
            handler = null;
            return;
        }
		if(handler == null || resultCode == null) {
			return;
		}

		// Message.obtain reuses a pooled message when one is available rather than allocating a
		// new one.
		Message groupMessage = Message.obtain();	
		// Non-numeric codes throw NumberFormatException.
		groupMessage.arg1 = Integer.valueOf(resultCode);
		groupMessage.what = 62;
		handler.sendMessage(groupMessage);
		
	}
}
