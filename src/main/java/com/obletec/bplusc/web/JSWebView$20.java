package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

import java.util.HashMap;

class JSWebView$20
	implements View.OnClickListener
{
	final JSWebView this$0;
	final ReaderDialog val$builder;
	final HashMap val$params;

	JSWebView$20(JSWebView paramJSWebView, ReaderDialog paramReaderDialog, HashMap paramHashMap)
	{
		this.this$0 = paramJSWebView;
		this.val$builder = paramReaderDialog;
		this.val$params = paramHashMap;
	}

	public void onClick(View paramView)
	{
		// The dialog closes first, then a non-empty confirmAction is loaded as a URL; null or
		// empty only closes it.
		this.val$builder.dismiss();
		if ((this.val$params.get("confirmAction") != null) && (((String)this.val$params.get("confirmAction")).length() > 0))
		{
			String str = (String)this.val$params.get("confirmAction");
			this.this$0.loadUrl(str);
		}
	}
}
