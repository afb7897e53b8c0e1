package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginCallback;

class JSWebView$5 implements LoginCallback {
	JSWebView$5(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }


	@Override
    public void loginFailed() {
    }

    /**
     * Replays the pending shake intent only when one is set; login failure does nothing.
     */
    @Override
    public void loginSuccess() {
    	if(jsWebView.shakeIntent != null) {
    		jsWebView.mContext.startActivity(jsWebView.shakeIntent);
    	}
    }
    
    
    private final JSWebView jsWebView;
}
