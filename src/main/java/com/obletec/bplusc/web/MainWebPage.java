/*
 * Shows a web page for a bottom-navigation tab inside a pull-to-refresh panel, and also handles a
 * 45-second load timeout, a popup menu opened by the menu key, and the app update check. Loads go
 * through loadUrl(url, isRefresh), which starts the timeout timer, clears the canceled and refresh
 * flags, and picks the cache mode; the Timer thread posts to mTimeoutHandler, which stops the load
 * on the handler's thread. The flags mHasCanceled and mNeedRefresh are shared by the broadcast
 * receiver, the page callbacks, onResume and the per-tab save/restore pair, and onResume turns
 * them into a cached or uncached reload. updatePageVariables must run before savePageVariables and
 * GetBottomNaviTag, since both read mDataMap, and clear releases the receiver, timer, WebView and
 * views.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.json.JSONObject;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.FloatWindowManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.layout.MyPageUnloginView;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginMenuOption;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.BaseBookShelfView;
import com.obletec.bplusc.reader.ui.mainscreen.PageController;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.stonesun.mandroid.itf.CPlusBJsInterface;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PullRefreshListener because initView passes this object to the HeaderPanel, which
 * calls pullRefreshStart back on a pull.
 */
public class MainWebPage extends BaseBookShelfView implements PageController, PullRefreshListener {
    private final String TAG = "MainWebPage";

    /**
     * Keys of the per-tab variable maps: savePageVariables writes them and updatePageVariables
     * reads them.
     */
    private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";
    private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";
    private final String VARIABLE_TAG_URL          = "VARIABLE_TAG_URL";

    /**
     * Load timeout in milliseconds: 45000 is 45 seconds, after which TimeoutTask stops the page
     * load.
     */
    private final int    TIME_OUT_DELAY            = 45000;
    public static final String MY_PERSON_SPACE      = "http://wap.books.example/hbc/p/MyPHomepage.jsp?vt=3";
    public static final String MY_PERSON_SPACE_MINI = "MyPHomepage.jsp";
    public static final String C_SHARE_PAGE         = "http://wap.books.example/rbc/p/CsharePage.jsp?vt=3";
    
    private final String BOOK_RECOMMEND_BOUTIQUE_URL_MINI         = "zonghesy.jsp";
    private final String BOOK_RECOMMEND_PUBLISH_URL  = "http://wap.books.example/rbc/p/t_pwpd.jsp";
    private final String BOOK_MEMBER_URL_MINI         = "huiyuan.jsp";
    private final String BOOK_CLASSIFY_URL  		 = "http://wap.books.example/rbc/p/tsfl.jsp";
    private final String BOOK_RANK_URL     			 = "http://wap.books.example/rbc/p/sort.jsp";
    private final String BOOK_SALE_URL     			 = "http://wap.books.example/rbc/p/tejia.jsp";
    
    public final String MAGZINE_CLASSIFY_URL     			 = "http://wap.books.example/mbc/p/zzfl.jsp";
    public final String MAGZINE_COLUMN_URL     			 = "http://wap.books.example/mbc/p/fashion.jsp";
    public final String MAGZINE_RANK_URL     			 = "http://wap.books.example/mbc/p/phym.jsp";//排行
    private final String MAGZINE_FOCUS_URL     			 = "http://wap.books.example/mbc/p/zzsy.jsp";
    private final String MAGZINE_BREED_URL     			 = "http://wap.books.example/mbc/p/test_ppsy.jsp";
    
    private final String COMIC_RECOMMEND     			 = "http://wap.books.example/cbc/p/cartoon.jsp";
    private final String COMIC_CATALOG     			 = "http://wap.books.example/cbc/p/mon_pay_index.jsp";
    private final String COMIC_CLASSIFY     			 = "http://wap.books.example/cbc/p/category.jsp";
    private final String COMIC_RANK     			 = "http://wap.books.example/cbc/p/cartoonRank.jsp";//排行
    private final String COMIC_ACTIVE			     = "http://wap.books.example/cbc/p/manhuahuodong.jsp";//活动
    
    private final String LISTEN_RECOM			      =  "http://wap.books.example/rbc/p/tsSpecial.jsp";
    private final String LISTEN_CATALOG			      =  "http://wap.books.example/rbc/p/baoyue_ts.jsp";
    private final String LISTEN_CLASSIFY			      =  "http://wap.books.example/rbc/p/category_ts.jsp";
    private final String LISTEN_RANK			      =  "http://wap.books.example/rbc/p/paihang.jsp";
    private final String LISTEN_SALE			      =  "http://wap.books.example/rbc/p/tjPage.jsp"; // 特价
    
    private final String PAPER_FOCUS			          =  "http://wap.books.example/bbc/p/jujiao.jsp";
    private final String PAPER_SUB_MY_SUB			      =  "http://wap.books.example/bbc/p/dingyue.jsp";
    private final String PAPER_TOP_EDIT_TOP			      =  "http://wap.books.example/bbc/p/huati.jsp";
    private final String PAPER_PIC_HOT_PIC			      =  "http://wap.books.example/bbc/p/bookPic_First.jsp";
    private final String PAPER_SUB_CENTER			      =  "http://wap.books.example/bbc/p/dingyue_center.jsp";
    
    private final String PICTURE_RECOMMEND			     =  "http://wap.books.example/cbc/p/photo_pic.jsp";
    private final String PICTURE_CATALOG			      =  "http://wap.books.example/cbc/p/baoyue_pic.jsp";
    private final String PICTURE_CLASSIFY			      =  "http://wap.books.example/cbc/p/category_tp.jsp";
    private final String PICTURE_RANK			      =  "http://wap.books.example/cbc/p/tp_ph.jsp";

