package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$19
	implements View.OnClickListener
{
	final JSWebView this$0;
	final ReaderDialog val$builder;

	JSWebView$19(JSWebView paramJSWebView, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$builder = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// Only closes the dialog; no other action is taken on this button.
		this.val$builder.dismiss();
	}
}
