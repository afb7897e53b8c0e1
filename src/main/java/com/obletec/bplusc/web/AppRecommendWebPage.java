/*
 * Shows the page named by the launching intent's "URL" extra in a JSWebView wrapped by a
 * pull-to-refresh header, with a loading hint on top until the first load ends. Each load goes
 * through loadUrl, which arms a 45-second timer and clears mHasCanceled. The WebViewClient
 * callbacks then either mark success, which hides the hint and stops the timer, or show the
 * bundled error page and set mHasCanceled. mTimeoutHandler reloads the current url and sets
 * mNeedRefresh, so the next onResume reloads without cache. Back is taken on key down and acted on
 * at key up, and Menu opens a rebuilt menu panel added straight to the window manager.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.stonesun.mandroid.itf.CPlusBJsInterface;
import com.evnoto.client.R;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * Screen showing a web page in a JSWebView.
 * 
 */
public class AppRecommendWebPage extends CMActivity implements PullRefreshListener {
	String mUrl;
	/** 标题的字符串. */
	String mTitleText;

	JSWebView mWebView;
	ProgressBarImplBlock mProgressBar;

	CenterMenuView mCenterMenuPanel;
	private FrameLayout mPageContentLayout;

	private LogionLoadingHintView mLogionLoadingHintView;
	private Timer mTimer;