    /**
     * Saved state per tab. The key is the tab's data map and the value is a map of the
     * VARIABLE_TAG_* entries; HashMap keys compare by content, so a later data map with equal
     * entries finds the same saved state.
     */
    private HashMap mTabVariablesMap               = new HashMap();
	String mBottomNavigationTabTag;
	FilterWebView mWebView;
	ProgressBarImplBlock mProgressBar;
	ProgressBarImplBlock mListenProgressBar;
	private boolean mIsFirstLoad;
	private NaviListener mNaviListener;
	String mUrl;
	private FrameLayout mContentLayout;

	private HeaderPanel mPullRefreshView;
	private WindowManager wm;
	private WindowManager.LayoutParams lp;

	private HashMap mDataMap;

	boolean mIsFromPersonalPage;
    private boolean mIsFromLocalMainActivity;

    private LoadingDialog mProgressAlertDialog;

	private String mTitleText;
	private MyPageUnloginView mUnLoginView;

	/** 网页是否已经被请求（可能因为超时被取消了） */
	boolean mHasCanceled                   = true;

	/**
	 * Set when the next load must bypass the cache; loadUrl(url, isRefresh) resets it to false,
	 * and while it is set onResume reloads with isRefresh true.
	 */
	boolean mNeedRefresh                   = false;

	/** 加载到的数据是否是完整数据 */
	boolean mCompleteData                  = false;

	/** 标记是否是报纸频道 */
	boolean mIsNewsPaperChannel            = false;

	/** 标记是否是听吧频道 */
	boolean mIsListeningChannel            = false;

	/**
	 * True at start and after refresh(); the next onPageStarted clears the old page once, then
	 * resets the flag.
	 */
	boolean mNeedClearView                 = true;

	boolean cmTrackRefresh                 = false;

	/** 页面加载超时处理定时器 */
	private Timer mTimer;

	/**
	 * Non-null only while a timeout is pending; startTimeoutTimer creates timer and task together,
	 * and stopTimeoutTimer sets mTimer back to null so the next load can schedule again.
	 */
	private TimeoutTask mTimeoutTask;

	// 底部的中间按钮集合面板
	CenterMenuView mCenterMenuPanel;

	private ToolbarMenuConfig mCenterMenuItem;

	private String event;

	private LogionLoadingHintView mLogionLoadingHintView;

    CheckUpdatePresenter mCheckUpdatePresenter;

	/**
	 * Pairs pauseWebTimer with resumeWebTimer: pause runs only when this is false and resume only
	 * when it is true, so repeated broadcasts of the same kind send the script once.
	 */
	private boolean mIsPause = false;
	/* 保存前一个URL */
	String prevUrl;

	WebView mView;

	/**
	 * Update download URL from the last successful check; startUpgradeView reads it, so it must be
	 * set before that call.
	 */
	String sendURL;
	
    /**
     * Registered in initData with action names that carry the package name as a suffix, so each
     * branch tests the action with contains() rather than equals().
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Three cases: the page already moved to its success page, the session expired, or a
            // plain request to reload the current page.
            if (action.contains("WEB_VIEW_REFRESH_ACTION")) {
                if (mWebView.mLoginB) {
                    // 网页已自行跳转到登录成功页
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    // session失效, 强制执行刷新
                    mNeedRefresh = true;
                    // mNeedRefresh is set first. If a success URL exists, loadUrl resets the flag
                    // at once; with no success URL it stays true, and onResume later reloads mUrl
                    // without the cache.
                    mWebView.sessionOut = false;
                    if (!TextUtils.isEmpty(mWebView.getSuccessUrl())) {
                        loadUrl(mWebView.getSuccessUrl(), true);
                    }
                } else {
                    // Outside the personal page the reload happens now and loadUrl clears the
                    // flag; on the personal page only the flag is set, so the reload waits for
                    // onResume.
                    mNeedRefresh = true;
                    if (!mIsFromPersonalPage) {
                        refresh();
                    }
                }
            } else if (action.contains("NEWSPAPER_TAB_URL_AVAILABLE")) {
                // A valid URL from the intent is loaded from the cache and replaces mUrl.
                // Otherwise a newspaper tab that still has no URL falls back to the configured
                // URL, which is loaded only if the tab was not canceled.
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url) && FilterWebView.isUrlValide(url)) {
                    mNeedRefresh = false;
                    loadUrl(url, false);
                } else if (mIsNewsPaperChannel && TextUtils.isEmpty(mUrl)) {
                    setUrl(IntentDispatcher.getInstance().getConfigValue(mBottomNavigationTabTag));
                    if (!mHasCanceled) {
                        loadUrl(mUrl, false);
                    }
                }
            } else if(action.contains("PERSONAL_PAGE_BIND_BROADCAST")) {
                // The showLoadingHint extra selects showing the hint; any other bind result hides
                // it, and a successful unbind also reloads without the cache.
                if (intent.getBooleanExtra("showLoadingHint", false)) {
                    showLoadingHint();
                } else {
                    hideLoadingHint();
                    if (intent.getBooleanExtra("UNBIND_SUCCESS", false)) {
                        refresh();
                    }
                }
            }else if(action.contains("VOICESEARCH")){
                String command = intent.getStringExtra("command");
                if (mWebView != null) {
                    // 参数作为JS字符串字面量传入，避免注入
                    mWebView.loadUrl("javascript:openMicVoice(" + JSONObject.quote(command) + ")");
                }
            }else if(action.contains("open_banner_js")){
                // Opening the banner resumes the reading page's timers before the page script gets
                // the banner height; the height is 220 when the intent has no extra.
                resumeWebTimer(context);
            	int height = intent.getIntExtra("height", 220);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:openScreenSaver("+ height +")");
                }
            }else if(action.contains("close_banner_js")){
                // Mirrors the open branch: timers are paused, and closeScreenSaver gets the same
                // default height of 220.
                pauseWebTimer(context);
            	int height = intent.getIntExtra("height", 220);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:closeScreenSaver("+ height +")");
                }
            }
        }

    };
	
    @Override
    public String getFocusTab()
    {
        return null;
    }

    public void setFocusedTab(String tag)
    {

    }

    public void updateTabs(String grpTag, String subTag, String nextTag)
    {

    }

	/**
	 * Runs on the Timer's own thread, so it only posts a message with arg1 = 1; mTimeoutHandler
	 * then stops the WebView on the handler's thread.
	 */
	class TimeoutTask extends TimerTask
	{
		public TimeoutTask()
        {

        }

