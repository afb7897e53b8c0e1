/*
 * Shows a web page inside a pull-to-refresh HeaderPanel, with a progress bar stacked over the
 * WebView. loadUrlFirst, onResume and refresh start loads through loadUrl(String, boolean), which
 * arms a 45-second Timer. Completion in onPageFinished or onLoadResource, or an error callback,
 * stops that timer; if it fires first, TimeoutTask posts to mTimeoutHandler, which stops loading
 * and reuses onReceivedError to show a bundled error page. mHasCanceled is the shared state for
 * all of this: it is true before a load starts and after any error, and onResume reloads while it
 * is set. A broadcast receiver registered in the constructor must be released by onDestroy.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginMenuOption;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.evnoto.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class InnerWebPage extends AbstractInnerContentView implements PullRefreshListener {

    /**
     * Milliseconds the timeout Timer waits before treating a load as failed; 45000 ms is 45
     * seconds.
     */
    private final int TIME_OUT_DELAY = 45000;

    /**
     * Non-null only while a timeout is armed; startTimeoutTimer treats null as no timer running,
     * so stopTimeoutTimer must reset it or no later load would be timed.
     */
    private Timer mTimer;

    private HeaderPanel mPullRefreshView;

    private ProgressBarImplBlock mProgressBar;

    /**
     * Set to null by onDestroy; the loadUrl methods check for null and then do nothing.
     */
    JSWebView mWebView;

    /**
     * Starts true, so nothing counts as loaded yet. loadUrl(String, boolean) clears it and both
     * error callbacks set it again; while it is true, onPageStarted arms no timer and the finish
     * callbacks skip their work.
     */
    boolean mHasCanceled = true;

    Context mParent;

    String mUrl;

    /**
     * Set by the refresh broadcast and cleared by every loadUrl(String, boolean); onResume reloads
     * with a cache clear while it is set.
     */
    boolean mNeedRefresh = false;

    // 页面数据是否已经加载完
    boolean mCompleteData = false;
    
    private String mChannelId;

    private boolean mIsPersonalChannel = false;

    /**
     * When true, the completion path in onLoadResource leaves the pull header alone; refresh()
     * resets it to false.
     */
    boolean mAutoRefresh = false;

    /**
     * Page parameters stored by updatePageVariables; setTopTitle reads its
     * "CHANNEL_NAVIGATION_VIEW" entry.
     */
    private HashMap mDataMap;

    ITitleCallBack mTitleCallBack;

    private TimeoutTask mTimeoutTask;

    /**
     * Set by loadUrlFirst, so onResume performs the first load only once.
     */
    private boolean isLoaded = false;

    private boolean isContainsWebviewCache = false;
    
    /**
     * Set by both error callbacks; nothing in this class clears it.
     */
    boolean mLoadedErr = false;

    /**
     * Channel number that setTopTitle checks to decide whether to broadcast; defaults to 0.
     */
    private int mIntChannelId = 0;

    /**
     * Timestamp from onPageStarted that onPageFinished uses to log load time.
     */
    long starttime = 0;

    WebViewClient mWebViewClient = new WebViewClient() {

        // Always returns true, so the WebView never navigates on its own. Checks run in order:
        // "sms:" anywhere opens SMS compose, "tel:" is consumed with no action, "toNewsDetail"
        // opens CommonWebPage, and a non-tab URL opens CommonWebPage while no error is showing.
        // Anything else goes to loadUrl(String).
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("sms:") != -1) {
                // Everything after the first "sms:" becomes the recipient, e.g. "page?sms:123"
                // gives "smsto:123".
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                mParent.startActivity(it);
            } else if (url.contains("tel:")) {
            } else if (url.contains("toNewsDetail")) {
                Intent it = new Intent(mContext, CommonWebPage.class);
                it.putExtra("URL", url);
                mContext.startActivity(it);
            } else if (!mHasCanceled && isStartPage(url) && !url.contains("faxian_hyd.jsp")) {
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtil.showToastWithDuration(mParent, mParent.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                } else {
                    Intent it = new Intent(mParent, CommonWebPage.class);
                    // Only xuexi_hyd.jsp pages ask the new screen to show its search button and
                    // title image.
                    if(url.contains("xuexi_hyd.jsp")){
                        it.putExtra("display_search_button", true) ;
                        it.putExtra("display_title_image", true) ;
                    }
                    it.putExtra("URL", url);
                    mParent.startActivity(it);
                }
            } else {
                loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the mHasCanceled check, so load time is logged for every page, the
            // error page included.
            starttime = System.currentTimeMillis();
        	if (!mHasCanceled) {
        	    // startTimeoutTimer does nothing if a timer already runs, so the deadline armed by
        	    // loadUrl(String, boolean) is kept rather than restarted.
        	    startTimeoutTimer();
        	}
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            Logger.verbose("Chw", "onPageFinished " + url);
            // Skipped after an error, because loading the error page also ends in onPageFinished
            // and must not count as a successful load.
            if (!mHasCanceled) {
                mCompleteData = true;
                pullRefreshFinish(true);
                setTopTitle(view.getTitle());
                if (mTitleCallBack != null) {
                    view.getTitle();
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            
            int networkType = 0;
            if (networkInfo != null) {
            	networkType = networkInfo.getSubtype();
            }
            
            // Elapsed time since the latest onPageStarted; it is only logged.
            long spendTime = System.currentTimeMillis() - starttime;
            Logger.verbose("loadingtime", "InnerWebpage   "+spendTime+"ms");
            

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the certificate error and shows the bundled error page instead; setting
            // mHasCanceled makes the next onResume retry the load.
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            if (view != null) {
                view.loadDataWithBaseURL("file:///android_asset/error.html",
                        ErrorMessages.readErrorPage(mParent, "error.html"), "text/html", "utf-8", null);
                view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
            }
            mLoadedErr = true;

            handler.cancel();
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Also reached from mTimeoutHandler with errorCode 0 and a null description and URL,
            // none of which this body reads.
            Logger.verbose("Chw", "onReceivedError " + mUrl);
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            if (view != null) {
                view.loadDataWithBaseURL("file:///android_asset/error.html",
                        ErrorMessages.readErrorPage(mParent, "error.html"), "text/html", "utf-8", null);
                view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
            }
            mLoadedErr = true;
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // When StringUtil.isLoadComplete accepts a resource URL, the page is treated as loaded
            // before onPageFinished, ending the hint and the timer early.
            if (!mHasCanceled) {
                if (StringUtil.isLoadComplete(url)) {
                    mCompleteData = true;
                    // During an auto-refresh the pull header is left open here; onPageFinished
                    // still completes it.
                    if (!mAutoRefresh) {
                        pullRefreshFinish(true);
                    }
                    setTopTitle(view.getTitle());
                    hideLogionLoadingHintView();
                    stopTimeoutTimer();
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs this page, so the timer thread's message
     * is handled where the WebView may be touched.
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy mWebView is null, so a late timeout only hides the hint.
            if (mWebView != null) {
                mWebView.stopLoading();
                if (mWebViewClient != null) {
                    // Reuses the error callback, so a timeout ends exactly like a network error:
                    // error page shown, mHasCanceled set, timer stopped.
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }
            hideLogionLoadingHintView();
        }
    };

    /**
     * Runs refresh() as a posted message instead of inside JSWebView's own call; only what == 291,
     * the code refreshView sends, is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // the web view asks for the current page to be reloaded
            if (msg.what == 291) {
                refresh();
            }
        }
    };

    /**
     * Registers the broadcast receiver on the given context and builds the views; nothing loads
     * until loadUrlFirst or onResume. Each instance needs onDestroy to unregister.
     */
    public InnerWebPage(Context context, String url) {
        super(context);
        mParent = context;
        mUrl = url;
        initData();
        initView();
    }

    public InnerWebPage(Context context, String url, ITitleCallBack titleCallBack) {
        super(context);
        mParent = context;
        mUrl = url;
        mTitleCallBack = titleCallBack;
        initData();
        initView();
    }

    private void initData() {
        // Starts empty rather than null, so onResume sends its channel broadcast even before
        // setChannelId is called.
        mChannelId = "";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
        intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
        intentFilter.addAction("action_identity_changecom.evnoto.client");
        mParent.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView() {
        // The anonymous subclass sends refreshView through mHandler.
        mWebView = new JSWebView(mParent) {

            @Override
            protected void refreshView() {
                mHandler.sendEmptyMessage(291);
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(mWebViewClient);

        FrameLayout contentView = new FrameLayout(mParent);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar is given the WebView and added after it, so it draws on top in the
        // FrameLayout.
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        contentView.addView(mWebView);
        contentView.addView(mProgressBar.getProgressBar());

        // HeaderPanel wraps the content and calls pullRefreshStart on this listener.
        mPullRefreshView = new HeaderPanel(mParent, contentView, mWebView, this);
        addView(mPullRefreshView);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // For the refresh action, a set mLoginB flag on the web view is consumed and nothing else
        // happens. After a session timeout, the flag is cleared and the web view's success URL is
        // loaded with a cache clear. Otherwise mNeedRefresh is set for the next onResume.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
                if (mWebView != null) {
                    if (mWebView.mLoginB) {
                        mWebView.mLoginB = false;
                    } else {
                        if (mWebView.sessionOut) {
                            mNeedRefresh = true;
                            mWebView.sessionOut = false;
                            // A null or empty success URL loads nothing, leaving mNeedRefresh set
                            // so onResume reloads mUrl; otherwise loadUrl clears it again at once.
                            if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                                loadUrl(mWebView.getSuccessUrl(), true);
                            }
                        } else {
                            mNeedRefresh = true;
                        }
                    }
                }
            }
        }
    };

    /**
     * Broadcasts for every channel number except 2, 3, 4, 5, 8, 9 and 11. The intent carries only
     * the navigation-view entry from mDataMap when present, not the title argument.
     */
    final void setTopTitle(String title) {
        if (2 != mIntChannelId && 3 != mIntChannelId && 5 != mIntChannelId && 4 != mIntChannelId
                && 8 != mIntChannelId && 9 != mIntChannelId && 11 != mIntChannelId) {
            Intent intent = new Intent("MAIN_SCREEN_TOP_TITLE_UPDATEcom.evnoto.client");
            if (mDataMap != null) {
                intent.putExtra("CHANNEL_NAVIGATION_VIEW", (String) mDataMap.get("CHANNEL_NAVIGATION_VIEW"));
            }
            mParent.sendBroadcast(intent);
        }
    }

    @Override
    public void updatePageVariables(HashMap params) {
        super.updatePageVariables(params);
        mDataMap = params;
    }

    /**
     * Shows the loading hint only when no page has completed yet, then loads mUrl without clearing
     * the cache.
     */
    public void loadUrlFirst() {
        if (mWebView != null) {
            isLoaded = true;
            Logger.verbose("Chw", "loadURl First" + mUrl);
            hideCancelView();
            if (mCompleteData) {
                hideLogionLoadingHintView();
            } else {
                showLogionLoadingHintView();
            }
            loadUrl(mUrl, false);
        }
    }

    /**
     * Arms the timeout and clears mHasCanceled before loading, so onPageStarted sees a live load.
     * LOAD_CACHE_ELSE_NETWORK serves cached content even when stale, so passing ClearCache as true
     * is what forces fresh content, as refresh and the needs-refresh path do.
     */
    public void loadUrl(String url, boolean ClearCache) {
    	startTimeoutTimer();
        mHasCanceled = false;
        mNeedRefresh = false;
        mUrl = url;
        if (mWebView != null) {
            if (ClearCache) {
                mWebView.clearCache(true);
            }
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Plain load used for in-page links. It leaves mUrl, the flags and the timer unchanged, though
     * onPageStarted still arms a timer while no error is showing.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * For example, "a.jsp?ftl_isTab=1" returns false and "a.jsp" returns true.
     */
    final boolean isStartPage(String url) {
        return !url.contains("ftl_isTab=1");
    }

    /**
     * Allows one timer at a time; a second call while one is armed keeps the original deadline.
     * TimeoutTask holds this page until the timer ends.
     */
    final void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * Cancelling drops the scheduled task, so a finished load can no longer be reported as a
     * timeout; exceptions are printed and ignored.
     */
    final void stopTimeoutTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        mAutoRefresh = false;
        loadUrl(mUrl, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopTimeoutTimer();
        if (mBroadcastReceiver != null) {
            Logger.verbose("Chw", "InnerWebPage unregisterReceiver");
            mParent.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mWebView != null) {
            mWebView = null;
        }
        if (mTitleCallBack != null) {
            mTitleCallBack = null;
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void sendRequest() {
    }

    @Override
    public boolean handleResult(int action) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            setCenterMenuPanel();
            if (mCenterMenuPanel.getParent() == null)
                wm.addView(mCenterMenuPanel, lp);

            return true;
        }
        return mWebView.dispatchKeyEvent(event);
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }

    /**
     * The header completes the same way whatever isSuccess is.
     */
    public void pullRefreshFinish(boolean isSuccess) {
        if (mPullRefreshView != null) {
            mPullRefreshView.onRefreshComplete();
        }
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
    }

    // 计算webview的cache大小
    private long getWebViewCacheSize() {
        File file = null;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            file = new File(mParent.getCacheDir()+"/webviewCacheChromium");
        } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            file = new File(StorageUtil.getFilesDirPath()+"/app_webview/Cache");
        } else {
            file = new File(mParent.getCacheDir()+"/webviewCache");
        }
        long total = 0;
        if (!(file.exists() && file.isDirectory())) {
            return total;
        }
        for (File f : file.listFiles()) {
            total += f.length();
        }
        return total;
    }

    /**
     * Passes the scroll offsets straight to the WebView and does nothing after onDestroy.
     */
    public void onScrollXChanged(int l, int t, int oldl, int oldt) {
        if (mWebView != null) {
            mWebView.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Strips the query, e.g. "a.jsp?x=1" gives "a.jsp"; a URL without "?" returns mUrl rather than
     * the argument.
     */
    private String getNoParamsURL(String url) {
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        } else {
            url = mUrl;
        }
        return url;
    }

    @Override
    public void onResume() {
        // On the first resume, loadUrlFirst clears mNeedRefresh and mHasCanceled, so no second
        // load follows. Later resumes reload with a cache clear when a refresh is pending, or
        // retry from cache after an error.
        super.onResume();
        if (!isLoaded) {
            loadUrlFirst();
        }
        if (mChannelId != null) {
            Intent intent = new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.evnoto.client");
            intent.putExtra("NEWS_CHANNEL_ID", mChannelId);
            mParent.sendBroadcast(intent);
        }
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else {
            if (mHasCanceled) {
                loadUrl(mUrl, false);
            }
        }
    }

    /**
     * The String overload feeds the resume broadcast, while the int overload below feeds
     * setTopTitle.
     */
    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }
    
    public void setChannelId(int channelId){
        mIntChannelId = channelId;
    }
    
    private boolean mNeedTokin = true;

    public void setNeedTokin(boolean needTokin){
        mNeedTokin = needTokin;
    }

    /**
     * 200 when logged in and 201 when not; any other login type keeps the previous value.
     */
    private int Tag_Activity;
    CenterMenuView mCenterMenuPanel;    
    private ToolbarMenuConfig mCenterMenuItem;
    private WindowManager wm;
    private WindowManager.LayoutParams lp;

    /**
     * Builds a fresh panel on every call, with the menu chosen by login state and the
     * eye-protection theme (200 becomes 202, 201 becomes 203). It prepares a bottom-centred layout
     * with screen-dimension width, which the caller uses to add the panel.
     */
    private void setCenterMenuPanel() {
        if (null != mCenterMenuPanel) {
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            int loginType = LoginManager.getLoginType();
            if (loginType == LoginMenuOption.LOGGED_IN) {
                Tag_Activity = 200;
            } else if (loginType == LoginMenuOption.NOT_LOGGED_IN) {
                Tag_Activity = 201;
            }

            mCenterMenuItem = new ToolbarMenuConfig();
            if (!AppPrefs.isEyeProtectionTheme()) {
                mCenterMenuItem.loadMenu(Tag_Activity);
            } else {
                // menu variants for the eye-protection theme
                if (200 == Tag_Activity) {
                    mCenterMenuItem.loadMenu(202);
                } else if (201 == Tag_Activity) {
                    mCenterMenuItem.loadMenu(203);
                }
            }
            mCenterMenuPanel = new CenterMenuView(mContext, mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(),
                    mCenterMenuItem.getActionCodes());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            // Casts mContext to Activity, so this page must be hosted with an Activity context.
            wm = ((Activity) mContext).getWindowManager();
            int width = CenterMenuView.getScreenDimension(mContext);
            mCenterMenuPanel.show(wm);
            
            lp = new WindowManager.LayoutParams(
                    width, 
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    0,
                    0,
                    1000,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ;
            
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    /**
     * Parses the clicked view's tag as an int. Tag 0 refreshes, 5 opens help, 6 opens the quit
     * alert, 32 and 33 log in, and 46 toggles eye protection; other tags leave the menu open, and
     * a non-numeric tag throws NumberFormatException.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag().toString());
            switch (tag) {
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            case 5:
                mCenterMenuPanel.dismiss();
                Intent helpintent = new Intent(mContext, HelpMainPage.class);
                mContext.startActivity(helpintent);
                break;

            case 6:
                mCenterMenuPanel.dismiss();
                Intent it = new Intent(mContext, ShowQuitAlert.class);
                mContext.startActivity(it);
                break;
                
            case 32:
            case 33:
                mCenterMenuPanel.dismiss();
                Context mCtx = mContext;
                int loginType = LoginManager.getLoginType();
                LoginManager.login(mCtx);

                break;
            case 46:
                boolean isEyeProtectionTheme = AppPrefs.isEyeProtectionTheme();
                mCenterMenuPanel.dismiss();
                // When eye protection is off, applyDayMode runs and the preference becomes true;
                // otherwise applyMode runs and it becomes false.
                if (!isEyeProtectionTheme) {
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setEyeProtectionTheme(true);
                } else {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setEyeProtectionTheme(false);
                }
                break;

            default:
                break;
            }
        }
    };

    // reports a page load timeout on the UI thread
    private static class TimeoutTask extends TimerTask {

        /**
         * A strong reference that keeps the page reachable until the timer fires or is cancelled.
         */
        private final InnerWebPage mPage;

        TimeoutTask(InnerWebPage page) {
            mPage = page;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message; mTimeoutHandler ignores
            // what and treats any message as a timeout.
            mPage.mTimeoutHandler.sendEmptyMessage(0);
        }
    }

}
