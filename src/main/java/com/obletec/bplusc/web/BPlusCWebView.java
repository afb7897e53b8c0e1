/*
 * Extends WebView with a JavaScript bridge. Pages call callBackClient(action, json, token) on a
 * background bridge thread, which turns the action name into an enum ordinal and posts it with the
 * raw JSON to mJSHandler. The handler runs on the thread that built the view. It maps the ordinal
 * back to an Actions value, flattens the JSON object into a HashMap of strings and calls
 * onCallBack, which subclasses override. Every constructor sets up the bridge and registers with
 * WebViewTimer.
 */
package com.obletec.bplusc.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * WebView with the page-to-client JS bridge: the page calls
 * B2C.callBackClient(action, json, token); the action is handed to onCallBack on the UI thread.
 */
public class BPlusCWebView extends WebView {

	/** Name under which the bridge is visible to the page's scripts. */
	public static final String JS_INTERFACE_NAME = "B2C";

	/**
	 * Holds the token from the most recent bridge call, overwritten every time, even with null.
	 */
	public String mTokenId;

	/**
	 * new Handler() binds to the Looper of the constructing thread, so views must be built on a
	 * looper thread, normally the UI thread.
	 */
	public Handler mJSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// msg.what is the ordinal set in callBackClient, so values()[what] yields the same
				// constant because both run against this same enum.
				Actions action = Actions.values()[msg.what];
				String paramValueStr = (String) msg.obj;
				HashMap params = null;
				// A null or empty JSON string gives onCallBack a null map rather than an empty
				// one.
				if (!StringUtil.isEmpty(paramValueStr)) {
					JSONObject json = new JSONObject(paramValueStr);
					params = new HashMap();
					Iterator keys = json.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						// getString coerces numbers and booleans to text, so {"count":3} yields
						// count = "3".
						params.put(key, json.getString(key));
					}
				}
				onCallBack(action, params);
			} catch (Exception e) {
				// Malformed JSON is logged and the action is dropped; onCallBack is not called.
				Logger.error("xr", "[BPlusCWebView] mJSHandler Exception = " + e.toString());
			}
		}
	};

	public BPlusCWebView(Context context) {
		super(context);
		initBridge();
	}

	public BPlusCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBridge();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initBridge() {
		WebSettings settings = getSettings();
		if (settings != null) {
			// Scripts must be enabled for the page to reach the bridge at all.
			settings.setJavaScriptEnabled(true);
		}
		// The page reaches AbsClientCallback as window.B2C, and only its @JavascriptInterface
		// methods are callable.
		addJavascriptInterface(new AbsClientCallback(), JS_INTERFACE_NAME);
		// Registers this view as the handle WebViewTimer uses for process-wide timer pause and
		// resume; the last view built wins.
		WebViewTimer.getInstance().attach(this);
	}

	/**
	 * Called on the UI thread for each action that the page sends. Subclasses handle them.
	 */
	public void onCallBack(Actions action, HashMap hashMapParms) {
		// The base version only logs, and params may be null.
		Logger.debug("xr", "[BPlusCWebView] onCallBack action = " + action);
	}

	/**
	 * Receives the page's news text (javascript:f_getNewsContent()).
	 */
	@JavascriptInterface
	public void getNewsContentCallback(String newsContent) {
	}

	/**
	 * Constant order matters only within a run, because ordinals travel through Message.what and
	 * are turned back with values().
	 */
	public enum Actions {
		authenticate, notifyResultToast, notifyPopup, notifyAlert, notifyConfirm, notifyFromPage, jumpCatalog, download, setToken, goBack, cityRefresh, closePage, startSimplePage, startContact, startNewsReader, startVideoPlayer, startNewsVideoPlayer, startPicReader, startBookReader, startComicReader, startMagazineReader, startListeningBookReader, setPaperUpdateCount, addContact, next, prev, startPaperCoverAndCatalogue, noZoom, startPic, zoom, startBindPaymentNumber, startUnbindPaymentNumber, startExPage, startCommonReader, startMiguReader, startMiguBookDetail, startMiguClient, startChapterList, startSetSecurityQuestion, startChangePassword, batchDownloadFascicle, logout, viewRefresh, setMemberOnlyCover, addToBookshelf, startUserNotes, startIEForDownload, sendSMSForChargeAck, continueTasksAfterCharge, startShakepage, closeShakeResultDialog, shareContent, startRecommendApp, startVoiceSearchpage, startShakeResultDetailPage, chapterProductInfoClicked, startRechargePage, closeRechargePage, startRecentlyReadMoreActivity, sendCommonSMS, goBacktoBookshelf, StartMarkContentDialog, shareContentEx, shareApp, startMMClient, startPictureShortReader, startTTSReader, startSMSReceiver, startFeedBackPage, startMyPaperPage, startOfferWall, startGoldRainPage, sendSMSForUNICOMChargeAck, updateHeader
	}

	/**
	 * Bridge object exposed to scripts; its methods run on the WebView's JavaScript thread, not
	 * the UI thread.
	 */
	class AbsClientCallback {

		/** The page's answer to f_getNewsContent(), handed to the web view. */
		@JavascriptInterface
		public void getNewsContentCallback(String newsContent) {
			// Forwards to the outer method, which is empty here so subclasses can override it.
			BPlusCWebView.this.getNewsContentCallback(newsContent);
		}

		@JavascriptInterface
		public void callBackClient(String action, String jsonString, String token) {
			Logger.info("B2C_JSON", "B2C js action=" + action + " , json=" + jsonString);
			// Stored before the action is parsed, so even an unknown action updates the token.
			mTokenId = token;
			if ((mTokenId != null) && (!mTokenId.equalsIgnoreCase(""))) {
				mTokenId.equalsIgnoreCase("undefined");
			}
			try {
				Message msg = Message.obtain();
				// valueOf needs the exact constant name, case included; an unknown or null name
				// throws, the exception is printed and nothing is posted.
				msg.what = Actions.valueOf(action).ordinal();
				msg.obj = jsonString;
				// Posting moves the work to the handler's thread, so onCallBack runs there and not
				// on the bridge thread.
				mJSHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
