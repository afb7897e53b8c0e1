package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class JSWebView$25 extends Handler
{
	final JSWebView this$0;

	JSWebView$25(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void handleMessage(Message paramMessage)
	{
		Logger.debug("JSWebView", "Jswebview:handleMessage");
		// arg1 goes through as a string, what and obj unchanged, into handleResult.
		this.this$0.handleResult(String.valueOf(paramMessage.arg1), paramMessage.what, paramMessage.obj);
	}
}
