package com.obletec.bplusc.web;

import com.obletec.bplusc.login.LoginCallback;

class JSWebView$16 extends LoginCallback
{
	final JSWebView this$0;

	JSWebView$16(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	/**
	 * After login, refresh the bookshelf data with the flag true.
	 */
	public void execute()
	{
		this.this$0.updateBookShelfData(true);
	}
}
