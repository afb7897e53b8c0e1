package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginModel;

class JSWebView$7 extends Handler {
	JSWebView$7(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }
    


	/**
	 * Only 202 starts auto login, but a CommonWebPage host is finished for every code.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 202: {
			LoginModel.getInstance(jsWebView.mContext).autoLogin2(true, jsWebView.mWebAutoLoginSuccessHandler);
			break;
		}
		}
		if (jsWebView.mContext instanceof CommonWebPage) {
			((CommonWebPage) jsWebView.mContext).finish();
		}
	}

	private final JSWebView jsWebView;
}
