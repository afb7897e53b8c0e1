package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.shakelottery.ResultDialog;

class JSWebView$6 extends Handler {
	JSWebView$6(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }
    


	/**
	 * Code 5 shows the login-failed dialog with arg1; every other code counts as success.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 5) {
			LoginDialogs.showLoginFailedDialog(LocalMainActivity.getInstance(), msg.arg1,
					jsWebView.mDialogHandler);
		} else {
			// Cookies are cleared on success even without a success URL; a null or empty URL stops
			// here.
			jsWebView.clearCookies(jsWebView.mContext);
			if (jsWebView.mSuccessUrl != null && !jsWebView.mSuccessUrl.equalsIgnoreCase("")) {
				jsWebView.mLoginB = true;

				// A CommonWebPage host is finished and a new one opened on the success URL; other
				// hosts refresh or load in place.
				if (jsWebView.mContext instanceof CommonWebPage) {
					((CommonWebPage) jsWebView.mContext).finish();

					Intent intent = new Intent(HttpUtils.getContext(),
							CommonWebPage.class);
					intent.putExtra("URL", jsWebView.mSuccessUrl);
					LocalMainActivity.getInstance().startActivity(intent);
				} else if (jsWebView.mContext instanceof RechargeWebPage) {
					((RechargeWebPage) jsWebView.mContext).refresh();
				} else if (jsWebView.mContext instanceof ResultDialog) {
					((ResultDialog) jsWebView.mContext).reload();
				} else {
					jsWebView.loadUrl(jsWebView.mSuccessUrl);
				}
			}
		}
	}
	
	
	private final JSWebView jsWebView;
    
}
