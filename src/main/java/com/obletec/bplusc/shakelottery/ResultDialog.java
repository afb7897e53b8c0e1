/*
 * Activity that shows a web page inside a ResultPopup. onCreate reads the URL extra, builds a
 * layout with a title image, a close area and a ResultWebView, and registers a refresh receiver.
 * onResume loads the page with or without cache depending on two flags, and each load shows a
 * LoadingDialog and arms a 45-second Timer running TimeoutTask unless one is already pending. The
 * back key is passed on only while the loading dialog shows; onDestroy cancels the timer,
 * unregisters the receiver, destroys the web view and drops view references.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.stonesun.mandroid.itf.CPlusBJsInterface;
import com.evnoto.client.R;

import java.util.Timer;

public class ResultDialog extends CMActivity {
	JSWebView webView;
	/**弹出dialog*/
	ResultPopup dialog;
	String pageTitle;
	/**
	 * 加载View
	 */
	public LoadingDialog loadingView;
	/**
	 * 调度超时控制任务的定时器
	 */
	private Timer timer;
	/** 超时任务 */
	private TimeoutTask timeoutTask;
	ProgressBarImplBlock progressBar;
	/**
	 * 超时时间（毫秒）
	 */
	private final int timeoutMillis = 45000;
	/**
	 * Starts true so the first onResume loads the url; loadPage sets it back to false.
	 */
	boolean needsReload = true;
	/**
	 * Checked before needsReload in onResume and forces a no-cache load; loadPage also clears it.
	 */
	boolean clearCacheOnResume = false;
	boolean isClosed = false;
	boolean isLoadingCanceled = false;
	boolean loadFinished = false;
	private String url;
	/**
     * 入口页的url路径
     */
	private final String rbcUrlPath= "rbc/v.jsp";
	private final String mbcUrlPath= "mbc/v.jsp";
	private final String cbcUrlPath= "cbc/v.jsp";
    /**
     * 书签入口页的url路径
     */
	private final String bookmarkUrl = "http://wap.reader.example/rbc/p/mybookmark.jsp";
    /**
     * Pixel height of the content layout, chosen in onCreate from the screen size.
     */
    private int layoutHeight = 0;
    private LinearLayout contentLayout;
    private ImageView titleImage;
    private Button dialogLineButton;
    private RelativeLayout closeLayout;
    public ResultDialog() {
		super();
	}

	/**
	 * 去掉url中"&tokenid="及其后的部分，空串返回null。
	 */
	static String removeTokenId(String url) {
		// Example: "v.jsp?a=1&tokenid=x&b=2" gives "v.jsp?a=1", a URL without the marker is
		// returned as is, and null gives null.
		if (url != null && !url.equalsIgnoreCase("")) {
			int index = url.indexOf("&tokenid=");
			if (index != -1) {
				url = url.substring(0, index);
			}
		} else {
			url = null;
		}
		return url;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Intent intent = getIntent();
		// finish() does not end onCreate, so without a URL the receiver and views are still set
		// up, which onDestroy later expects to find.
		if (intent.getStringExtra("URL") != null
				&& intent.getStringExtra("URL").length() > 0) {
			url = intent.getStringExtra("URL");
		} else {
			finish();
		}
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
		intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
		intentFilter.addAction("VOICESEARCH");
		registerReceiver(refreshReceiver, intentFilter);
		
		// On a fresh activity dialog is still null, so the popup and its content are built here.
		if (dialog == null || !dialog.isShowing()) {
		    contentLayout = new LinearLayout(this);
		    contentLayout.setOrientation(LinearLayout.VERTICAL);
		    contentLayout.setPadding(20, 30, 20, 0);
		    contentLayout.setGravity(android.view.Gravity.TOP);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogLayout = inflater.inflate(R.layout.result_dialog, null);
			dialog = new ResultPopup(this);;
			
			titleImage = (ImageView)dialogLayout.findViewById(R.id.title);
	    	DisplayMetrics dmDensity = getResources().getDisplayMetrics();

	        // On screens at least 1080 wide and 1776 tall the title image is sized from the width:
	        // 1080 px wide gives a height of 216 and a width of 540.
	        if (dmDensity.heightPixels >= 1776 && dmDensity.widthPixels >= 1080) {
	        	ViewGroup.LayoutParams lp = titleImage.getLayoutParams();
	        	lp.height = dmDensity.widthPixels / 5;
	       	 	lp.width = dmDensity.widthPixels / 2;
	        	titleImage.setLayoutParams(lp);
	       }
	        // Content height is a share of screen height: 72% on screens up to 320 wide and 480
	        // tall, 60% up to 854 tall with width at least 480, otherwise 50%; e.g. 480x800 gives
	        // 480 px and 1080x1920 gives 960 px.
	        if (dmDensity.heightPixels <= 480 && dmDensity.widthPixels <= 320) {
	        	layoutHeight = (int) (dmDensity.heightPixels * 0.72);
	        	titleImage.setPadding(60, 0, 60, 0);
	        	contentLayout.setPadding(20, 10, 20, 0);
	        } else if (dmDensity.heightPixels <= 854 && dmDensity.widthPixels >= 480) {
	            layoutHeight = (int) (dmDensity.heightPixels * 0.60);
	        } else {
	            layoutHeight = (int) (dmDensity.heightPixels * 0.50);
	        }
	        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, layoutHeight));
	    	
			closeLayout = (RelativeLayout)dialogLayout.findViewById(R.id.close_layout);
			dialogLineButton = (Button)dialogLayout.findViewById(R.id.dialog_line);
			dialogLineButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.shake_result_dialog_close_btn));
			closeLayout.setOnClickListener(closeClickListener);
			
			webView = new ResultWebView(this, this);
			TrackHelper.getInstance().init(this);
			progressBar = new ProgressBarImplBlock(this, webView);
			// The JS bridge is attached only when TrackHelper.debugMode is set, using the progress
			// bar's chrome client.
			if (TrackHelper.debugMode) {
				/** Add JS Interface class to webView*/
		        new CPlusBJsInterface(this, webView,
						progressBar.mWebChromeClient);
			}
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	webView.setPadding(0, 0, 0, 0);
        	webView.setBackgroundColor(Color.TRANSPARENT);		
			webView.setWebViewClient(webViewClient);
			
			contentLayout.addView(dialogLayout);
			contentLayout.addView(webView);
			dialog.setContent(contentLayout);
			dialog.setCancelable(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		// clearCacheOnResume wins over needsReload; since loadPage clears both, later resumes skip
		// reloading unless a flag is set again.
		if (clearCacheOnResume) {
			loadPage(url, true);
		} else if (needsReload) {
			loadPage(url, false);
		}
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the scheduled timer to release the reference.
		cancelTimeout();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshReceiver);
		// Clear the cache files of web view.
		JSWebView.clearHTTPCache();
		webView.clearCookies(this);
		webView.stopLoading();
		webView.destroy();
		webView = null;
		progressBar = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog.release();
	        dialog = null;
		}
		if (loadingView != null) {
			loadingView = null;
		}
		//释放掉Layout
	    if (contentLayout != null) {
	        contentLayout.removeAllViews();
	        contentLayout.setBackgroundDrawable(null);
	        contentLayout = null;
	    }
	    if (titleImage != null) {
	    	titleImage.setBackgroundDrawable(null);
	    	titleImage = null;
	    }
	    if (closeLayout != null) {
	        closeLayout.removeAllViews();
	        closeLayout.setBackgroundDrawable(null);
	        closeLayout = null;
	    }
	    if (dialogLineButton != null) {
	    	dialogLineButton.setBackgroundDrawable(null);
	        dialogLineButton = null;
	    }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the loading dialog is showing, back returns false so the key is not consumed;
		// every other key event is consumed by returning true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& loadingView.isShowing()) {
			return false;

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& loadingView.isShowing()) {
			return false;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

		}
		
		return true;
	}

	/** Handler. */
	Handler uiHandler = new ResultHandler(this);

	final void loadPage(final String url, final boolean clearCache) {
		  if (webView != null) {
			    // startTimeout does nothing if a timer is already pending, so a reload keeps the
			    // earlier 45-second deadline.
			    startTimeout();
		      needsReload = false;
		      clearCacheOnResume = false;		      
		      if (clearCache) {
		    	  // A no-cache load first runs clearSessionStorage in the page and clears cookies;
		    	  // the other path serves cached content when present.
		    	  webView.loadUrl("javascript:clearSessionStorage()");
		    	  webView.clearCookies(this);
		    	  webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		      } else {
		    	  webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		      }


			  // A dialog still showing from an earlier load is dismissed before being replaced, so
			  // it is not left on screen.
			  if (loadingView != null && loadingView.isShowing()) {
				  loadingView.dismiss();
			  }
			  loadingView = new LoadingDialog(this);
		      // When offline the fresh dialog is dismissed without being shown, but the URL is
		      // still loaded.
		      if (!NetworkManager.getInstance().isConnected()){
		    	  loadingView.dismiss();
		      }else{
		    	  loadingView.show();
		      }
			  webView.loadUrl(url);
		  }
	}

	/**
	 * 取消掉现有的超时控制。
	 */
	final synchronized void cancelTimeout() {
		// Cancelling and purging the timer drops the scheduled TimeoutTask; nulling it lets the
		// next startTimeout create a new one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * 启动超时控制。
	 */
	final void startTimeout() {
		if (timer == null) {
			timer = new Timer();
			timeoutTask = new TimeoutTask(this);

			// TimeoutTask runs once, timeoutMillis (45000 ms) after scheduling, on the Timer's own
			// thread rather than the UI thread.
			timer.schedule(timeoutTask, timeoutMillis);
		}
	}

	protected View.OnClickListener closeClickListener = new CloseClickListener(this);
	WebViewClient webViewClient = new ResultWebViewClient(this);
	
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	/**
	 * Always reloads the stored url through the no-cache path of loadPage.
	 */
	public final void reload() {
		 loadPage(url, true);
    }
}
