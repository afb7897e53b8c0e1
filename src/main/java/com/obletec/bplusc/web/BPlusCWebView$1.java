package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class BPlusCWebView$1 extends Handler {
	final BPlusCWebView this$0;

	BPlusCWebView$1(BPlusCWebView webView) {
		this.this$0 = webView;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			BPlusCWebView$Actions action = BPlusCWebView$Actions.values()[msg.what];
			String paramValueStr = (String) msg.obj;
			HashMap params = null;
			if (!StringUtil.isEmpty(paramValueStr)) {
				JSONObject json = new JSONObject(paramValueStr);
				params = new HashMap();
				Iterator keys = json.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					params.put(key, json.getString(key));
				}
			}
			this.this$0.onCallBack(action, params);
		} catch (Exception e) {
			Logger.error("xr", "[BPlusCWebView] mJSHandler Exception = " + e.toString());
		}
	}
}
