package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$24
	implements View.OnClickListener
{
	final JSWebView this$0;
	final ReaderDialog val$dialog;

	JSWebView$24(JSWebView paramJSWebView, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$dialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// Opens a fixed URL, independent of any page state, then closes the dialog.
		this.this$0.startIEForDownload("http://apps.example/pams2/l/s.do?c=1427&j=l&p=72&src=5210069799");
		this.val$dialog.dismiss();
	}
}
