/*
 * Hosts a WebView that fills this FrameLayout as a main-screen component. The stored URL is not
 * fetched directly: loadUrl hands it to ErrorMessages.getErrorPageHtml and renders the returned
 * HTML against the asset error.html base URL. onResume repeats that load with the cache cleared.
 * The other lifecycle, menu and page-variable callbacks do nothing.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.HashMap;

public class LocalWebView extends FrameLayout implements MainScreenComponent {
	private Context mParent;

	private WebView mWebView;

	private WindowManager.LayoutParams layoutParams;

	private WindowManager windowManager;

	@SuppressWarnings("rawtypes")
	private HashMap mDataMap;

	/**
	 * Last URL given to a constructor or loadUrl; onResume reloads it.
	 */
	private String mUrl;

	public LocalWebView(Context parent, String url, ITitleCallBack titleBack) {
		super(parent);
		this.mParent = parent;
		mUrl = url;
		initData();
		initView();

	}

	public LocalWebView(Context parent, String url) {
		super(parent);
		this.mParent = parent;
		mUrl = url;
		initData();
		initView();

	}

	private void initData() {
	}

	/**
	 * Nests the WebView in an inner FrameLayout, both filling the parent, so each constructor
	 * creates the WebView before loadUrl can use it.
	 */
	private void initView() {
		mWebView = new WebView(mParent);
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		FrameLayout frameLayout = new FrameLayout(mParent);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		frameLayout.addView(mWebView);
		this.addView(frameLayout);

	}

	public void loadUrl(String url, boolean clearCache) {
		// Stored before the null check, so a later onResume still reuses this URL even if no
		// WebView exists.
		mUrl = url;
		if (mWebView != null) {
			if (clearCache) {
				mWebView.clearCache(true);
			}
			// Set on each load: cached content is used when present, otherwise the network.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// Relative references in the generated HTML resolve against the app's asset folder.
			mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
					ErrorMessages.getErrorPageHtml(mParent, url), "text/html", "utf-8", null);
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void sendRequest() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {
		// Passing true clears the WebView cache, including disk files, on every resume.
		loadUrl(mUrl, true);
	}

	public boolean requestFocusComb() {

		return false;
	}

	public void requestLayoutComb() {

	}

	@Override
	public void updatePageVariables(HashMap map) {

	}

	@Override
	public void savePageVariables() {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		

	}

	/**
	 * Returns false whatever setResumed was given.
	 */
	public boolean hasResumed() {
		

		return false;
	}

	@Override
	public void setResumed(boolean resume) {
		

	}

}
