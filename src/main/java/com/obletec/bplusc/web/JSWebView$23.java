package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$23
	implements View.OnClickListener
{
	final JSWebView this$0;
	final ReaderDialog val$dialog;

	JSWebView$23(JSWebView paramJSWebView, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$dialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// Only dismisses the dialog; no other action runs on this click.
		this.val$dialog.dismiss();
	}
}