		@Override
		public void run()
		{
			mTimeoutHandler.sendMessage(Message.obtain(null, 0, 1, 0));
		}
	}

    /**
     * Page callbacks that link each load to the timeout timer, URL tracking, loading hints, title
     * and pull header.
     */
    private WebViewClient mWebViewClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // startTimeoutTimer does nothing while a timer is pending, so a load started through
            // loadUrl keeps its first deadline; setUrl moves mUrl to the loading page only when
            // the URL passes the filter.
            startTimeoutTimer();
            setUrl(url);
            // The view is cleared at most once per refresh(), because mNeedClearView is reset
            // right after this check; later page starts keep what is shown until it is replaced.
            if (mNeedClearView)
            {
                view.clearView();
            }

            mNeedClearView = false;

            super.onPageStarted(view, url, favicon);
            prevUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            stopTimeoutTimer();
            // Records that a page has finished at least once; onResume uses it to choose between
            // hiding and showing the first-load hint.
            mCompleteData = true;

            // 第一次加载时，隐藏加载图标
            if (mIsFirstLoad)
            {
                hideLogionLoadingHintView();
            }
            else
            {
                hideLoadingHintView();
            }
            // Only the first finished load takes the first-load hint path; every later one hides
            // the bubble view instead.
            mIsFirstLoad = false;

            // A page without a title sets an empty title rather than keeping the previous page's
            // title.
            String title = view.getTitle();
            if (title != null)
            {
                setTopTitle(title);
            }
            else
            {
                setTopTitle("");
            }

