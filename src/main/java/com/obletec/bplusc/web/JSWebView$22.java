package com.obletec.bplusc.web;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

class JSWebView$22 extends LoginCallback
{
	final JSWebView this$0;

	JSWebView$22(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void execute()
	{
		// With no network only a toast is shown; otherwise mBigLogo is checked after login.
		if (!NetworkManager.getInstance().isNetworkAvailable())
			ToastUtil.showToastWithDuration(this.this$0.mContext, this.this$0.mContext.getResources().getString(R.string.network_error_hint), 1);
		else
			this.this$0.checkImage(this.this$0.mBigLogo);
	}
}
