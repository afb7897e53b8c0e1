/*
 * Hosts one web page in a WebView inside an activity, with pull-to-refresh, a block progress bar,
 * a loading overlay, a 45-second load timeout and a menu-key popup. Intent extras supply the start
 * URL and entry flags, and the first load happens in onResume. Every navigation is routed through
 * loadUrl, which picks the cache mode and arms the timeout. The WebViewClient callbacks then flip
 * the shared flags mHasCanceled, mHasEverSucceeded and mIsErrorPage, show the page or the bundled
 * error page, set the title and send page-timing events. Broadcasts can force reloads or close the
 * page, and clear releases everything on destroy.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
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
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.gexin.GexinManager;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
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
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonWebPage extends CMActivity implements PullRefreshListener {

    /**
     * Compared with the "right_icon" intent extra in initView: the value "1" shows the settings
     * button, and any other value or no extra shows the bookstore button.
     */
    public static String TOP_TITLE_ID_BOOKSTORE = "0"; // 右边显示“书城”

    public static String TOP_TITLE_ID_SETTING = "1"; // 右边显示“设定”

    /**
     * Points at the most recently created page; onCreate finishes any earlier instance, and clear
     * resets it only while it still points at this one.
     */
    private static CommonWebPage mInstance;

    public static final String SHOW_BACK_MM_BAR = "SHOW_BACK_MM_BAR";
    /**
     * Static, so getBackToMMStatus reports the flag read from the latest page's intent; clear does
     * not reset it.
     */
    private static boolean mShowBackMMBar = false;
    private View mBackMMView;

    private final String TAG = "CommonWebPage";

    public String mUrl;
    String prevUrl;
    /**
     * 页面内容容器
     */
    private FrameLayout mPageContentLayout;
    FrameLayout mContentLayout;

    /**
     * 点击进来的标签
     */
    String mTitleText;

    /**
     * 显示WebView 的下拉刷新头部。
     */
    private HeaderPanel mPullRefreshView;

    /**
     * Milliseconds, so a load that shows no success for 45 seconds is treated as failed by
     * TimeoutTask.
     */
    private final int TIME_OUT_DELAY = 45000;

    /**
     * Non-null exactly while a timeout is pending; startTimeoutTimer does nothing while it is set,
     * so the deadline runs from the first start, not the latest.
     */
    private Timer mTimer;
    /**
     * 显示页面的WebView
     */
    FilterWebView mWebView;
    /**
     * 进度条
     */
    ProgressBarImplBlock mProgressBar;

    /**
     * 弹出的菜单
     */
    CenterMenuView mCenterMenuPanel;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Snapshot of mWebView.getMMState taken in initView and compared again in onResume to detect a
     * change while the page was in the background.
     */
    private int mMMStatus;

    String mTitlePersonal = "";

    private ToolbarMenuConfig mCenterMenuItem;
    private int mIconId = 0;

    private boolean mIsKeyDown = false;
    /**
     * Starts true, so the first onResume sees a canceled state and performs the initial load with
     * loadUrl(mUrl, false); loadUrl sets it false, and errors and the timeout set it back to true.
     * While it is true, finish and resource callbacks are not counted as success.
     */
    boolean mHasCanceled = true;
    /**
     * When true, onResume does a forced reload (no cache, session storage cleared) instead of a
     * plain load; loadUrl clears it again.
     */
    boolean mNeedRefresh = false;
    /**
     * True once any load of this page has been seen to succeed; it decides whether the back-bar is
     * hidden on a new load and whether back closes the activity.
     */
    boolean mHasEverSucceeded = false;
    boolean mIsFromNotice = false;

    private boolean isFromMyspace = false;
    GexinItemData mGexinItemData;

    /** 从个人中心进来的  */
    boolean mIsFromPersonal = false;
    /**
     * While true, every tracking branch in onPageStarted and onPageFinished is skipped.
     */
    boolean cmTrackRefresh = false;
    /**
     * Path fragments found with indexOf in the token-stripped URL to pick which page-timing events
     * to send.
     */
    private final String BOOK_LISTEN_DETAIL_URL = "rbc/v.jsp";
    private final String COMIC_IMAGE_DETAIL_URL = "mbc/v.jsp";
    private final String MAGZINE_DETAIL_URL = "cbc/v.jsp";
    private final String MY_BOOK_MARK = "http://portal.readsite.example/rbc/p/mybookmark.jsp";

    /**
     * Set whenever the bundled error page is loaded, so its finish is handled like a page instead
     * of closing the activity on the about:blank check; reset after a successful finish.
     */
    boolean mIsErrorPage = false;
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own; every link either
            // starts an intent, is dropped, or goes through this activity's loadUrl.
            boolean override = true;
            // Everything after "sms:" becomes the smsto target, e.g. "sms:100" opens the send
            // screen for "smsto:100".
            if (url.indexOf("sms:") != -1) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent sendIt = new Intent(Intent.ACTION_SENDTO, uri);
                CommonWebPage.this.startActivity(sendIt);
            } else if (!url.contains("tel:")) {
                // Links to this one host are not loaded; the bundled error page is shown in their
                // place.
                if(url.contains("http://m.partnersite.example")){
                    view.loadDataWithBaseURL("file:///android_asset/error.html",
                            ErrorMessages.readAsset(CommonWebPage.this, "error.html"), "text/html",
                            "utf-8", null);
                    mIsErrorPage = true;
                }else if(url.contains("grnc_android.jsp") || url.contains("grtx_android.jsp")){
                    loadUrl(url, true);
                }else{
                    loadUrl(url, false);
                }
            }
            return override;
        }

        /**
         * 开始加载 URL,更新进度条。
         */
        @Override
        public void onPageStarted(WebView view, String mUrl, Bitmap bitmap) {
            // The parameter named mUrl hides the field, so the field is written through
            // CommonWebPage.this.mUrl below.
            if (mProgressBar != null) {
                mProgressBar.startLoad();
            }
            Logger.error(TAG, "onPageStarted URL=" + mUrl);
            // A blank page starting to load closes the activity.
            if (mUrl.contains("about:blank")) {
                CommonWebPage.this.finish();
            } else {
                // Only http URLs that pass isUrlValide and are not the "/l/s.jsp" page are
                // remembered, so refresh and onResume reload the last real page rather than an
                // intermediate one.
                if(mUrl.contains("http") && !mUrl.contains("/l/s.jsp") && FilterWebView.isUrlValide(mUrl)) {
                    CommonWebPage.this.mUrl = mUrl;
                }
                // The title-bar search button is shown only on these list and detail pages and
                // hidden on every other page.
                if(mUrl.contains("tobookdetails")
                    || mUrl.contains("tomagazinedetails")
                    || mUrl.contains("ytMore_android")
                    || mUrl.contains("skfl_android")
                    || mUrl.contains("shuku_class.html")
                    || mUrl.contains("yuedu_class_")
                    || mUrl.contains("ytPhb_android.jsp")
                    || mUrl.contains("android_cyphb.jsp")
                    || mUrl.contains("android_rsb.jsp")
                    || mUrl.contains("listBook_ios.jsp?")
                    || mUrl.contains("sd_android.jsp")) {
                    setTitleBarSearchVisibility(View.VISIBLE);
                } else {
                    setTitleBarSearchVisibility(View.GONE);
                }

                if(TrackHelper.debugMode) {
                    // Stripping the tokenid parameter lets two visits to the same page with
                    // different tokens compare equal to prevUrl.
                    String urlParas = getUrlNoToken(mUrl);
                    // matches needs the whole string to match, hence the leading and trailing
                    // ".*"; e.g. ".../rbc/123/index.htm?a=1" matches, and since \\d* allows no
                    // digits, ".../rbc//index.htm" matches too.
                    Pattern pattern = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                    Pattern pattern1 = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                    Pattern pattern2 = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                    Matcher m = pattern.matcher(urlParas);
                    Matcher m1 = pattern1.matcher(urlParas);
                    Matcher m2 = pattern2.matcher(urlParas);
                    // Branches are tried in order and the first hit wins; each starts a timed
                    // event whose key pair is ended with the same names in onPageFinished, and
                    // none fires when the page equals prevUrl.
                    if(!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(BOOK_LISTEN_DETAIL_URL) >= 0 || m.matches())) {
                            //书籍听书详情页打点
                            startTrackOnEvent("rate_visBoOLDetail", "");
                            onKVEventStart("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
                    }else if(!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(MAGZINE_DETAIL_URL) >= 0 || m1.matches())){
                            //杂志详情页打点
                            startTrackOnEvent("rate_visMagDetail", "");
                            onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
                    }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(COMIC_IMAGE_DETAIL_URL) >= 0 || m2.matches())) {
                        //漫画图说详情页打点开始
                        startTrackOnEvent("rate_visComOrImaDe", "");
                        onKVEventStart("time_comOrImaDetail", "time_comicOrImageDetail");
                    }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && urlParas.indexOf(MY_BOOK_MARK) >= 0){
                        //我的书签页面打点开始
                        Logger.debug("TrackLog", "book_mark onPageStarted....");
                        onKVEventStart("time_myBookMark", "tmbm_myBookMark");
                    }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && urlParas.indexOf("MyPHomepage.jsp") >= 0){
                        //个人中心页面打点
                        Logger.debug("TrackLog", "person space onPageStarted....");
                        onKVEventStart("time_personSpace", "tps_personSpace");
                        startTrackOnEvent("rate_visitMySpace", "");
                    }
                }
                // Arms the timeout for this page; if one is already pending, that earlier deadline
                // stays in force.
                startTimeoutTimer();
            }
        }

        /**
         * 加载URL结束。
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.error(TAG, "onPageFinished URL=" + url);
            // A null or empty finished URL closes the activity.
            if (url == null || url.equals("")) {
                CommonWebPage.this.finish();
            } else if (!url.contains("about:blank") || mIsErrorPage) {
                // A finish is only counted as success if nothing canceled the load since the last
                // loadUrl.
                if (!mHasCanceled) {
                    mHasEverSucceeded = true;
                    pullRefreshFinish(true);
                    // The title comes from the page unless it is empty or "about:blank", then from
                    // the personal-center title; book and magazine detail pages always get a fixed
                    // string resource.
                    mTitleText = view.getTitle();
                    if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
                        setTitleBarText(mTitleText);
                    } else if (mIsFromPersonal) {
                        setTitleBarText(mTitlePersonal);
                    }
                    if (url.contains("tobookdetails")) {
                        setTitleBarText(getResources().getString(R.string.book_details_text));
                    }
                    if (url.contains("tomagazinedetails")) {
                        setTitleBarText(getResources().getString(
                                R.string.magazine_details_text));
                    }

                    // The WebView has been INVISIBLE since initView and becomes visible on the
                    // first success; the loading overlay is then removed.
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    hideLogionLoadingHintView();

                    if(TrackHelper.debugMode) {
                        String urlParas = getUrlNoToken(url);
                        Pattern pattern = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                        Pattern pattern1 = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                        Pattern pattern2 = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                        Matcher m = pattern.matcher(urlParas);
                        Matcher m1 = pattern1.matcher(urlParas);
                        Matcher m2 = pattern2.matcher(urlParas);
                        if(!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(BOOK_LISTEN_DETAIL_URL) >= 0 || m.matches())) {
                                    // prevUrl changes only when a tracked category finishes, so
                                    // reloading the same tracked page does not send its events
                                    // again.
                                    prevUrl = url;
                                    //书籍听书页打点，pv
                                    startTrackOnEvent("rate_visBoOLDetailS", "");
                                    onKVEventEnd("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
                        }else if(!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(MAGZINE_DETAIL_URL) >= 0 || m1.matches())){
                                    prevUrl = url;
                                    //杂志详情页打点
                                    startTrackOnEvent("rate_visMagDetailS", "");
                                    onKVEventEnd("time_magzineDetail", "tmd_magzineDetail");
                        }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && (urlParas.indexOf(COMIC_IMAGE_DETAIL_URL) >= 0 || m2.matches())) {
                                    prevUrl = url;
                                    //漫画图说详情页打点
                                    startTrackOnEvent("rate_visComOrImaDeS", "");
                                    onKVEventEnd("time_comOrImaDetail", "time_comicOrImageDetail");
                        }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && urlParas.indexOf(MY_BOOK_MARK) >= 0){
                                    //我的书签页面打点
                                    prevUrl = url;
                                    Logger.debug("TrackLog", "book_mark onPageFinished....");
                                    onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
                        }else if (!cmTrackRefresh && !urlParas.equalsIgnoreCase(prevUrl) && urlParas.indexOf("MyPHomepage.jsp") >= 0){
                                    //个人中心页面打点
                                    prevUrl = url;
                                    Logger.debug("TrackLog", "person space onPageFinished....");
                                    onKVEventEnd("time_personSpace", "tps_personSpace");
                                    startTrackOnEvent("rate_visitMySpaceS", "");
                        }
                    }
                    // Success ends the pending timeout and clears the error-page state.
                    stopTimeoutTimer();
                    mIsErrorPage = false;
                }

                // The notice item from the intent is handled once, after the first finished load,
                // then the flag is cleared.
                if (mIsFromNotice) {
                    GexinManager.getInstance(CommonWebPage.this).handlePushItem(mGexinItemData);
                    mIsFromNotice = false;
                }
            } else {
                // A blank page that is not the error page closes the activity.
                CommonWebPage.this.finish();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any SSL error, then takes the same path as onReceivedError:
            // marks the load failed, ends the pull, shows the bundled error page and stops the
            // timeout.
            handler.cancel();
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.readAsset(CommonWebPage.this, "error.html"), "text/html",
                    "utf-8", null);
            mIsErrorPage = true;
            // 设置错误页背景色
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the load failed so later finish callbacks do not count as success, then swaps
            // in the bundled error page.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.readAsset(CommonWebPage.this, "error.html"), "text/html",
                    "utf-8", null);
            // 设置错误页背景色
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            mIsErrorPage = true;

            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.error(TAG, "onLoadResource URL=" + url);
            // Any valid resource URL loaded after loadUrl already counts as success, so the page
            // can become visible and the timeout stop before onPageFinished arrives.
            if (!mHasCanceled && StringUtil.isValidUrl(url)) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }
    };

    private LogionLoadingHintView mLogionLoadingHintView;

    /**
     * Built without a Looper while the activity is constructed, so it runs on that thread;
     * TimeoutTask sends it message 3 so pullRefreshFinish runs there instead of on the timer
     * thread.
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean successed = false;

            switch (msg.what) {
                case 2:
                    // Message 2 treats a page whose progress reached 100 as loaded and shows it.
                    if (mWebView != null && mWebView.getProgress() == 100) {
                        successed = true;
                    }
                    break;
                case 3:
                    pullRefreshFinish(false);
                    break;
                default:
                    break;
            }
            if (successed) {
                mHasEverSucceeded = true;
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                hideLogionLoadingHintView();
            }
        }

    };

    /**
     * Registered in initData and unregistered in clear; the four actions it handles are the ones
     * added to the filter there.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown while handling a broadcast is logged and not rethrown.
            try {
                String action = intent.getAction();
                if ("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
                    // 用户登录或切换账号后刷新页面
                    if (mUrl.contains("http://portal.readsite.example/hbc/p/MyPHomepage.jsp?vt=3")) {
                        loadUrl(mUrl, false);
                    } else {
                        // Uses flags set on the FilterWebView to tell three cases apart: this
                        // account logged in, session expired, or a local account switch.
                        if (mWebView.mLoginB) {// 本账号登录
                            mWebView.mLoginB = false;
                        } else if (mWebView.sessionOut) {// session过期
                            mNeedRefresh = true;
                            mWebView.sessionOut = false;
                            // On session expiry with a non-empty success URL, cookies are cleared
                            // and that URL is force-reloaded, and loadUrl clears mNeedRefresh
                            // again; with no success URL, mNeedRefresh stays true so the next
                            // onResume does a forced reload of mUrl.
                            if (mWebView.getSuccessUrl() != null
                                    && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                                mWebView.clearCookies(CommonWebPage.this);
                                loadUrl(mWebView.getSuccessUrl(), true);
                            }
                        } else {// 本地账号切换登录
                            mNeedRefresh = false;
                        }
                    }
                } else if ("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
                    refresh();
                } else if("VOICESEARCH".equals(action)){
                    // The keyword is appended as a parameter, e.g. a URL "...?q=1" and keyword
                    // "abc" load "...?q=1&kw=abc"; nothing loads if the URL is missing or fails
                    // isUrlValide.
                    String keyword = intent.getStringExtra("KEYWORD");
                    String tempurl = intent.getStringExtra("URL");
                    if (tempurl != null && FilterWebView.isUrlValide(tempurl)) {
                        mWebView.loadUrl(tempurl + "&kw=" + keyword);
                    }
                } else if ("FINISH_COMMON_WEB_PAGEcom.evnoto.client".equalsIgnoreCase(action)) {
                    finish();
                }
            } catch (Exception ex) {
                Logger.error("xr", "[CommonWebPage] onReceive() e = " + ex);
            }
        }
    };


    public String getUrl() {
        return mUrl;
    }

    /**
     * Null before any page is created and after the current one is cleared.
     */
    public static CommonWebPage getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps a single live page: an older instance is closed when a new one starts.
        if (mInstance != null && mInstance != this) {
            mInstance.finish();
            mInstance = null;
        }
        mInstance = this;
        setContentView(R.layout.common_simple_page_layout);

        // initData must come first, because initView reads the entry flags such as mShowBackMMBar
        // and mIsFromPersonal that it sets.
        initData();
        initView();

        // The menu-key flag is looked up by reflection as a public field; if it cannot be found or
        // read, the exception is ignored and the window keeps its default flags.
        try {
            Field field = null;
            field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int flags = field.getInt(null);
            this.getWindow().addFlags(flags);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void initData() {
        getIntentData();
        // 注册receiver
        IntentFilter mIntentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
        mIntentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
        mIntentFilter.addAction("FINISH_COMMON_WEB_PAGEcom.evnoto.client");
        mIntentFilter.addAction("VOICESEARCH");
        // The receiver is registered once per created page and must be matched by the
        // unregisterReceiver in clear.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * 获取Intent传输内容
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing or empty URL extra closes the activity; finish does not stop execution, so the
        // remaining extras are still read.
        if (intent.getStringExtra("URL") == null
                || intent.getStringExtra("URL").length() <= 0) {
            this.finish();
        } else {
            String tempUrl = intent.getStringExtra("URL");
            // A URL that fails isUrlValide is not stored, so mUrl keeps its previous value.
            if(FilterWebView.isUrlValide(tempUrl)) {
                mUrl = tempUrl;
            }
        }

        mIsFromPersonal = intent.getBooleanExtra("isFromPersonal", false);
        mIsFromNotice = intent.getBooleanExtra("isFromNotice", false);
        isFromMyspace = intent.getBooleanExtra("isFromMyspace", false);
        if (mIsFromNotice) {
            mGexinItemData = (GexinItemData) intent.getSerializableExtra("GexinItemData");
        }
        // The icon ID defaults to -1 when the extra is absent; the title read here is used when
        // the page provides none.
        if (mIsFromPersonal) {
            // 获取标签ID
            mIconId = getIntent().getIntExtra("PERSONAL_INT", -1);
            // 获取标题名称
            mTitlePersonal = getIntent().getStringExtra("PERSONAL_INT_TITLE");
        }

        mShowBackMMBar = intent.getBooleanExtra(SHOW_BACK_MM_BAR, false);
    }

    /**
     * 初始化共享主件
     */
    private void initView() {
        mBackMMView = findViewById(R.id.common_secondary_mm_bar);
        // The back-bar always exits the whole app through LocalMainActivity, not just this page.
        mBackMMView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocalMainActivity.getInstance().exitApp();
            }
        });
        if (mShowBackMMBar) {
            mBackMMView.setVisibility(View.VISIBLE);
        }
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        Intent intent = getIntent();
        String rightIcon = intent.getStringExtra("right_icon");
        // Shows the settings button only when right_icon equals TOP_TITLE_ID_SETTING; the
        // personal-center entry also shows the bookstore button below.
        if (intent != null && rightIcon != null && rightIcon.equals(TOP_TITLE_ID_SETTING)) {
            setTitleBarSettingVisibility(View.VISIBLE);
        } else {
            setTitleBarBookStoreVisibility(View.VISIBLE);
        }
        // 从个人中心进来 mIsFromPersonal ＝ true 书城可点击
        if (mIsFromPersonal) {
            setTitleBarBookStoreVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = null;
        // The anonymous subclass sends FilterWebView's refreshView requests to refreshWebPage,
        // which may redirect them.
        mWebView = new FilterWebView(this) {
            @Override
            protected void refreshView() {
                refreshWebPage();
            }
        };
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(params);
        mWebView.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);

        mMMStatus = mWebView.getMMState(this);

        mContentLayout = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mContentLayout.setLayoutParams(params);

        // The progress bar is bound to the WebView and added after it, so it is drawn above the
        // page.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);

        mContentLayout.addView(mWebView);
        mContentLayout.addView(mProgressBar.getProgressBar());

        TrackHelper.getInstance();
        // The JS interface is attached only in debug mode, using the progress bar's chrome client.
        if(TrackHelper.debugMode) {
            new CPlusBJsInterface(this, mWebView, mProgressBar.mWebChromeClient);
        }

        // HeaderPanel wraps the content layout to add pull-to-refresh, with this activity as the
        // listener that pullRefreshStart answers.
        mPullRefreshView = new HeaderPanel(this, mContentLayout, mWebView, this);

        // 初始化进度加载页
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
                R.layout.logion_loading_data_hint, null);

        mPageContentLayout.addView(mPullRefreshView);
        // The page stays hidden until a load succeeds; the loading overlay is added last so it
        // sits above everything.
        mWebView.setVisibility(View.INVISIBLE);

        // 最后添加进度加载页，放于最上层
        mPageContentLayout.addView(mLogionLoadingHintView);

    }

    @Override
    public void onBackClickListener() {
        // Closes the page when offline, on the personal home page, or when nothing has loaded yet.
        if (!NetworkManager.getInstance().isConnected()
                || (mUrl != null && mUrl.contains("http://portal.readsite.example/hbc/p/MyPHomepage.jsp?vt=3"))
                || !mHasEverSucceeded) {
            finish();
        }
        if(isFromMyspace){
            LocalMainActivity.getInstance().showPersonalTabFromMenu();
        }
        // Runs the page's own back script by loading the asset's JavaScript into the WebView.
        String javascript = mWebView.getJavaScript("c2b_pressGoBack.js");
        mWebView.loadUrl("javascript:" + javascript);
    }

    /**
     * connect_url
     *
     * @param url
     */
    final void loadUrl(String url, boolean reload) {
        if (mWebView != null) {
            // The timeout is armed and mHasCanceled cleared before loading, so the coming
            // callbacks can count as success.
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;
            if(FilterWebView.isUrlValide(url)) {
                mUrl = url;
            }
            // Cache rules: pages from the personal space always skip the cache; elsewhere a reload
            // skips it and clears session storage first, and a plain load prefers cached copies;
            // on a non-reload load, a page that has ever succeeded hides the back-bar.
            if(isFromMyspace){
                if (reload) {
                    mWebView.loadUrl("javascript:clearSessionStorage()");
                } else if(mHasEverSucceeded){
                    hideBackToMMBar();
                }
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else if (reload) {
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                if(mHasEverSucceeded){
                    hideBackToMMBar();
                }
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * Forced reload of the current page, bypassing the cache.
     */
    final void refresh() {
        loadUrl(mUrl, true);
    }

    public void loadUrlFirst() {
        if (mWebView != null) {
            loadUrl(mUrl,true);
        }
    }

    /**
     * 取消进度页加载 并删除
     */
    final void hideLogionLoadingHintView() {
        // Stops the overlay's animation and detaches it; reached from several success and error
        // paths.
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stop();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }

    /**
     * Schedules a single TimeoutTask to fire after TIME_OUT_DELAY unless one is already pending.
     */
    final void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * Synchronized because both the UI thread and TimeoutTask on the timer thread call it; nulling
     * mTimer lets the next startTimeoutTimer schedule again.
     */
    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // If the state checked by getMMState changed while the page was in the background, a
        // forced reload is scheduled.
        if (mMMStatus != mWebView.getMMState(this)) {// 免流状态在此activity失去焦点期间改变
            mNeedRefresh = true;
            mMMStatus = mWebView.getMMState(this);
        }
        // A forced reload takes precedence; otherwise a canceled or never-started load is retried
        // with a plain load, and a page that loaded fine is left alone.
        if (mNeedRefresh) {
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
        clear();
    }

    private TimeoutTask mTimeoutTask;

    /**
     * Runs on the Timer's thread: marks the load failed, asks mTimeoutHandler to end the pull
     * refresh on the UI thread, and frees the timer so a new one can start.
     */
    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            mHasCanceled = true;
            mHasEverSucceeded = false;
            mTimeoutHandler.sendEmptyMessage(3);
            stopTimeoutTimer();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDisposed = false;
        // A menu-key press is consumed: it rebuilds the popup menu and attaches it to the window
        // if it is not already attached; other key events go to the normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            try
            {
                isDisposed = true;
                startTrackOnEvent("my_click_menu", "");
                setCenterMenuPanel();
                if (mCenterMenuPanel.getParent() == null) {
                    windowManager.addView(mCenterMenuPanel, layoutParams);
                }
            }catch(Exception ex)
            {
                Logger.error("xr", "[CommonWebPage] dispatchKeyEvent() e = " + ex);
            }
        } else {
            isDisposed = super.dispatchKeyEvent(event);
        }
        return isDisposed;
    }

    /**
     * 设置弹出菜单内容
     */
    private void setCenterMenuPanel() {
        // Any previous popup is dismissed and rebuilt, so the menu always reflects the current
        // theme.
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.dismiss();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new ToolbarMenuConfig();
            if(!AppPrefs.isNightTheme()){
                // The menu set passed to loadMenu depends on whether the night theme is active.
                mCenterMenuItem.loadMenu(77);
            }else{
                mCenterMenuItem.loadMenu(91);
            }
            mCenterMenuPanel = new CenterMenuView(this, mCenterMenuItem.getIconIds(),
                    mCenterMenuItem.getTitleIds(), mCenterMenuItem.getActionCodes());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            windowManager = getWindowManager();
            mCenterMenuPanel.show(windowManager);
            // The popup width comes from OrientationUtils, and the popup is anchored to the bottom
            // centre.
            int w = OrientationUtils.getOrientationSize(CommonWebPage.this);

            // 设置Menu布局位置
            layoutParams = new WindowManager.LayoutParams(w,
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_DITHER
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSPARENT);

            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The clicked item's tag is parsed as an int; tag 0 refreshes, tag 46 toggles the
            // theme, and any other tag does nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:// 刷新
                    mCenterMenuPanel.dismiss();
                    refresh();
                    startTrackOnEvent("my_menu_refresh", "");
                    break;
                case 46: {
                    //适时判断缓存中的主题类型
                    boolean isNightTheme = AppPrefs.isNightTheme();
                    if (TrackHelper.debugMode) {
                        if (!isNightTheme) {
                            startTrackOnEvent("my_menu_night", "");
                        } else {
                            startTrackOnEvent("my_menu_day", "");
                        }
                    }
                    mCenterMenuPanel.dismiss();
                    // Toggles the stored night-theme preference and applies the matching colour
                    // overlay.
                    if (!isNightTheme) {// 当前被选中的只日间主题，则要切换成夜间
                        ColorMaskOverlay.getInstance().applyDayMode();
                        AppPrefs.setNightTheme(true);
                    } else {
                        ColorMaskOverlay.getInstance().applyMode();
                        AppPrefs.setNightTheme(false);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on key down so the default handling never closes the activity;
                // the action happens on key up.
                mIsKeyDown = true;
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back runs only when its key down was also seen by this activity, so a release left
            // over from another screen is ignored.
            if (mIsKeyDown) {
                mIsKeyDown = false;
                onBackClickListener();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void pullRefreshStart() {
        try{
            refresh();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The two personal pages are refreshed by loading a fixed page instead of themselves; any
     * other URL reloads as is.
     */
    final void refreshWebPage() {
        try
        {
            String refreshUrl = mUrl;
            if (mUrl.contains("grtx_android.jsp") || mUrl.contains("grnc_android.jsp")) {
                refreshUrl = "http://portal.readsite.example/hybc/p/gr_android.jsp?vt=3";
                Logger.error("xr", "[CommonWebPage] refreshWebPage 2 refreshUrl = " + refreshUrl);
            }
            loadUrl(refreshUrl, true);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ends the pull-to-refresh animation on both success and failure.
     */
    public void pullRefreshFinish(boolean isSuccess) {
        if (mPullRefreshView != null) {
            mPullRefreshView.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 数据改变刷新列表
        if (resultCode == 2) {
            refresh();
        }
    }

   // 去掉url中的tokenid参数
    final String getUrlNoToken(String url){
       // An empty or null URL gives null; otherwise everything from the first "&tokenid=" on is
       // dropped, e.g. "a.jsp?x=1&tokenid=9&y=2" becomes "a.jsp?x=1".
       if(url == null || url.equalsIgnoreCase("")){
           url = null;
       }else{
           int index = 0;
           index = url.indexOf("&tokenid=");
           if (index != -1) {
               url = url.substring(0, index);
           }
       }
       return url;
   }

    public static boolean getBackToMMStatus() {
        return mShowBackMMBar;
    }

    public void hideBackToMMBar() {
        mBackMMView.setVisibility(View.GONE);
    }

    @Override
    public void clear() {
        // Cancels timers and the receiver first so no callback touches parts freed below.
        super.clear();
        
        if(mTimeoutTask != null) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        
        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
        
        stopTimeoutTimer();
        
        if(mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }
        
        try {
            JSWebView.clearHTTPCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The WebView is detached from its parent and loading stopped before destroy is called.
        if (mWebView != null) {
            if(mContentLayout != null) {
                mContentLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }

        if (mPageContentLayout != null) {
            mPageContentLayout.removeAllViews();
            mPageContentLayout.setBackgroundDrawable(null);
            mPageContentLayout = null;
        }
        
        if(mProgressBar != null) {
            mProgressBar.clear();
            mProgressBar = null;
        }
        
        if(mPullRefreshView != null) {
            mPullRefreshView.release();
            mPullRefreshView = null;
        }
        
        mUrl = null;
        mTitleText = null;
        
        mGexinItemData = null;
        
        if(mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }
        
        if(mCenterMenuItem != null) {
            mCenterMenuItem.clearMenus();
            mCenterMenuItem = null;
        }
        
        windowManager = null;
        layoutParams = null;
        
        if(mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.setBackgroundDrawable(null);
            mContentLayout = null;
        }
        
        if(mLogionLoadingHintView != null) {
            mLogionLoadingHintView.release();
            mLogionLoadingHintView = null;
        }
        
        prevUrl = null;
        
        mPopupMenuClickListener = null;
        mTimeoutHandler = null;
        mWebViewClient = null;
        
        if(mBackMMView != null) {
            mBackMMView.setBackgroundDrawable(null);
            mBackMMView = null;
        }
        
        // Resets the static reference only if no newer page has replaced it.
        if(mInstance == this) {
            mInstance = null;
        }
    }
}
