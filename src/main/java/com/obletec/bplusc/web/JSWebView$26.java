package com.obletec.bplusc.web;

import com.obletec.bplusc.view.Cancellable;

class JSWebView$26
	implements Cancellable
{
	final JSWebView this$0;

	JSWebView$26(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void cancel()
	{
		// Cancelling only dismisses the progress dialog here.
		this.this$0.dismissProgressDialog();
	}
}
