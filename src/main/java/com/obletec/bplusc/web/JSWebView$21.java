package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$21
	implements View.OnClickListener
{
	final JSWebView this$0;
	final ReaderDialog val$builder;

	JSWebView$21(JSWebView paramJSWebView, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$builder = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// Only dismisses the dialog; nothing else happens on this click.
		this.val$builder.dismiss();
	}
}
