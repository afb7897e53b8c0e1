package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class JSWebView$8 extends Handler {
	JSWebView$8(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }

	/**
	 * Every message, whatever its code, becomes a goBack request; it is dropped while the
	 * operation handler is null.
	 */
	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (jsWebView.mWebOperationHandler != null) {
        	jsWebView.mWebOperationHandler.sendEmptyMessage(BPlusCWebView.Actions.goBack.ordinal());
        }
    }
	
	
	private final JSWebView jsWebView;
    
}
