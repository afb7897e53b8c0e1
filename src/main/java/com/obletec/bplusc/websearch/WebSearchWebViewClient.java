/*
 * Drives the result page's web view: it routes clicked links, updates the progress bar, loading
 * hint and timeout timer as pages and resources load, and shows a bundled error page on failure.
 * It also records paired start and end tracking events for certain detail pages. The timeout timer
 * starts on each page start and is cancelled on page finish, on a valid resource load and on any
 * error; when it fires, the timer task and handler call onReceivedError here. isWebReady is true
 * after the error page is shown and false after a normal finish.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obletec.bplusc.gexin.GexinManager;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.FilterWebView;
import com.evnoto.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WebSearchWebViewClient extends WebViewClient {

	final WebSearchResultPage resultPage;

	WebSearchWebViewClient(WebSearchResultPage resultPage) {
		super();
		this.resultPage = resultPage;
	}

	/**
	 * Always returns true, so the web view never follows a link itself; each URL is handed to
	 * another activity, dropped, or loaded through the page. Checks use contains rather than
	 * prefixes and run in order, so a URL holding both sms: and tel: is treated as SMS.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.indexOf("sms:") != -1) {
			// Everything after the first sms: becomes the smsto: target, e.g. sms:123?body=hi
			// gives smsto:123?body=hi.
			Uri uri = Uri.parse("smsto:"
					+ url.substring(url.indexOf("sms:") + 4));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			this.resultPage.startActivity(intent);
		} else if (url.contains("tel:")) {
			// tel: links are swallowed without any action
		} else if (url.contains("http://m.139site.com")) {
			// That host is replaced by the bundled error page, and isWebReady marks that the error
			// page is showing.
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					ErrorMessages.getErrorPageContent(this.resultPage, "error.html"), "text/html", "utf-8",
					null);
			this.resultPage.isWebReady = true;
		} else {

			// Temp and search URLs stay in this page; any other URL opens a separate CommonWebPage
			// activity with the URL as its extra.
			if(WebSearchResultPage.isTempUrl(url)) {
				this.resultPage.loadUrl(url,false);
			} 
			else if(WebSearchResultPage.isSearchUrl(url)) {
				this.resultPage.loadUrl(url, false);
			} 
			else {
				Intent intent = new Intent(this.resultPage, CommonWebPage.class);
				intent.putExtra("URL", url);
				this.resultPage.startActivity(intent);
			}
		}
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		if(this.resultPage.progressBar != null){
    		this.resultPage.progressBar.startLoad();
    	}

		Logger.error("WebSearchResultPage", "onPageStarted URL=" + url);

		// An about:blank start closes the page and returns before the timeout timer is started.
		if (url.contains("about:blank")) {
			this.resultPage.finish();
			return;
		}

		// Only http URLs outside /l/s.jsp that pass the filter become the page's current url,
		// which the broadcast receiver's refresh branch inspects.
		if ((url.contains("http")) && (!url.contains("/l/s.jsp"))) {
			if (FilterWebView.isUrlValide(url)) {
				this.resultPage.url = url;
			}
		}

		if (TrackHelper.getInstance().trackEnabled) {
			// From here url is the token-free form, so matching and the extraUrl comparison use
			// it. \d* also accepts no digits, so /rbc//index.htm matches as well as
			// /rbc/12/index.htm.
			url = WebSearchResultPage.removeTokenId(url);
			Pattern pattern1 = Pattern.compile(".*/rbc/\\d*/index.htm.*");
			Pattern pattern2 = Pattern.compile(".*/mbc/\\d*/index.htm.*");
			Pattern pattern3 = Pattern.compile(".*/cbc/\\d*/index.htm.*");
			Matcher m1 = pattern1.matcher(url);
			Matcher m2 = pattern2.matcher(url);
			Matcher m3 = pattern3.matcher(url);
			// At most one branch fires, tried in order. Each needs isInitialized false and a URL
			// that differs from extraUrl ignoring case. Each onKVEventStart here has an
			// onKVEventEnd with the same names in onPageFinished.
			if (!this.resultPage.isInitialized && (!url.equalsIgnoreCase(this.resultPage.extraUrl))
					&& (url.indexOf("rbc/v.jsp") >= 0 || m1.matches())) {

				this.resultPage.startTrackOnEvent("rate_visBoOLDetail", "");
				this.resultPage.onKVEventStart("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
			} else if (!this.resultPage.isInitialized && (!url.equalsIgnoreCase(this.resultPage.extraUrl))
					&& (url.indexOf("cbc/v.jsp") >= 0 || m2.matches())) {

				this.resultPage.startTrackOnEvent("rate_visMagDetail", "");
				this.resultPage.onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
			} else if (!this.resultPage.isInitialized && (!url.equalsIgnoreCase(this.resultPage.extraUrl))
					&& (url.indexOf("mbc/v.jsp") >= 0 || m3.matches())) {
				this.resultPage.startTrackOnEvent("rate_visComOrImaDe", "");
				this.resultPage.onKVEventStart("time_comOrImaDetail", "time_comicOrImageDetail");
			} else if (!this.resultPage.isInitialized && !(url.equalsIgnoreCase(this.resultPage.extraUrl))
					&& (url.indexOf("http://wap.obletec.com/rbc/p/mybookmark.jsp") >= 0)) {
				Logger.debug("Alex","book_mark onPageStarted....");
				this.resultPage.onKVEventStart("time_myBookMark", "tmbm_myBookMark");
			} else if (!this.resultPage.isInitialized && !(url.equalsIgnoreCase(this.resultPage.extraUrl))
					&& (url.indexOf("MyPHomepage.jsp") >= 0)) {
				Logger.debug("Alex","person space onPageStarted....");
				this.resultPage.onKVEventStart("time_personSpace", "tps_personSpace");
				this.resultPage.startTrackOnEvent("rate_visitMySpace", "");
			}
		}

		// A load that neither finishes nor loads a valid resource before the timer fires ends on
		// the error page.
		this.resultPage.startTimeoutTimer();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Logger.error("WebSearchResultPage", "onPageFinished URL=" + url);
		// A null or empty URL closes the page. An about:blank finish closes it only while
		// isWebReady is false, meaning the error page was not just loaded.
		if (url == null || url.equals("")) {
			this.resultPage.finish();
		} else {

			if (url.contains("about:blank") && !this.resultPage.isWebReady) {
				this.resultPage.finish();
				return;
			}
			
			// While reloadOnResume is set, the UI update, tracking and timer cancel are skipped,
			// but the push item below is still handled.
			if(!this.resultPage.reloadOnResume) {
				this.resultPage.isLoading = true;
				this.resultPage.refreshMainScreen();

				// sourceUrl receives the page title, which becomes the title bar text when
				// non-empty.
				this.resultPage.sourceUrl = view.getTitle();
				if (this.resultPage.sourceUrl != null && !this.resultPage.sourceUrl.equals("")) {
					this.resultPage.setTitleBarText(this.resultPage.sourceUrl);
				}

				if (this.resultPage.webView != null) {
					this.resultPage.webView.setVisibility(View.VISIBLE);
				}

				this.resultPage.hideLoadingHint();

				if (TrackHelper.getInstance().trackEnabled) {
					// matching uses the normalized URL, while the raw URL is remembered
					String trackUrl = WebSearchResultPage.removeTokenId(url);
					Pattern pattern1 = Pattern.compile(".*/rbc/\\d*/index.htm.*");
					Pattern pattern2 = Pattern.compile(".*/mbc/\\d*/index.htm.*");
					Pattern pattern3 = Pattern.compile(".*/cbc/\\d*/index.htm.*");
					Matcher m1 = pattern1.matcher(trackUrl);
					Matcher m2 = pattern2.matcher(trackUrl);
					Matcher m3 = pattern3.matcher(trackUrl);
					// Each branch stores the raw URL in extraUrl. A later start or finish of that
					// page is skipped only when its normalized form equals that raw URL ignoring
					// case.
					if (!this.resultPage.isInitialized && (!trackUrl.equalsIgnoreCase(this.resultPage.extraUrl))
							&& (trackUrl.indexOf("rbc/v.jsp") >= 0 || m1.matches())) {

						this.resultPage.extraUrl = url;
						this.resultPage.startTrackOnEvent("rate_visBoOLDetailS", "");
						this.resultPage.onKVEventEnd("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
					} else if (!this.resultPage.isInitialized && (!trackUrl.equalsIgnoreCase(this.resultPage.extraUrl))
							&& (trackUrl.indexOf("cbc/v.jsp") >= 0 || m2.matches())) {

						this.resultPage.extraUrl = url;
						this.resultPage.startTrackOnEvent("rate_visMagDetailS", "");
						this.resultPage.onKVEventEnd("time_magzineDetail", "tmd_magzineDetail");
					} else if (!this.resultPage.isInitialized && (!trackUrl.equalsIgnoreCase(this.resultPage.extraUrl))
							&& (trackUrl.indexOf("mbc/v.jsp") >= 0 || m3.matches())) {
						this.resultPage.extraUrl = url;
						this.resultPage.startTrackOnEvent("rate_visComOrImaDeS", "");
						this.resultPage.onKVEventEnd("time_comOrImaDetail", "time_comicOrImageDetail");
					} else if (!this.resultPage.isInitialized && !(trackUrl.equalsIgnoreCase(this.resultPage.extraUrl))
							&& (trackUrl.indexOf("http://wap.obletec.com/rbc/p/mybookmark.jsp") >= 0)) {
						this.resultPage.extraUrl = url;
						Logger.debug("Alex","book_mark onPageFinished....");
						this.resultPage.onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
					} else if (!this.resultPage.isInitialized && !(trackUrl.equalsIgnoreCase(this.resultPage.extraUrl))
							&& (trackUrl.indexOf("MyPHomepage.jsp") >= 0)) {
						this.resultPage.extraUrl = url;
						Logger.debug("Alex","person space onPageFinished....");
						this.resultPage.onKVEventEnd("time_personSpace", "tps_personSpace");
						this.resultPage.startTrackOnEvent("rate_visitMySpaceS", "");
					}
				}

				this.resultPage.cancelTimeoutTimer();
				this.resultPage.isWebReady = false;
			}
			// A pending push item is handled on the first finish, then the flag is cleared so it
			// runs once.
			if (resultPage.fromNotice) {
				GexinManager.getInstance(resultPage).handlePushItem(resultPage.gexinItemData);
				resultPage.fromNotice = false;
			}		
		}
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// cancel() rejects the certificate and stops the load; the rest mirrors onReceivedError.
		handler.cancel();
		
		this.resultPage.cancelTimeoutTimer();
		
		this.resultPage.isLoading = false;
		this.resultPage.refreshMainScreen();
		
		if (this.resultPage.webView != null) {
			this.resultPage.webView.setVisibility(View.VISIBLE);
		}

		view.loadDataWithBaseURL("file:///android_asset/error.html",
				ErrorMessages.getErrorPageContent(this.resultPage, "error.html"), "text/html", "utf-8",
				null);
		this.resultPage.isWebReady = true;
		view.setBackgroundColor(resultPage.getResources().getColor(R.color.background_color_oct));

		this.resultPage.hideLoadingHint();
		this.resultPage.cancelTimeoutTimer();
	}
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// errorCode, description and failingUrl are never read, so the timeout handler's call with
		// 0 and nulls takes the same path as a real error.
		this.resultPage.cancelTimeoutTimer();
		
		this.resultPage.isLoading = false;
		this.resultPage.refreshMainScreen();
		
		if (this.resultPage.webView != null) {
			this.resultPage.webView.setVisibility(View.VISIBLE);
		}

		view.loadDataWithBaseURL("file:///android_asset/error.html",
				ErrorMessages.getErrorPageContent(this.resultPage, "error.html"), "text/html", "utf-8",
				null);
		view.setBackgroundColor(resultPage.getResources().getColor(R.color.background_color_oct));
        this.resultPage.isWebReady = true;
		this.resultPage.hideLoadingHint();
		this.resultPage.cancelTimeoutTimer();
	}
	
	@Override
	public final void onLoadResource(WebView view, String url) {
		Logger.error("WebSearchResultPage", "onLoadResource URL=" + url);
		
		// Checked per resource, so an offline page may show the toast once for each resource
		// request.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastWithDuration(this.resultPage.getApplicationContext(),
										  this.resultPage.getResources().getString(R.string.network_error_hint),
										  Toast.LENGTH_SHORT);
		}

		// Any valid resource URL counts as progress: it shows the web view, hides the hint and
		// cancels the timeout until the next page start.
		if(!this.resultPage.reloadOnResume && StringUtil.isValidUrl(url)) {
			this.resultPage.isLoading = true;
			this.resultPage.refreshMainScreen();
			
			if (this.resultPage.webView != null) {
				this.resultPage.webView.setVisibility(View.VISIBLE);
			}

			this.resultPage.hideLoadingHint();
			this.resultPage.cancelTimeoutTimer();
		}
	}
}
