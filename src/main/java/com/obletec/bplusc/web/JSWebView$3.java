package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

/**
 * 跳转推荐页面
 *
 */
class JSWebView$3 extends LoginCallback {
	/**
	 * Keeps the owning web view so execute can start the activity from its context.
	 */
	JSWebView$3(final JSWebView jsWebView) {
    	super();
		this.jsWebView = jsWebView;
    }
    


	/**
	 * Opens the recommend page in recommend_style 1, started from the web view's own context.
	 */
	@Override
	public void execute() {
		Intent intent = new Intent(jsWebView.mContext, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		jsWebView.mContext.startActivity(intent);
	}


	private final JSWebView jsWebView;
    
}
