package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.IntentDispatcher;

class MainWebPage$4 extends BroadcastReceiver {
	final MainWebPage mainPage;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
			if (mainPage.mWebView.mLoginB) {
				mainPage.mWebView.mLoginB = false;
			} else if (mainPage.mWebView.sessionOut) {
				// session失效, 强制执行刷新
				mainPage.mNeedRefresh = true;
				mainPage.mWebView.sessionOut = false;
				boolean same = mainPage.mWebView.getSuccessUrl() == null;
				if (!same) {
					same = mainPage.mWebView.getSuccessUrl()
							.equalsIgnoreCase("");
				}
				if (!same) {
					mainPage.loadUrl(mainPage.mWebView.getSuccessUrl(), true);
				}
			} else {
				mainPage.mNeedRefresh = true;
				if (!mainPage.mIsFromPersonalPage) {
					mainPage.loadUrl(mainPage.mUrl, true);
				}
			}
		} else if ("NEWSPAPER_TAB_URL_AVAILABLEcom.evnoto.client"
				.equals(action)) {
			boolean same = mainPage.mUrl == null;
			if (!same) {
				same = mainPage.mUrl.equalsIgnoreCase("");
			}
			if (mainPage.mIsNewsPaperChannel && same) {
				mainPage.setUrl(IntentDispatcher.getInstance().getConfigValue(
						mainPage.mBottomNavigationTabTag));
				if (!mainPage.mHasCanceled) {
					mainPage.loadUrl(mainPage.mUrl, false);
				}
			}
		}
		else if ("PERSONAL_PAGE_BIND_BROADCASTcom.evnoto.client".equals(action)) {
			handleUnbindPayMsisn(intent);
		}
		else if ("VOICESEARCH".equals(action)) {
			String searchKey = intent.getStringExtra("KEYWORD");
			String url = intent.getStringExtra("URL");
			url += "&kw=" + searchKey;
			mainPage.mWebView.loadUrl(url);
		}
		else if ("open_banner_jscom.evnoto.client".equalsIgnoreCase(action)) {
			mainPage.resumeWebTimer(context);
		}
		else if ("close_banner_jscom.evnoto.client".equalsIgnoreCase(action)) {
			mainPage.pauseWebTimer(context);
		}
	}

	private void handleUnbindPayMsisn(Intent intent)
	{
		if (intent.getBooleanExtra("showLoadingHint", false)) {
			mainPage.showLoadingHint();
		} else {
			mainPage.hideLoadingHint();

			boolean unbindSuccess = intent.getBooleanExtra("UNBIND_SUCCESS", false);
			if (unbindSuccess) {
				mainPage.refresh();
			}
		}
	}

	MainWebPage$4(MainWebPage mainwebpage) {
		super();
		mainPage = mainwebpage;
	}
}