	/**
	 * 45000 ms is 45 seconds, counted from the startTimeoutTimer call that created the timer until
	 * TimeoutTask runs.
	 */
	private final int TIME_OUT_DELAY = 45000;
	private TimeoutTask mTimeoutTask;
	private boolean mIsKeyDown = false;
	private ToolbarMenuConfig mCenterMenuItem;
	private WindowManager.LayoutParams lp;
	private WindowManager wm;
	/** webview出错或超时，取消加载 */
	boolean mHasCanceled = true;
	/**
	 * Set by mTimeoutHandler after a timed-out reload; onResume then reloads without cache, and
	 * loadUrl clears it again.
	 */
	private boolean mNeedRefresh = false; 
	/** 标记之前是否有成功的记录 */
	boolean mHasEverSucceeded = false;
	/** 刷新的view */
	private HeaderPanel mPullRefreshView;
	/**
     * Initializes UI components.
     */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        initData();
        initView();
		try {
			// The flag is looked up by name through reflection, so the page still opens on
			// platforms that lack it; both lookup failures are swallowed and the window then goes
			// without the flag.
			Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			int flagNeedsMenuKey = field.getInt(null);
			getWindow().addFlags(flagNeedsMenuKey);
		} catch (NoSuchFieldException e) {
			// Ignore, the field may not exist on this platform
		} catch (IllegalAccessException e) {
			
		}
    }

	private void initData() {
		getIntentData();
		
	}

	private void getIntentData() {
		// Without a non-empty "URL" extra the activity finishes and mUrl stays null.
		Intent mIntent = getIntent();
		if (mIntent.getStringExtra("URL") != null
				&& mIntent.getStringExtra("URL").length() > 0) {
			mUrl = mIntent.getStringExtra("URL");
		} else {
			finish();
		}
	}
	
	private void initView() {
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        // The anonymous JSWebView's fling callbacks do nothing, so horizontal flings have no
        // effect on this page.
        mWebView = new JSWebView(this) {
			
			public void onFlingLeft() {
			}

			public void onFlingRight() {
				
			}
		};
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		mWebView.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
		mWebView.setWebViewClient(mWebViewClient);
		FrameLayout webViewLayout = new FrameLayout(this);
		webViewLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));		
		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		TrackHelper.getInstance();
        // The JavaScript bridge, bound to the web view and to the progress bar's chrome client, is
        // created only while TrackHelper.debugMode is set.
        if(TrackHelper.debugMode)
		{
			new CPlusBJsInterface(this, mWebView,mProgressBar.mWebChromeClient);
		}
		webViewLayout.addView(mWebView);
		webViewLayout.addView(mProgressBar.getProgressBar());
		// The header wraps the web view's layout and reports pulls back to this activity, whose
		// pullRefreshStart reloads without cache.
		mPullRefreshView = new HeaderPanel(this,webViewLayout,mWebView,this);
		// initialize logion loading hint view
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
                R.layout.logion_loading_data_hint, null);
        mPageContentLayout.addView(mPullRefreshView);
        // Added after the header so the hint lies on top until hideLogionLoadingHintView removes
        // it.
        mPageContentLayout.addView(mLogionLoadingHintView);
	}
	
	/**
     * @param url 要加载的url
     * @param load true时不使用缓存并清空sessionStorage
     */
    final void loadUrl(String url, boolean load) {
    	if (mWebView != null) {
    		// startTimeoutTimer only schedules when no timer exists, so a timer left running from
    		// an earlier load is kept, not restarted.
    		startTimeoutTimer();
    		// Clearing the flag lets onPageStarted, onPageFinished and onLoadResource treat this
    		// load as live again.
    		mHasCanceled = false;
    		mNeedRefresh = false;
    		
    		mUrl = url;
    		// With load true, the current page's clearSessionStorage script runs before the cache
    		// mode switches to no-cache; with false, cached copies are preferred over the network.
    		if (load) {
    			mWebView.loadUrl("javascript:clearSessionStorage()");
    			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    		} else {
    			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    		}
    		mWebView.loadUrl(url);
    	}
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {       boolean interceptFlag = false;
            // Back down is only recorded and consumed here; the action happens in onKeyUp, which
            // checks mIsKeyDown so that a lone key up does nothing.
            switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                            interceptFlag = true;
                            mIsKeyDown = true;
                            break;
                    default:
                            return super.onKeyDown(keyCode, event);
            }
            return interceptFlag;
    }	
	
	// webview client监听事件
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Any url containing "sms:" opens an SMS composer with the text that follows it, e.g.
		    // "sms:123" becomes "smsto:123"; urls containing "tel:" fall through and load nothing.
		    if (url.indexOf("sms:") != -1) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } else if (!url.contains("tel:")) {
                // Urls on this one host get the bundled error page instead of being loaded.
                if(url.contains("http://m.139site.com")){
                	view.loadDataWithBaseURL(
							"file:///android_asset/error.html",
                			ErrorMessages.readAsset(
							AppRecommendWebPage.this, "error.html"),
							"text/html", "utf-8", null);
                }else{
                	
                	// Other links reload through loadUrl preferring cache, which also arms the
                	// timeout if none is running.
                	loadUrl(url,false); 
                }
            } 
			// Returning true in every branch stops the WebView from loading the url itself.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.startLoad();
			// A blank page ends the activity; other urls containing "http" become the url used by
			// refresh, the timeout reload and onResume.
			if (url.contains("about:blank")) {
				finish();
			} else {
			    if (url.contains("http")) {
		            mUrl = url;
                }
			    // After an error or SSL failure, no timer is started for the error page's own
			    // load.
			    if (!mHasCanceled) {
				    startTimeoutTimer();
			    }
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Skipped after an error, so the error page finishing doesn't count as success.
			if (!mHasCanceled) {
				mHasEverSucceeded = true;
				pullRefreshFinish(true);
				mTitleText = view.getTitle(); 
				// The title bar keeps its previous text when the page title is null, empty or
				// "about:blank".
				if(mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")){
					setTitleBarText(mTitleText);
				}
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
			
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			// Cancelling rejects the certificate and stops the load; the same error handling as
			// onReceivedError follows.
			handler.cancel();
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL(
					"file:///android_asset/error.html",
					ErrorMessages.readAsset(
							AppRecommendWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Marking the load canceled and not succeeded makes onResume reload with cache, and
			// makes back call finish.
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL(
					"file:///android_asset/error.html",
					ErrorMessages.readAsset(
							AppRecommendWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (!mHasCanceled) {
				// A resource that the helper judges to be the load-complete marker counts as
				// success as soon as it loads, before onPageFinished.
				if (StringUtil.isLoadCompleteResource(url)) {
					mHasEverSucceeded = true;
					pullRefreshFinish(true);
					hideLogionLoadingHintView();
					stopTimeoutTimer();
				}
			}
		}
	};
	@Override
	public void onBackClickListener() {
		// With no network, or no successful load yet, finish is called; the page's
		// c2b_pressGoBack.js script is then loaded through a javascript: url.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			finish();
		}
		if (!mHasEverSucceeded) {
			finish();
		}
		String js = mWebView
				.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:" + js);
		
	}
	
	 /**
     * hide new loading progress bar.
     */
    final void hideLogionLoadingHintView()
    {
        // The hint is removed rather than hidden and is never re-added, so it appears only for the
        // first load; later calls only stop it.
        if (null != mLogionLoadingHintView) {
            mLogionLoadingHintView.stop();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }
	
	/**
     * start timeout timer.
     */
    final void startTimeoutTimer()
    {
        // Only one timer exists at a time, and a call while one runs keeps the original deadline:
        // e.g. a second load 30 seconds in still sees TimeoutTask run 15 seconds later.
        if (null == mTimer) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(AppRecommendWebPage.this);

            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }
    
    /**
     * Handles timeout messages.
     */
    Handler mTimeoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// mNeedRefresh is set after loadUrl, which clears it, so the next onResume reloads
			// without cache.
			if(mUrl != null && !mUrl.equals("")){
				loadUrl(mUrl, false);
				mNeedRefresh = true;
			}
		}
    };
    
    final synchronized void stopTimeoutTimer()
	{
		// Nulling mTimer lets the next startTimeoutTimer schedule a fresh 45-second task.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
    
    @Override
	protected void onResume() {
    	super.onResume();
    	mWebView.onResume();
    	// mHasCanceled starts true, so the first resume performs the initial load with cache;
    	// after a timeout, the reload skips the cache.
    	if(mNeedRefresh){
    		loadUrl(mUrl, true);
    	} else if (mHasCanceled) {
			loadUrl(mUrl, false);
		}
    }

	@Override
	protected void onPause() {
    	super.onPause();
		mWebView.onPause();
	}

    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the view is destroyed so that a pending timeout doesn't
		// reload it.
		stopTimeoutTimer();
		JSWebView.clearHTTPCache();
		mWebView.stopLoading();
		mWebView.destroy();
		mWebView = null;
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MENU
                && action == KeyEvent.ACTION_DOWN) {
        	// The panel is rebuilt on every Menu press, and setCenterMenuPanel also sets wm and
        	// lp, which addView needs.
        	setCenterMenuPanel();
            if(mCenterMenuPanel.getParent() == null){
                wm.addView(mCenterMenuPanel, lp);
            }
            return true;
        } 
        return super.dispatchKeyEvent(event);
	}
	
	private void setCenterMenuPanel() {
		// Any previous panel is dismissed and dropped, so the check below always builds a new one
		// with the menu chosen by the current theme.
		if(mCenterMenuPanel != null){
			mCenterMenuPanel.dismiss();
			mCenterMenuPanel = null;
		}
        if (mCenterMenuPanel == null) {
        	mCenterMenuItem = new ToolbarMenuConfig();
        	if(!AppPrefs.isNightTheme()){
        		mCenterMenuItem.loadMenu(77);
        	}else{
        		mCenterMenuItem.loadMenu(91);
        	}
            mCenterMenuPanel = new CenterMenuView(this, mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(), mCenterMenuItem.getActionCodes());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = getWindowManager();
            mCenterMenuPanel.show(wm);
            lp = new WindowManager.LayoutParams(
                    OrientationUtils.getOrientationSize(this),
                    -2, 0, 0, 1000,
                    135168,
                    -2);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
	}
	
	 /**
     *  MenuCenterView click listener.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Each menu item's tag holds its action code as text: 0 reloads without cache, 46
            // toggles the stored night theme, and other codes are ignored.
            int infoPos = Integer.parseInt(v.getTag().toString());
            switch (infoPos) {
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            case 46:
            	boolean isNightTheme = AppPrefs.isNightTheme();
				if(TrackHelper.debugMode)
				{
					if(!isNightTheme)
					{
						startTrackOnEvent("my_menu_night","");
					}
					else
					{
						startTrackOnEvent("my_menu_day","");
					}
				}
                mCenterMenuPanel.dismiss();
                // When night theme is off, applyDayMode runs and night is stored as on; otherwise
                // applyMode runs and night is stored as off.
                if(!isNightTheme)
                {
                	ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme(true);
                }
                else
                {
                	ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme(false);
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     *  Reloads the current url without cache.
     */
    final void refresh()
    {
        loadUrl(mUrl, true);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean mIsProcessed = false;
		int keycode = event.getKeyCode();
		{
            switch (keycode) {
                    case KeyEvent.KEYCODE_BACK:
                            // Only a key up that follows a recorded back key down acts; the back
                            // event is consumed either way.
                            if(mIsKeyDown){
                                    mIsKeyDown = false;
                                    if (!NetworkManager.getInstance().isNetworkAvailable()) {
                                            finish();
                                    }
                                    if (!mHasEverSucceeded) {
                                            finish();
                                    }
                                    String js = mWebView.getJavaScript("c2b_pressGoBack.js");
                                    mWebView.loadUrl("javascript:" + js);
                            }
                            mIsProcessed = true;
                            break;
                    default:
                            // Other keys go to super with the keyCode parameter, while the switch
                            // uses the event's own key code.
                            mIsProcessed = super.onKeyUp(keyCode, event);
                            break;
            }

		}

		return mIsProcessed;
	}

	@Override
	public void pullRefreshStart() {
		refresh();
	}

	/**
	 * Completes the header's refresh animation whether or not the load succeeded.
	 */
	public void pullRefreshFinish(boolean loadSuccess) {
		if(mPullRefreshView != null){
			mPullRefreshView.onRefreshComplete();
		}
	}

}
