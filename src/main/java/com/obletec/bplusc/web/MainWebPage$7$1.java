package com.obletec.bplusc.web;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;

class MainWebPage$7$1 implements ResendRequestCallback {
	final MainWebPage$7 outer;

	@Override
	public void resendRequest(boolean bRetry) {
		if (bRetry) {
			outer.mainPage.showProgressDialog();
			outer.mainPage.mCheckUpdatePresenter.sendRequest((Bundle) null);
		}
	}

	MainWebPage$7$1(MainWebPage$7 mainwebpage$7) {
		outer = mainwebpage$7;
	}
}
