package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class JSWebView$4 extends Handler {
	JSWebView$4(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }
    


	/**
	 * Codes are Actions ordinals, so senders must use the same enum; reordering Actions changes
	 * them. Other codes are ignored.
	 */
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == BPlusCWebView.Actions.goBack.ordinal()) {
        	Logger.info("liao", "~~~mWebOperationHandler  handler back enter");
        	jsWebView.goBackHistory(); 
        } else if (msg.what == BPlusCWebView.Actions.viewRefresh.ordinal()) {
        	Logger.debug("xr", "[JSWebView] mWebOperationHandler refreshView ");
        	jsWebView.refreshView();
        }
    }
	
	
	private final JSWebView jsWebView;
    
}
