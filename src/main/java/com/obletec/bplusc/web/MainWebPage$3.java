package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class MainWebPage$3 extends Handler {
	final MainWebPage mainPage;

	@Override
	public void handleMessage(Message arg0) {
		super.handleMessage(arg0);
		mainPage.stopLoading();
	}

	MainWebPage$3(MainWebPage mainwebpage) {
		super();
		mainPage = mainwebpage;
	}
}
