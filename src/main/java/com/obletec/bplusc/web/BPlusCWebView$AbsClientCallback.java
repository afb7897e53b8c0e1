package com.obletec.bplusc.web;

import android.os.Message;

import com.obletec.bplusc.util.Logger;

class BPlusCWebView$AbsClientCallback {
	final BPlusCWebView this$0;

	BPlusCWebView$AbsClientCallback(BPlusCWebView webView) {
		this.this$0 = webView;
	}

	public void callBackClient(String action, String jsonString, String token) {
		Logger.info("B2C_JSON", "B2C js action=" + action + " , json=" + jsonString);
		this.this$0.mTokenId = token;
		if ((this.this$0.mTokenId != null) && (!this.this$0.mTokenId.equalsIgnoreCase(""))) {
			this.this$0.mTokenId.equalsIgnoreCase("undefined");
		}
		try {
			Message msg = Message.obtain();
			msg.what = BPlusCWebView$Actions.valueOf(action).ordinal();
			msg.obj = jsonString;
			this.this$0.mJSHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