            // The pull header is released on every finish, whether or not a pull started the load.
            pullRefreshFinish(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // A failed load counts as canceled, so the next onResume loads mUrl again from the
            // cache.
            stopTimeoutTimer();
            mHasCanceled = true;
            // 页面加载失败，隐藏气泡视图
            hideLoadingHintView();
            pullRefreshFinish(false);
        }

    };

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates this object; only arg1 == 1, as sent by TimeoutTask, stops the load.
     */
    Handler mTimeoutHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.arg1 == 1)
            {
                stopLoading();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret;
        // Only ACTION_DOWN of the menu key is consumed here; its ACTION_UP and every other key go
        // to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (LocalMainActivity.getInstance() != null)
            {
                LocalMainActivity.getInstance();
                LocalMainActivity.dismissPopupWindow();
            }

            // Without a valid session on the personal page, the unlogin view handles the key
            // instead of the popup menu.
            if ((!LoginModel.isSessionValid()) && mIsFromPersonalPage && mUnLoginView != null)
            {
                mUnLoginView.dispatchKeyEvent(event);
            }
            else
            {
                if (TrackHelper.debugMode)
                {
                    startEventForClickMenu(mBottomNavigationTabTag);
                }

                // setCenterMenuPanel must run first, because it creates the panel and assigns wm
                // and lp. The parent check stops an already attached panel from being added to the
                // window manager twice.
                setCenterMenuPanel();
                if (mCenterMenuPanel.getParent() == null)
                {
                    wm.addView(mCenterMenuPanel, lp);
                }
            }

            ret = true;
        }
        else
        {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    /**
     * Maps the numeric bottom tab tag to a tracking event id, stores it in event and reports it. A
     * tag that does not parse becomes -1 and, like 4 or any unlisted value, records nothing; for
     * example, tag "2" reports booktown_com_cMenu.
     */
    private void startEventForClickMenu(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {
            case 1:
            {
                event = "booktown_boo_cMenu";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_com_cMenu";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_mag_cMenu";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lis_cMenu";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_ima_cMenu";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnp_cMenu";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Same tag table as startEventForClickMenu with the M_sUser suffix; for example, tag "6"
     * reports booktown_imaM_sUser.
     */
    final void startEventForSwitchUser(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {

            case 1:
            {
                event = "booktown_booM_sUser";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_comM_sUser";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_magM_sUser";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lisM_sUser";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_imaM_sUser";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnpM_sUser";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Same tag table with the M_refre suffix; tag "3" reports booktown_magM_refre, and tag "4"
     * reports nothing.
     */
    final void startEventForRefresh(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {

            case 1:
            {
                event = "booktown_booM_refre";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_comM_refre";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_magM_refre";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lisM_refre";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_imaM_refre";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnpM_refre";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Same tag table with the M_night suffix; tag "5" reports booktown_lisM_night.
     */
    final void startEventForNight(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {

            case 1:
            {
                event = "booktown_booM_night";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_comM_night";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_magM_night";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lisM_night";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_imaM_night";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnpM_night";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Same tag table with the M_day suffix; tag "7" reports booktown_mnpM_day.
     */
    final void startEventForDay(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {

            case 1:
            {
                event = "booktown_booM_day";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_comM_day";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_magM_day";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lisM_day";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_imaM_day";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnpM_day";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Same tag table with the M_check_refresh suffix; tag "1" reports booktown_booM_check_refresh.
     */
    final void startEventForCheckRefresh(String tabTag)
    {
        switch (StringUtil.parseInt(tabTag, -1))
        {

            case 1:
            {
                event = "booktown_booM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }
            case 2:
            {
                event = "booktown_comM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }
            case 3:
            {
                event = "booktown_magM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }
            case 5:
            {
                event = "booktown_lisM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }

            case 6:
            {
                event = "booktown_imaM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }
            case 7:
            {
                event = "booktown_mnpM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Cuts the URL at the first "&tokenid=" and drops everything after it, later parameters
     * included: a.jsp?x=1&tokenid=9&y=2 becomes a.jsp?x=1. Null or empty input returns null, and a
     * URL without that marker, such as one with "?tokenid=" as its first parameter, comes back
     * unchanged.
     */
    final String getUrlNoToken(String url)
    {
        String urlNoToken = null;
        if (url == null || url.equalsIgnoreCase(""))
        {
            return urlNoToken;
        }
        int tokenIndex = url.indexOf("&tokenid=");
        if (tokenIndex != -1)
        {
            urlNoToken = url.substring(0, tokenIndex);
        }
        else
        {
            urlNoToken = url;
        }
        return urlNoToken;
    }

    /**
     * Called by mTimeoutHandler on timeout. It stops the WebView and reports the stop through the
     * client's onReceivedError, with code 0 and a null description and URL, so the client's error
     * handling runs as for a real failure; any exception is swallowed.
     */
    public void stopLoading()
    {
        try
        {
            if (mWebView != null)
            {
                mWebView.stopLoading();
                if (mWebViewClient != null)
                {
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }

            hideLogionLoadingHintView();

        }
        catch (Exception e)
        {

        }

    }

    /** 创建并设置底部中间菜单面板 */
    private void setCenterMenuPanel()
    {
        // Any existing panel is dismissed and dropped, so each call builds a new panel that
        // matches the current login type and theme.
        if ((mCenterMenuPanel != null))
        {
            mCenterMenuPanel.dismiss();
            mCenterMenuPanel = null;
        }

        if (mCenterMenuPanel == null)
        {
            // Menu id passed to loadMenu: logged in gives 75 by day and 79 at night, not logged in
            // gives 76 by day and 80 at night, and any other login type keeps 75.
            int menuType = 75;
            switch (LoginManager.getLoginType())
            {
                case LoginMenuOption.LOGGED_IN:
                    if (AppPrefs.isNightTheme())
                    {
                        menuType = 79;
                    }
                    break;
                case LoginMenuOption.NOT_LOGGED_IN:
                    menuType = (!AppPrefs.isNightTheme() ? 76 : 80);
                    break;
                default:
                    break;
            }

            // 获取CenterMenuPanel的显示类型后开始数据的加载
            mCenterMenuItem = new ToolbarMenuConfig();
            mCenterMenuItem.loadMenu(menuType);
            mCenterMenuPanel = new CenterMenuView(mParent, mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(),
                    mCenterMenuItem.getActionCodes());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            // Both listed login types enable item 0; any other login type makes no enableItem
            // call.
            switch (LoginManager.getLoginType())
            {
                case LoginMenuOption.LOGGED_IN:
                    mCenterMenuPanel.enableItem(0);
                    break;
                case LoginMenuOption.NOT_LOGGED_IN:
                    mCenterMenuPanel.enableItem(0);
                    break;
                default:
                    break;
            }

            // wm and lp are kept in fields because dispatchKeyEvent and showMenu add the panel
            // with them after this method returns; the width comes from OrientationUtils, and the
            // gravity puts the panel at the bottom centre.
            wm = mParent.getWindowManager();
            mCenterMenuPanel.show(wm);
            lp = new WindowManager.LayoutParams(OrientationUtils.getOrientationSize(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    /**
     * Reports the panel's own attached flag, and false when no panel has been built yet.
     */
    public boolean isMenuShown()
    {
        return mCenterMenuPanel != null && mCenterMenuPanel.attached;
    }

    public void hideMenu()
    {
        if (mCenterMenuPanel != null && mCenterMenuPanel.attached)
        {
            mCenterMenuPanel.dismiss();
        }
    }

    /**
     * Same sequence as the menu-key path in dispatchKeyEvent, without the tracking event or the
     * unlogin check.
     */
    public void showMenu()
    {
        setCenterMenuPanel();
        if (mCenterMenuPanel.getParent() == null)
        {
            wm.addView(mCenterMenuPanel, lp);
        }
    }

    /**
     * The panel is dismissed before any action. The item's tag must hold a decimal integer, since
     * Integer.parseInt throws on anything else.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mCenterMenuPanel != null)
            {
                mCenterMenuPanel.dismiss();
            }
            switch (Integer.parseInt(v.getTag().toString()))
            {
                case 85: // 检查更新
                    // In every branch of this switch, tracking runs only when
                    // TrackHelper.debugMode is set.
                    if (TrackHelper.debugMode)
                    {
                        startEventForCheckRefresh(mBottomNavigationTabTag);
                        startTrackOnEvent("bs_menu_check_update", "");
                    }
                    // Without a connection the check ends after a long toast and no dialog is
                    // shown; otherwise a non-cancelable progress dialog stays up until
                    // mCheckUpdateHandler dismisses it.
                    if (!NetworkManager.getInstance().isConnected())
                    {
                        ToastUtil.showToastWithDuration(mParent, mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                        return;
                    }
                    showProgressDialog();
                    // A new presenter is made for each check and kept in the field, so the retry
                    // callback in mCheckUpdateHandler can resend through it.
                    mCheckUpdatePresenter = new CheckUpdatePresenter(mCheckUpdateHandler);
                    mCheckUpdatePresenter.sendRequest((Bundle) null);
                    break;
                case 0:
                    if (TrackHelper.debugMode)
                    {
                        startEventForRefresh(mBottomNavigationTabTag);
                    }
                    refresh();
                    break;
                case 32:
                case 33:
                    if (TrackHelper.debugMode)
                    {
                        startEventForSwitchUser(mBottomNavigationTabTag);
                    }
                    // Before the login screen opens, a showing float window is hidden when tab 1
                    // is current; mRefreshAgent then decides what to reload after login.
                    if (LocalMainActivity.getInstance().getCurrentTab() == 1 && FloatWindowManager.isShowing())
                    {
                        FloatWindowManager.instance.hide();
                    }
                    LoginManager.getInstance();
                    LoginManager.startLoginActivity(mParent, mRefreshAgent);
                    break;
                case 46: // 日间/夜间模式切换
                    // The theme flag is read once, before it is flipped, so both the tracking
                    // event and the overlay call follow the state before the click: from day,
                    // applyDayMode runs and night is stored; from night, applyMode runs and day is
                    // stored.
                    boolean nightTheme = AppPrefs.isNightTheme();
                    if (TrackHelper.debugMode)
                    {
                        if (!nightTheme)
                        {
                            startEventForNight(mBottomNavigationTabTag);
                        }
                        else
                        {
                            startEventForDay(mBottomNavigationTabTag);
                        }
                    }
                    if (!nightTheme)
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
     * Gets the presenter's result code in msg.arg1 and always dismisses the progress dialog first.
     * -1 and 7071 open an ErrorDialog unless ErrorDialog.dismissDialogs returns true; -2 toasts
     * the mapped error text; 7016 toasts help_abort_not_have_update; 0 with a payload parses the
     * update info; any other code only dismisses the dialog.
     */
    Handler mCheckUpdateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            dismissDialog();
            String result = String.valueOf(msg.arg1);
            if (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))
            {
                if (!ErrorDialog.dismissDialogs(mParent))
                {
                    new ErrorDialog(mParent).handleError(result, new ResendRequestCallback()
                    {
                        @Override
                        public void resendRequest(boolean bRetry)
                        {
                            // A retry shows a new progress dialog and resends through the same
                            // presenter, so its result comes back to this handler.
                            if (bRetry)
                            {
                                showProgressDialog();
                                mCheckUpdatePresenter.sendRequest((Bundle) null);
                            }
                        }
                    });
                }
            }
            else if (result.equals("-2"))
            {
                ToastUtil.showToastWithDuration(mParent, ErrorMessages.getErrorMessage(result), Toast.LENGTH_SHORT);
            }
            else if (result.equalsIgnoreCase("7016"))
            {
                ToastUtil.showToastWithDuration(mParent, getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT);
            }
            else if (result.equalsIgnoreCase("0") && msg.obj != null)
            {
                // The upgrade screen opens only when the parsed update URL is non-null: type 1 for
                // a forced update, 3 otherwise.
                Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo((ResponseData) msg.obj);
                sendURL = clientInfo.getUpdateUrl();
                if (sendURL != null)
                {
                    startUpgradeView(clientInfo.isForceUpdate() ? 1 : 3);
                }
            }
        }
    };

    /**
     * Passes the type and sendURL to UpgradeDialog; sendURL must be set before this call, as
     * mCheckUpdateHandler does.
     */
    final void startUpgradeView(int type)
    {
        Intent intent = new Intent(mParent, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        intent.putExtra("update_url", sendURL);
        mParent.startActivity(intent);
    }

    final void dismissDialog()
    {
        if (mProgressAlertDialog != null && mProgressAlertDialog.isShowing())
        {
            mProgressAlertDialog.dismiss();
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so dismissDialog
     * reaches only the latest one.
     */
    final void showProgressDialog()
    {
        mProgressAlertDialog = new LoadingDialog(mParent, false);
        mProgressAlertDialog.setCancelable(false);
        mProgressAlertDialog.show();
    }

    /**
     * Runs after a login started from the menu: with tab 3 current the personal tab is shown
     * again, with tab 1 current the page reloads without the cache, and any other tab does
     * nothing; login failure and cancel are ignored.
     */
    LoginCallback mRefreshAgent = new LoginCallback()
                                {

                                    @Override
                                    public void execute()
                                    {
                                        if (LocalMainActivity.getInstance().getCurrentTab() == 3)
                                        {
                                            LocalMainActivity.getInstance().showPersonalTabFromMenu();
                                        }
                                        else if (LocalMainActivity.getInstance().getCurrentTab() == 1)
                                        {
                                            refresh();
                                        }
                                    }

                                    @Override
                                    public void onLoginFail(String error)
                                    {

                                    }

                                    @Override
                                    public void onCancel()
                                    {

                                    }
                                };

    public MainWebPage(SuperAbstractActivity parent, String url, boolean isFromLocalMainActivity, 
            boolean isFromPersonalPage)
    {
        // The url is stored directly, not through setUrl, so the first load uses it as given;
        // receivers are registered before the views are built.
        super(parent, parent);

        Logger.debug("xrx", "[MainWebPage] MainWebPage 1");
        mParent = parent;
        mUrl = url;
        mIsFromLocalMainActivity = isFromLocalMainActivity;
        mIsFromPersonalPage = isFromPersonalPage;
        initData();
        initView();
        try
        {
            // FLAG_NEEDS_MENU_KEY is looked up by reflection, and a missing or inaccessible field
            // is caught and skipped; when present, the flag is added to the parent window for the
            // menu key that dispatchKeyEvent handles.
            mParent.getWindow()
                    .addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
        }
        Logger.debug("xrx", "[MainWebPage] MainWebPage 2");

    }

    /**
     * From API 33 (TIRAMISU), a receiver registered at runtime needs an export flag. The app's own
     * actions are registered as not exported, and VOICESEARCH gets a second, exported registration
     * of the same receiver; older versions use one filter holding all actions. The single
     * unregisterReceiver call in clear removes every registration of the receiver.
     */
    private void initData()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
        intentFilter.addAction("NEWSPAPER_TAB_URL_AVAILABLEcom.evnoto.client");
        intentFilter.addAction("PERSONAL_PAGE_BIND_BROADCASTcom.evnoto.client");
        intentFilter.addAction("open_banner_jscom.evnoto.client");
        intentFilter.addAction("close_banner_jscom.evnoto.client");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // 应用内部广播仅接收本应用发送的，语音搜索广播保持对外可见
            mParent.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            IntentFilter voiceFilter = new IntentFilter("VOICESEARCH");
            mParent.registerReceiver(mBroadcastReceiver, voiceFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            intentFilter.addAction("VOICESEARCH");
            mParent.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void initView()
    {
        // Webview
        mWebView = new FilterWebView(mParent)
        {
            // The subclass only logs the scroll position on touch-up and routes FilterWebView's
            // refreshView hook to this page's refresh().
            @Override
            public boolean onTouchEvent(MotionEvent ev)
            {
                if (ev.getAction() == MotionEvent.ACTION_UP)
                {
                    Logger.debug("tap", "FilterWebView ACTION_UP :" + getScrollY());
                }
                return super.onTouchEvent(ev);
            }

            @Override
            protected void refreshView()
            {
                refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
        // The client is also stored in mWebViewClient, so stopLoading reports timeouts to the same
        // client the WebView uses.
        mWebView.setWebViewClient(mWebViewClient = new MainWebPageWebViewClient(this));

        mContentLayout = new FrameLayout(mParent);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // mProgressBar always exists, but mListenProgressBar exists only when the page is built
        // from LocalMainActivity; showProgressBar and hideProgressBar need that case, and
        // getProgressView returns null otherwise.
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);

        if (mIsFromLocalMainActivity)
        {
            mListenProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        }

        // 泡泡视图
        LayoutInflater inflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The hint view is inflated in every case, but it is added to the layout only when the
        // page comes neither from LocalMainActivity nor from the personal page;
        // hideLoadingHintView checks the same condition.
        mLogionLoadingHintView = (LogionLoadingHintView) inflater.inflate(R.layout.logion_loading_data_hint, null);

        mContentLayout.addView(mWebView);
        mContentLayout.addView(mProgressBar.getProgressBar());

        if (!mIsFromLocalMainActivity && !mIsFromPersonalPage)
        {
            mContentLayout.addView(mLogionLoadingHintView);
        }

        TrackHelper.getInstance();
        // In debug mode, a CPlusBJsInterface is built for each existing progress bar's chrome
        // client.
        if (TrackHelper.debugMode)
        {
            new CPlusBJsInterface(mParent, mWebView, mProgressBar.mWebChromeClient);
            if (mListenProgressBar != null)
            {
                new CPlusBJsInterface(mParent, mWebView, mListenProgressBar.mWebChromeClient);
            }
        }

        // The pull header wraps the content layout and becomes this view's only child;
        // setUnloginView and setPersonalView swap it out and back.
        mPullRefreshView = new HeaderPanel(mParent, mContentLayout, mWebView, this);
        addView(mPullRefreshView);
    }

    /**
     * With isFirstLoad, the animated hint replaces the progress bar, and onPageFinished later
     * hides it; otherwise the progress bar shows and the hint is hidden. Either way, mUrl is
     * loaded in cache-first mode.
     */
    public void loadUrlFirst(boolean isFirstLoad)
    {
        Logger.debug("xrx", "[MainWebPage] loadUrlFirst 1");
        mIsFirstLoad = isFirstLoad;

        if (mIsFirstLoad)
        {
            mProgressBar.getProgressBar().setVisibility(View.INVISIBLE);
            if (mLogionLoadingHintView != null)
            {
                mLogionLoadingHintView.start();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mProgressBar.getProgressBar().setVisibility(View.VISIBLE);

            if (mLogionLoadingHintView != null)
            {
                mLogionLoadingHintView.setVisibility(View.INVISIBLE);
            }
        }

        if (null != mWebView)
        {
			Logger.verbose("Chw", "loadURl First" + mUrl);
			hideCancelView();
	        loadUrl(mUrl, false);
        }
        Logger.debug("xrx", "[MainWebPage] loadUrlFirst 2");
    }

    /**
     * Stores the title and notifies the listener with null, so listeners read the title back
     * through getTopTitle; if no listener is set, the exception is caught and the title is still
     * stored.
     */
    final void setTopTitle(final String title)
    {
        try
        {
            mTitleText = title;
            mNaviListener.onTitleChanged(null);

        }
        catch (Exception e)
        {

        }
    }

    public String getTopTitle()
    {
        return this.mTitleText;
    }

    /**
     * Reads mDataMap, which is null until updatePageVariables runs and again after clear.
     */
    public String GetBottomNaviTag()
    {
        return (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
    }

    /**
     * On Wi-Fi the first-in flag is set without a toast. On other networks the toast shows only
     * while the flag is unset, then the flag is set and committed, so it appears once.
     */
    final void listenNotice()
    {
        NetworkManager.getInstance();
        NetworkType networkStatus = NetworkManager.getNetworkType();
        if (networkStatus == NetworkType.WIFI)
        {
            AppPrefs.setFirstInListenbook();
            AppPrefs.commit();
        }
        else
        {
            if (!AppPrefs.isFirstInListenbook())
            {
                ToastUtil.showToastResource(mParent, R.string.toast_first_in_listenbook_channel,
                        Toast.LENGTH_LONG);
                AppPrefs.setFirstInListenbook();
                AppPrefs.commit();
            }
        }
    }

    /**
     * Entry point for every tracked load: it starts the timeout, marks the page as requested and
     * clears any pending refresh. setUrl updates mUrl only for a valid URL, but the given URL is
     * loaded either way.
     */
    public void loadUrl(String url, boolean isRefresh)
    {
        Logger.debug("xrx", "[MainWebPage] loadUrl 11");
        if (mWebView != null)
        {
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;

            setUrl(url);
            if (isRefresh)
            {
                // A refresh first runs clearSessionStorage in the current page, then switches to
                // LOAD_NO_CACHE, while a normal load uses LOAD_CACHE_ELSE_NETWORK. The mode stays
                // on the settings for later loads, including those through loadUrl(String).
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else
            {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebView.loadUrl(url);

            Logger.debug("xrx", "[MainWebPage] loadUrl 22");
        }
    }

    /**
     * Loads without touching the timer, the flags, mUrl or the cache mode left by the last tracked
     * load.
     */
    public void loadUrl(String url)
    {
        Logger.debug("xrx", "[MainWebPage] loadUrl 1");
        if (mWebView != null)
        {
            mWebView.loadUrl(url);
        }

        Logger.debug("xrx", "[MainWebPage] loadUrl 2");
    }

    /**
     * Plain substring test; url must not be null.
     */
    final boolean isTabUrl(String url)
    {
        return url.contains("ftl_isTab=1");
    }

    /**
     * Schedules a one-shot TimeoutTask 45000 ms ahead, only when no timer is pending; a second
     * call during a load keeps the first deadline.
     */
    final void startTimeoutTimer()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }

    }

    /**
     * Timer.cancel discards the pending task and purge clears the queue; mTimer is set to null so
     * startTimeoutTimer can schedule again.
     */
    final synchronized void stopTimeoutTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Asks the next page start to clear the view, then reloads mUrl without the cache; the menu,
     * the pull header, FilterWebView and the broadcasts all call it.
     */
    @Override
    public void refresh()
    {
        mNeedClearView = true;
        loadUrl(mUrl, true);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        mWebView.onResume();
        hideCancelView();

        // mCompleteData becomes true once any page has finished; before that, coming back to the
        // page shows the first-load hint again.
        if (mCompleteData)
        {
            hideLogionLoadingHintView();
        }
        else
        {
            showLogionLoadingHintView();
        }

        // A pending refresh wins over a canceled load: refresh reloads without the cache, a
        // canceled or failed load reloads from the cache, and a page that loaded normally is left
        // as it is. mHasCanceled starts true, so the first resume loads mUrl.
        if (mNeedRefresh)
        {
            loadUrl(mUrl, true);
        }
        else if (mHasCanceled)
        {
            loadUrl(mUrl, false);
        }

    }// end onResume

    @Override
    public void onPause()
    {
        super.onPause();

        // Pausing the WebView lets it suspend the processing it can pause while this page is
        // hidden.
        mWebView.onPause();
    }

    @Override
    public void onDestroy()
    {
        clear();
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void sendRequest()
    {

    }

    /**
     * Stops the timer first, so no timeout reaches a destroyed WebView; unregisters the receiver
     * so broadcasts stop; and removes the WebView from its parent before destroying it. Each
     * released field is set to null, so a second call skips the parts already done, and
     * super.clear runs last.
     */
    @Override
    public void clear()
    {
        stopTimeoutTimer();
        if (mTimeoutTask != null)
        {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }

        if (mBroadcastReceiver != null)
        {
            mParent.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mWebView != null)
        {
            if (mContentLayout != null)
            {
                mContentLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }

        if (mDataMap != null)
        {
            mDataMap.clear();
            mDataMap = null;
        }
        if (mTabVariablesMap != null)
        {
            mTabVariablesMap.clear();
            mTabVariablesMap = null;
        }

        if (mProgressBar != null)
        {
            mProgressBar.clear();
        }
        
        if (mListenProgressBar != null)
        {
            mListenProgressBar.clear();
        }

        if (mPullRefreshView != null)
        {
            mPullRefreshView.release();
            mPullRefreshView.setBackgroundDrawable(null);
            mPullRefreshView = null;
        }

        if (mContentLayout != null)
        {
            mContentLayout.removeAllViews();
            mContentLayout.setBackgroundDrawable(null);
            mContentLayout = null;
        }

        mUrl = null;
        mBottomNavigationTabTag = null;
        event = null;
        sendURL = null;

        if (null != mCenterMenuPanel)
        {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }
        wm = null;
        lp = null;
        if (null != mCenterMenuItem)
        {
            mCenterMenuItem.clearMenus();
            mCenterMenuItem = null;
        }
        
        if (null != mProgressAlertDialog)
        {
            mProgressAlertDialog.release();
            mProgressAlertDialog = null;
        }
        
        if (null != mCheckUpdatePresenter)
        {
            mCheckUpdatePresenter.release();
            mCheckUpdatePresenter = null;
        }
        mNaviListener = null;
        
        prevUrl = null;
        mTitleText = null;
        if (null != mView)
        {
            mView.destroy();
            mView = null;
        }
        
        if (mLogionLoadingHintView != null)
        {
        	mLogionLoadingHintView.release();
        	mLogionLoadingHintView = null;
        }
        
        super.clear();
    }

    public void setOnNavigateListener(NaviListener listener)
    {
        mNaviListener = listener;
    }

    /**
     * Makes mProgressBar the visible bar and its chrome client the one driving the WebView;
     * mListenProgressBar must exist.
     */
    public void showProgressBar()
    {
        mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        mListenProgressBar.getProgressBar().setVisibility(View.GONE);
        mWebView.setWebChromeClient(mProgressBar.getWebChromeClient());
        if (TrackHelper.debugMode)
        {
            new CPlusBJsInterface(mParent, mWebView, mProgressBar.mWebChromeClient);
        }
    }

    /**
     * Reverse of showProgressBar: the listen bar becomes visible and supplies the chrome client,
     * and in debug mode gets its own CPlusBJsInterface.
     */
    public void hideProgressBar()
    {
        mProgressBar.getProgressBar().setVisibility(View.GONE);
        mListenProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        mWebView.setWebChromeClient(mListenProgressBar.getWebChromeClient());
        if (TrackHelper.debugMode)
        {
            new CPlusBJsInterface(mParent, mWebView, mListenProgressBar.mWebChromeClient);
        }
    }

    public ProgressBarImplBlock getProgressView()
    {
        return mListenProgressBar;
    }

    public WebView getWebView()
    {
        return mWebView;
    }

    /**
     * Switches this page to the tab described by map: it records the tab tag, sets the listening
     * flag for tag "5", then restores mHasCanceled, mNeedRefresh and mUrl from that tab's saved
     * variables. Nothing changes when there is no parent.
     */
    @Override
    public void updatePageVariables(HashMap map)
    {
        super.updatePageVariables(map);

        if (mParent != null)
        {
            mDataMap = map;
            mBottomNavigationTabTag = (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
            mIsListeningChannel = "5".equals(mBottomNavigationTabTag);
            // Saved state is found by the content of the data map. When none exists, defaults are
            // built here but not stored, since only savePageVariables writes entries; the defaults
            // mark the tab canceled, so its first onResume loads it.
            HashMap variables = (HashMap) mTabVariablesMap.get(mDataMap);

            if (variables == null)
            {
                variables = new HashMap();
                variables.put(VARIABLE_TAG_HAS_CANCELED, Boolean.valueOf(true)); // 新建map时，假设子页面已经被取消显示了
                variables.put(VARIABLE_TAG_NEED_REFRESH, Boolean.valueOf(false));

                if (mIsNewsPaperChannel)
                {
                    String url = IntentDispatcher.getInstance().getConfigValue(mBottomNavigationTabTag);

                    variables.put(VARIABLE_TAG_URL, url);
                }
                else
                {
                    variables.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
                }
            }

            // Unboxing needs both flags present, which holds for the defaults and for maps written
            // by savePageVariables.
            mHasCanceled = ((Boolean) variables.get(VARIABLE_TAG_HAS_CANCELED)).booleanValue();
            mNeedRefresh = ((Boolean) variables.get(VARIABLE_TAG_NEED_REFRESH)).booleanValue();

            // setUrl ignores an empty or invalid saved URL, leaving mUrl as it was.
            setUrl((String) variables.get(VARIABLE_TAG_URL));
            if ("".equalsIgnoreCase(mUrl) && mIsNewsPaperChannel)
            {
                String url = IntentDispatcher.getInstance().getConfigValue(mBottomNavigationTabTag);

                setUrl(url);
            }

        }
    }

    /**
     * Stores the tab's state under the current mDataMap, which must already be set. has-canceled
     * is always saved as true, so the next onResume after the tab is restored reloads its page;
     * the saved URL is the tab's entry URL from mDataMap or the config, not the page now shown, so
     * navigation inside the tab is not kept.
     */
    @Override
    public void savePageVariables()
    {
        super.savePageVariables();

        HashMap variables = new HashMap();
        variables.put(VARIABLE_TAG_HAS_CANCELED, Boolean.valueOf(true));
        variables.put(VARIABLE_TAG_NEED_REFRESH, Boolean.valueOf(mNeedRefresh));

        if (mIsNewsPaperChannel)
        {
            String url = IntentDispatcher.getInstance().getConfigValue(mBottomNavigationTabTag);
            variables.put(VARIABLE_TAG_URL, url);
        }
        else
        {
            variables.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
        }

        mTabVariablesMap.put(mDataMap, variables);
    }

    final void startTrackOnEvent(String eventId, String label)
    {
        TrackHelper.getInstance();
        TrackHelper.onEvent(mParent, eventId, label);
    }

    final void onKVEventEnd(String eventId, String label)
    {
        TrackHelper.getInstance();
        TrackHelper.onKVEventEnd(mParent, eventId, label);
    }

    /**
     * Sends the current network type name as the netState attribute of the start event.
     */
    final void onKVEventStart(String eventId, String label)
    {
        String netState = NetworkManager.getNetworkTypeName();
        Logger.error("Morgan", netState);
        Map map = new HashMap();
        map.put("netState", netState);
        TrackHelper.getInstance();
        TrackHelper.onKVEventStart(mParent, eventId, label, map);
    }

    /**
     * 设置mURL变量值，过滤非法的URL
     * 
     * @param url 待设置的URL
     */
    public void setUrl(String url)
    {
        // 参数合法性判断
        if (!TextUtils.isEmpty(url) && FilterWebView.isUrlValide(url))
        {
            // Empty or rejected URLs leave mUrl unchanged rather than clearing it, so mUrl always
            // holds the last accepted value.
            mUrl = url;
        }
    }

    /** 未登陆时被选中显示的视图 */
    public void setUnloginView()
    {
        // Each call builds a new unlogin view and replaces every child, including the pull header,
        // which stays in its field for setPersonalView.
        mUnLoginView = new MyPageUnloginView(mParent, mParent);
        removeAllViews();
        addView(mUnLoginView);
    }

    /**
     * Puts back the pull header from initView as the only child, undoing setUnloginView.
     */
    public void setPersonalView()
    {
        removeAllViews();
        addView(mPullRefreshView);
        // 配合mPullRefreshView FocusView可以接收按键
        mPullRefreshView.requestFocus();
        mPullRefreshView.setFocusableInTouchMode(true);
    }

    /**
     * Acts only when the hint view was added to the layout in initView.
     */
    final void hideLoadingHintView()
    {
        if (!mIsFromLocalMainActivity && !mIsFromPersonalPage && mLogionLoadingHintView != null)
        {
            mLogionLoadingHintView.stop();
            mLogionLoadingHintView.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停阅读页网页中的计时器
     * 
     * @param context
     */
    final void pauseWebTimer(Context context)
    {
        // Acts only on one reading-page URL and only when not already paused, and mUrl must be
        // non-null; the page script gets stopAll(0) here and stopAll(1) from resumeWebTimer.
        if (mUrl.contains("http://wap.books.example/hybc/p/readyt_android.jsp?vt=3") && !mIsPause)
        {
            mIsPause = true;
            try
            {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:stopAll(0)");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Logger.info("", "zxc Web mag onWindowVisibilityChanged() pause");
        }
    }

    final void resumeWebTimer(Context context)
    {
        // Needs a non-null context and a pause before it; otherwise nothing is sent.
        if (mUrl.contains("http://wap.books.example/hybc/p/readyt_android.jsp?vt=3") && context != null && mIsPause)
        {
            mIsPause = false;
            try
            {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:stopAll(1)");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Logger.info("", "zxc Web mag onWindowVisibilityChanged() resume");
        }
    }

    /**
     * A pull gesture reloads the current URL without the cache, exactly as the menu refresh does.
     */
    @Override
    public void pullRefreshStart()
    {
        refresh();
    }

    /**
     * The success flag is not used: the header is told the refresh is complete after both finished
     * and failed loads.
     */
    public void pullRefreshFinish(boolean success)
    {
        if (null != mPullRefreshView)
        {
            mPullRefreshView.onRefreshComplete();
        }
    }
}
