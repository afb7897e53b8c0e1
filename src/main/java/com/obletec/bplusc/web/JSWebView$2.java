package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginCallback;

class JSWebView$2
	implements LoginCallback
{
	final JSWebView this$0;

	JSWebView$2(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void loginFailed()
	{
	}

	public void loginSuccess()
	{
		// Starts the stored intent after login; a failed login or null intent does nothing.
		if (this.this$0.MyPaperIntent != null)
		{
			this.this$0.mContext.startActivity(this.this$0.MyPaperIntent);
			return;
		}
	}
}
