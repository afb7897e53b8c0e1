package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$9 implements View.OnClickListener {
	JSWebView$9(final JSWebView jsWebView, final ReaderDialog dialog) {
    	super();
		this.jsWebView = jsWebView;
		alertDialog = dialog;
    }
    

	/**
	 * A click only dismisses the dialog given at construction.
	 */
	@Override
	public void onClick(View v) {
		alertDialog.dismiss();
	}
	
	
	private final JSWebView jsWebView;
	private final ReaderDialog alertDialog;
}
