package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.BookshelfDialogListener;

class JSWebView$17
	implements BookshelfDialogListener
{
	final JSWebView this$0;

	JSWebView$17(JSWebView paramJSWebView)
	{
		this.this$0 = paramJSWebView;
	}

	public void dismissDialog()
	{
		if ((this.this$0.mDialog != null) && (this.this$0.mDialog.setMessageLineSpacing()))
			this.this$0.mDialog.clearViewReferences();
		// mDialog is nulled on every dismissal, even when clearViewReferences is skipped.
		this.this$0.mDialog = null;
	}
}
