package com.obletec.bplusc.web;

import android.content.Context;

class MainWebPage$1 extends FilterWebView {
	final MainWebPage mainPage;

	MainWebPage$1(MainWebPage mainwebpage, Context context) {
		super(context);
		mainPage = mainwebpage;
	}

	@Override
	protected void refreshView() {
		mainPage.refresh();
	}
}
