/*
 * Native end of a JavaScript bridge built on a WebView, plus the URL and header decoration applied
 * to every page it loads. The base class hands each page request to onCallBack as an Actions value
 * with a map of string parameters, and the switch there routes it to a handler. Handlers open
 * activities, show dialogs, send broadcasts, start downloads, send SMS, share content or run a
 * login first. Some handlers pass data through fields rather than arguments: shareContent fills
 * the share fields that processGetResourcesResult reads later, and addToBookShelf fills the
 * content fields that updateBookShelfData reads. loadUrl adds tokenid, enterpriseId and cm query
 * parameters and extra headers, except when the host is ExternalWebPage or BSView. Every handler
 * casts mContext to Activity or to a concrete page class, so the view must live inside an
 * Activity.
 */
package com.obletec.bplusc.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.WaitingDialog;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.BookshelfDialogListener;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.IntentDispatcher;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AddInvokeMiguReaderParameterPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.FascicleList;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.recentlyread.BindController;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.shakelottery.ResultDialog;
import com.obletec.bplusc.shakelottery.ShakelotteryActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.ophone.dm.android.ObleTecManager;
import com.evnoto.client.R;
import com.evnoto.client.wxapi.ShareType;
import com.evnoto.client.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page-facing WebView that receives bridge actions through onCallBack and keeps per-view state for
 * login retries, sharing, bookshelf adds and dialogs. Its Handler fields are built with the
 * no-argument constructor, so they bind to the Looper of the thread that creates the view.
 */
public class JSWebView extends BPlusCWebView {
    private static final String       TAG                       = "JSWebView";
    /**
     * Set true in both login-success paths just before mSuccessUrl is reopened. Nothing in this
     * class sets it back to false.
     */
    public boolean                    mLoginB                   = false;
    /**
     * Set true by authenticate when it starts an automatic login for any login type other than 4.
     * This class never clears it.
     */
    public boolean                    sessionOut                = false;
    /**
     * Query marker read by getTitleInUrl. The title is the URL-decoded text after this marker, up
     * to the next '&' or the end of the URL.
     */
    public static final String        TITLE_TAG                 = "ftl_title=";
    /**
     * goBackHistory finishes a CommonWebPage or SimpleWebPage outright when that page's URL
     * contains this marker, instead of walking back through history.
     */
    public static final String        START_SIMPLE_PAGE_TAG     = "ftl_isTab=1";

    /**
     * Page to reopen after login. authenticate stores it, using "" when the page sends no
     * successAction, and both login-success paths skip the reload when it is null or empty.
     */
    String                            mSuccessUrl;
    /**
     * Loading dialog for the bookshelf add. showDialog creates it only when it is null, and the
     * BookmarkManager listener dismisses it and nulls it so the next add builds a new one.
     */
    LoadingDialog                     mDialog;
    public static boolean             isRefresh                 = false;
    /**
     * Built by initMyPaperIntent. It is started at once when the user is logged in, or later by
     * localLoginCallBack after a login succeeds.
     */
    Intent                            MyPaperIntent;
    /**
     * mShareTitle through mShareType are set together by shareContent and read by
     * processGetResourcesResult once the cover image is ready. A second share request before that
     * point overwrites them.
     */
    private String                    mShareTitle;
    private String                    mShareURL;
    String                            mBigLogo;
    private String                    mShareDescription;
    private String                    mShareType;

    /**
     * Content fields filled by addToBookShelf and read by updateBookShelfData after login. For
     * contentType "3", mChapterID is overwritten with mContentID.
     */
    private String                    mContentType;
    private String                    mContentID;
    private String                    mChapterID;
    private String                    mContentName;
    private String                    mChapterName;

    /**
     * Optional listener set through setJsObserver. When it is present, notifyConfirm,
     * chapterProductInfoClicked and continueTasksAfterCharge send the event to it instead of
     * closing the host page themselves.
     */
    private JsObserver                mJsObserver;
    /**
     * Last updateCount string the page sent through setPaperUpdateCount, exposed through
     * getmUpdateCount. It stays null until the page sends a non-empty value.
     */
    private String                    mUpdateCount;

    /* 选择联系人的请求代号 */
    public static final int           REQUEST_CODE_SDK_FOUR     = 1;
    /**
     * Request code for PickContactsNew20 in startContact. startExPage reuses it, so the host's
     * onActivityResult gets the same code for both screens.
     */
    public static final int           REQUEST_CODE_SDK_OTHER    = 2;

    /**
     * Header name under which initData stores ErrorMessages.getClientVersion() for in-app pages.
     */
    private final String              CLIENT_VERSION            = "client_version";

    /* 加载页面时附带的额外header */
    private Map                       mExtraHeaderMap           = new HashMap<String, String>();
    /* 返回时发送延迟GO_BACK_TIMEOUT毫秒的消息，页面响应返回后取消该消息 */
    private Handler                   mGoBackTimeoutHandler     = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs only if the page has not answered within GO_BACK_TIMEOUT. loadUrl queues
            // message 0 when it injects the c2b_pressGoBack.js script, and goBack(HashMap) removes
            // that message as soon as the page replies. Without this fallback, a page that never
            // replies would leave the back key doing nothing.
            goBackHistory();
        }
    };
    /**
     * Delay in milliseconds between injecting the back script and falling back to goBackHistory.
     * 500 means the page has half a second to reply.
     */
    public final int                  GO_BACK_TIMEOUT           = 500;

    /**
     * WaitingDialog shown around the offer-wall call. dismissProgressDialog always nulls this
     * field, so showProgressDialog builds a fresh dialog and back listener each time.
     */
    private Dialog                    mProgressDialog;

    /**
     * INVOKE_TYPE_WAKE_UP and INVOKE_TYPE_DOWNLOAD are sent as the invokeType string ("1" or "2")
     * by sendInvokeMiguReaderParameter. Which one is sent depends on whether the target app was
     * launched or its download page was opened.
     */
    public static final int           INVOKE_TYPE_WAKE_UP       = 1;
    public static final int           INVOKE_TYPE_DOWNLOAD      = 2;
    /**
     * Popup created by notifyPopup. While it is showing, dispatchTouchEvent uses the next touch
     * only to dismiss it.
     */
    private PopupWindow               mPopupWindow;

    /**
     * Static guard for startVoiceSearchpage. onCallBack sets it to true before it opens voice
     * search and ignores later requests while it is true; nothing in this class sets it back to
     * false.
     */
    public static boolean             vs_OpenFlag               = false;
    /**
     * Threshold for clearHTTPCache: 50 * 1024 * 1024 = 52,428,800 bytes. A cache directory whose
     * total size is at or above this value has its entries deleted.
     */
    private static final int          MAX_CACHE_SIZE            = 50 * 1024 * 1024; // 缓存上限50M

    /**
     * Runs goBack and viewRefresh work as queued messages on this handler's Looper rather than
     * inside the bridge callback. The message what is the ordinal of the matching Actions
     * constant.
     */
    Handler                           mWebOperationHandler      = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Actions.goBack.ordinal()) {
                goBackHistory();
            } else if (msg.what == Actions.viewRefresh.ordinal()) {
                // refreshView has an empty body in this class and is protected, so a viewRefresh
                // only has an effect in a subclass that overrides it.
                refreshView();
            }
        }
    };
    /**
     * Receives the result of LoginModel.autoLogin, started from authenticate and from
     * mDialogHandler.
     */
    Handler                           mWebAutoLoginSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 5 is the failure path: the failure dialog is shown with arg1, and it reports
            // back through mDialogHandler so a retry can start from there.
            if (msg.what == 5) {
                LoginDialogs.showLoginFailedDialog(LocalMainActivity.getInstance(), msg.arg1, mDialogHandler);
                return;
            }
            // Cookies are removed before the success URL is reopened, so the reload goes out
            // without the cookies of the old session. clearCookies ignores its argument and clears
            // the process-wide CookieManager.
            clearCookies(mContext);
            if (mSuccessUrl != null && mSuccessUrl.length() > 0) {
                mLoginB = true;
                // A CommonWebPage is finished and started again from LocalMainActivity with the
                // success URL, rather than reloaded in place. A RechargeWebPage or ResultDialog
                // host is asked to refresh itself.
                if (mContext instanceof CommonWebPage) {
                    ((CommonWebPage) mContext).finish();
                    Intent intent = new Intent(HttpUtils.getContext(), CommonWebPage.class);
                    intent.putExtra("URL", mSuccessUrl);
                    LocalMainActivity.getInstance().startActivity(intent);
                } else if (mContext instanceof RechargeWebPage) {
                    ((RechargeWebPage) mContext).refresh();
                } else if (mContext instanceof ResultDialog) {
                    ((ResultDialog) mContext).reload();
                } else {
                    // Any other host reloads in this view. loadUrl then decorates the URL with the
                    // token as it stands after login.
                    loadUrl(mSuccessUrl);
                }
            }
        }
    };
    /**
     * Reply handler for the login-failure dialog. It always closes the waiting dialog first.
     */
    Handler                           mDialogHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            // Code 202 from the dialog starts another automatic login that reports to
            // mWebAutoLoginSuccessHandler, so the failure dialog can loop until the user stops.
            if (msg.what == 202) {
                LoginModel.getInstance(mContext).autoLogin(true, mWebAutoLoginSuccessHandler);
            }
            // A CommonWebPage host is finished after every dialog reply, whether or not a retry
            // started.
            if (mContext instanceof CommonWebPage) {
                ((CommonWebPage) mContext).finish();
            }
        }
    };

    /**
     * Receives the cover-image download started by checkImage.
     */
    private Handler                   mResultHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 becomes the result code string, what becomes the result id, and obj must be a
            // ResponseData, because handleResult casts it.
            handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
    };
    DownloadPresenter                 _downReq;
    Context                           mContext;
    /**
     * Static so the video parameters remain available after this view is gone while the plugin
     * download dialog is open. This class only writes it.
     */
    public static HashMap             playViedoparams           = null;
    private String                    mCurrentURL               = null;

    /**
     * Page URL saved when the video plugin dialog is opened, read through getmClickUrl. It is
     * static, so the most recent request from any instance wins.
     */
    private static String             mClickURL                 = null;

    /**
     * Runs after LoginManager confirms a login for an add to the bookshelf, and writes the content
     * fields to the bookshelf as a logged-in user.
     */
    private LoginCallback             mAddtoBookshelfAgent      = new LoginCallback() {
        public void execute() {
            updateBookShelfData(true);
        }
    };
    /**
     * Starts the pending shake intent after a login triggered by startShakepage. A failed login
     * does nothing, and shakeIntent is kept.
     */
    private com.obletec.bplusc.bookshelf.LoginCallback logincallback = new com.obletec.bplusc.bookshelf.LoginCallback() {
        public void loginSuccess() {
            if (shakeIntent != null)
                mContext.startActivity(shakeIntent);
        }

        public void loginFailed() {
        }
    };
    /**
     * Starts MyPaperIntent after a login triggered by startMyPaperPage. A failed login is ignored.
     */
    private com.obletec.bplusc.bookshelf.LoginCallback localLoginCallBack = new com.obletec.bplusc.bookshelf.LoginCallback() {
        public void loginSuccess() {
            if (MyPaperIntent != null)
                mContext.startActivity(MyPaperIntent);
        }

        public void loginFailed() {
        }
    };
    /**
     * Written by three methods with different meanings: initMyPaperIntent stores the config URL,
     * startGoldRainPage stores the raw page URL, and loadUrl(String, boolean) stores any URL that
     * FilterWebView accepts. startMyPaperPage reads it straight after initMyPaperIntent sets it.
     */
    private String                    mUrl                      = null;
    /**
     * Opens RecommendBook with recommend_style 1 once the login check has passed.
     */
    private LoginCallback             mRecommendAgent           = new LoginCallback() {
        public void execute() {
            Intent intent = new Intent(mContext, RecommendBook.class);
            intent.putExtra("recommend_style", 1);
            mContext.startActivity(intent);
        }
    };
    /**
     * Pending ShakelotteryActivity intent. It is rebuilt on every startShakepage and started
     * either at once or by logincallback.
     */
    Intent                            shakeIntent;
    /**
     * Time of the last accepted offer-wall open. It starts at 0, so the first request always
     * passes the 2000 ms check.
     */
    private long                      mOfferWallLastClickTime   = 0;
    /**
     * Share step that runs after login. It checks the network again because the login may have
     * taken time, then calls checkImage with mBigLogo.
     */
    private LoginCallback             mShareBookAgent           = new LoginCallback() {
        public void execute() {
            if (!NetworkManager.getInstance().isNetworkAvailable())
                ToastUtil.showToastWithDuration(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            else
                checkImage(mBigLogo);
        }
    };
    /**
     * Package whose install state is sent in the mmisInstall header and decides whether
     * startMMClient adds its caller extras.
     */
    private final String MM_PACKAGE_NAME = "com.aspire.mm";
    /**
     * Installed versions whose versionCode is below 35 report MM_LOW_VERSION (-2) instead of
     * MM_INSTALLED (0).
     */
    private final int MM_MINIMUM_VERSIONCODE = 35;
    private final int MM_INSTALLED = 0;
    private final int MM_UNINSTALLED = -1;
    private final int MM_LOW_VERSION = -2;
    /**
     * Last state computed by getMMState. It starts as MM_UNINSTALLED, is set in initData for
     * in-app hosts, and is recomputed on every loadUrl.
     */
    private int mMMState = MM_UNINSTALLED;

    /**
     * Download table used by getDownloadDataFromDB. Both constructors assign it, so the newspaper
     * path never sees it as null.
     */
    private DownloadFascicleDao              mDownloadDao              = null;

    /**
     * Time of the last accepted startChapterList call. Calls less than 2000 ms after it are
     * dropped.
     */
    public long                       mLastClickTime;

    /**
     * Constructor for code. mContext must be set before initData and initView, because both cast
     * it to Activity. AppPrefs.init runs only in this constructor, not in the XML one.
     */
    public JSWebView(Context context) {
        super(context);
        mContext = context;
        AppPrefs.init(mContext);
        mDownloadDao = DownloadFascicleDao.getInstance();
        initData();
        initView();
    }

    /**
     * Constructor used when the view is inflated from XML. It does the same setup as the other
     * constructor except AppPrefs.init.
     */
    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDownloadDao = DownloadFascicleDao.getInstance();
        initData();
        initView();
    }

    /**
     * 获取浏览器初始化数据
     */
    private void initData() {

        // The cast requires mContext to be an Activity, and a ClassCastException is thrown
        // otherwise. ExternalWebPage and BSView hosts get none of the custom headers.
        if ((!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView))) {
            mExtraHeaderMap.put(CLIENT_VERSION, ErrorMessages.getClientVersion());
            // The header is "1" from API 14 on. That is the same level from which startVideoPlayer
            // requires the video plugin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mExtraHeaderMap.put("isIntegMediaPlug", "1");
            } else {
                mExtraHeaderMap.put("isIntegMediaPlug", "0");
            }

            // Stores the state so that loadUrl can compare against it and resend mmisInstall only
            // after a change.
            mMMState = getMMState(mContext);
            mExtraHeaderMap.put("mmisInstall", String.valueOf(mMMState));
        }
    }

    /**
     *  初始化浏览器设置数据，如缓存等设置
     */
    private void initView() {

        // Sets up caching, zoom, scroll bars and focus. It runs after initData and is the same for
        // every host, except that the user agent is set only for in-app hosts.
        WebSettings webSettings = getSettings();
        if (!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)) {
            // Pages in ExternalWebPage and BSView keep the WebView's default user agent.
            webSettings.setUserAgentString(ErrorMessages.getUserAgent());
        }
        // Uses a cached copy even when it is stale. goBack and loadUrl(url, false) put this mode
        // back after loadUrl(url, true) has switched to LOAD_NO_CACHE.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式

        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // 获取触摸焦点
        requestFocus();
        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        /**
         * 设置滚到底部的效果
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // setOverScrollMode exists only from API 9, hence the version check.
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 废除长按操作
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 加载URL，并附加token等参数和请求头
     *
     *  @param url 需要加载的URL
     */
    @Override
    public void loadUrl(String url) {
        // Overrides the plain loadUrl, so every call in this class that loads a page or runs
        // script goes through the decoration below. A null URL does nothing.
        if (url != null) {
            // The news-content script is excluded so that mCurrentURL keeps the page URL while
            // that script runs. Every other javascript: URL does replace mCurrentURL.
            if (!"javascript:f_getNewsContent()".equals(url)) {
                mCurrentURL = url;
            }
            if (!((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)) {
                if (url != null && !url.equals("") && !url.startsWith("javascript:")) {
                    url = updateURLWithToken(url);
                }
                // A URL that already mentions enterpriseId anywhere is left alone, so a reload
                // never ends up with a second enterpriseId parameter.
                if (!url.equalsIgnoreCase("") && !url.startsWith("javascript:") && !url.contains("enterpriseId")) {
                    url = updateURLWithEnterpriseId(url);
                }
                if (!url.equalsIgnoreCase("") && !url.startsWith("javascript:")) {
                    url = updateURLWithCm(url);
                }
            }

            // The URL is compared with "javascript:" plus the whole script text read from assets,
            // which getJavaScript does again on every load. A match means the page was asked to
            // handle the back key, so the timeout fallback is armed.
            if (url.contains("javascript:" + getJavaScript("c2b_pressGoBack.js"))) {
                mGoBackTimeoutHandler.sendEmptyMessageDelayed(0, GO_BACK_TIMEOUT);
            }
            // Only the host is logged, so the tokenid added to the query never reaches the log.
            Logger.i(TAG, "url with token is loaded, host: " + Uri.parse(url).getHost());
            //添加UniqueId参数值
            if(null != url){
                String host = Uri.parse(url).getHost();
                if(null != host) {
                    // Once added for this host, terminalUniqueId stays in mExtraHeaderMap and is
                    // sent on every later load from this view, because nothing here removes it.
                    if(host.contains("reader-portal.example") ){
                        mExtraHeaderMap.put("terminalUniqueId", SmsSender.getInstance().getSavedSubscriberId());
                    }
                }
            }

            // The state is checked again on each load so that installing or removing the package
            // during the session is reflected. The header is rewritten only when the state has
            // changed.
            int mmState = mMMState;
            mMMState = getMMState(mContext);
            if (mmState != mMMState) {
                mExtraHeaderMap.put("mmisInstall", String.valueOf(mMMState));
            }
            // The login type is refreshed on every load, because it can change between pages after
            // an automatic or manual login.
            mExtraHeaderMap.put("x-obletec-login-type", LoginModel.getOrCreate().getLoginType()+"");
            // The header map is sent only above FROYO and only for in-app hosts. Otherwise the
            // page loads without any of the extra headers.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !((Activity) mContext instanceof ExternalWebPage) && !((Activity) mContext instanceof BSView)) {
                super.loadUrl(url, mExtraHeaderMap);
            } else {
                super.loadUrl(url);
            }

        }
    }


    /**
     * URL追加enterpriseId参数
     * @param url
     */
    private String updateURLWithEnterpriseId(String url) {
        // Adds '?' when the URL has no query, '&' when it has a query that does not end in '?',
        // and nothing when it ends in '?'. For example, "a?x=1" becomes "a?x=1&enterpriseId=E" and
        // "a?" becomes "a?enterpriseId=E".
        String updateURL = url;
        if (url.contains("?")) {
            if (!url.endsWith("?")) {
                updateURL = url + "&";
            }
        } else {
            updateURL = url + "?";
        }
        updateURL = updateURL + "enterpriseId=" + ErrorMessages.enterpriseId;
        return updateURL;
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goBack() {
        // Puts back the cache-else-network mode before going back, so a page loaded with
        // LOAD_NO_CACHE does not leave history navigation bypassing the cache.
        if (getSettings() != null) {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
        }
        super.goBack();

    }

    /**
     * Single entry point for page requests. Each case passes the page's map unchanged; only
     * batchDownloadFascicle edits it first. Some cases check the network or a flag before calling
     * the handler.
     */
    @Override
    public void onCallBack(Actions action, HashMap hashMapParms) {
        Logger.d("xr", "[JSWebView] onCallBack action = " + action);
        switch (action) {
        case authenticate:
            authenticate(hashMapParms);
            break;
        case notifyResultToast:
            notifyResultToast(hashMapParms);
            break;
        case notifyPopup:
            notifyPopup(hashMapParms);
            break;
        case notifyAlert:
            notifyAlert(hashMapParms);
            break;
        case notifyConfirm:
            notifyConfirm(hashMapParms);
            break;
        case notifyFromPage:
            notifyFromPage(hashMapParms);
            break;
        case jumpCatalog:
            jumpCatalog(hashMapParms);
            break;
        case setToken:
            setToken(hashMapParms);
            break;
        case goBack:
            Logger.i("webtrace", "~~~goBack send massage enter");
            goBack(hashMapParms);
            break;
        case cityRefresh:
            refresh();
            break;
        case closePage:
            closePage();
            break;
        case startSimplePage:
            startSimplePage(hashMapParms);
            break;
        case startContact:
            startContact(hashMapParms);
            break;
        case startNewsReader:
            startNewsReader(hashMapParms);
            break;
        case startVideoPlayer:
            startVideoPlayer(hashMapParms);
            break;
        case startNewsVideoPlayer:
            startNewsVideoPlayer(hashMapParms);
            break;
        case startPicReader:
            startPicReader(hashMapParms);
            break;
        case startMagazineReader:
            startMagazineReader(hashMapParms);
            break;
        case setPaperUpdateCount:
            setPaperUpdateCount(hashMapParms);
            break;
        case startPaperCoverAndCatalogue:
            startPaperCoverAndCatalogue(hashMapParms);
            break;
        case startPic:
            startPic(hashMapParms);
            break;
        case startIEForDownload:
            startIEForDownload(hashMapParms);
            break;
        case startUserNotes:
            startUserNotes();
            break;
        case startBindPaymentNumber:
            startBindPaymentNumber();
            break;
        case startUnbindPaymentNumber:
            sendUnBindPayRequest();
            break;
        case download:
            startDownloadContent(hashMapParms, 1);
            break;
        case batchDownloadFascicle:
            //漫画批量下载
            hashMapParms.put("contentType", "1");
            startDownloadContent(hashMapParms, 2);
            break;
        case startExPage:
            startExPage(hashMapParms);
            break;
        case startCommonReader:
            startCommonReader(hashMapParms);
            break;
        case startMiguReader:
            startMiguReader(hashMapParms);
            break;
        case startMiguBookDetail:
            startMiguBookDetail(hashMapParms);
            break;
        case startMiguClient:
            startMiguClient(hashMapParms);
            break;
        case startTTSReader:
            startTTSReader(hashMapParms);
            break;
        case startPictureShortReader:
            startPictureShortReader(hashMapParms);
            break;
        case startChapterList:
            startChapterList(hashMapParms);
            break;
        case startSetSecurityQuestion:
            startSetSecurity();
            break;
        case startChangePassword:
            startChangePassword();
            break;
        case logout:
            startLoginPage();
            break;
        case viewRefresh:
            Logger.i("webtrace", "~~~viewRefresh send message enter");
            // Queued on mWebOperationHandler instead of calling refreshView directly, so the
            // refresh runs on that handler's Looper after this callback returns.
            mWebOperationHandler.sendEmptyMessage(Actions.viewRefresh.ordinal());
            break;
        case setMemberOnlyCover:
            setMemberOnlyCover(hashMapParms);
            break;
        case addToBookshelf:
            addToBookShelf(hashMapParms);
            break;
        case sendSMSForChargeAck:
            // Charge SMS requests are dropped silently when there is no network. sendCommonSMS
            // below calls the same sender without this check.
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                sendSMSForChargeAck(hashMapParms);
            }
            break;
        case continueTasksAfterCharge:
            continueTasksAfterCharge();
            break;
        case shareContent:
            shareContent(hashMapParms);
            break;
        case startRechargePage:
            startRechargePage(hashMapParms);
            break;
        case closeRechargePage:
            closeRechargePage(hashMapParms);
            break;
        case startRecommendApp:
            startRecommendApp();
            break;
        case startVoiceSearchpage:
            // Only the first request while the flag is false opens voice search; later ones are
            // ignored until something else sets vs_OpenFlag back to false.
            if (!vs_OpenFlag) {
                vs_OpenFlag = true;
                startVoiceSearchpage(hashMapParms);
            }
            break;
        case startShakepage:
            startShakepage(hashMapParms);
            break;
        case closeShakeResultDialog:
            closeShakeResultDialog();
            break;
        case startShakeResultDetailPage:
            startShakeResultDetailPage(hashMapParms);
            break;
        case chapterProductInfoClicked:
            chapterProductInfoClicked(hashMapParms);
            break;
        case goBacktoBookshelf:
            goBacktoBookshelf(hashMapParms);
            break;
        case StartMarkContentDialog:
            StartMarkContentDialog(hashMapParms);
            break;
        case startRecentlyReadMoreActivity:
            // The direct cast means this case also requires an Activity host.
            Intent intent = new Intent(mContext, RecentlyReadMoreActivity.class);
            ((Activity) mContext).startActivity(intent);
            break;
        case sendCommonSMS:
            // Same SMS path as sendSMSForChargeAck, but sent whatever the network state.
            sendSMSForChargeAck(hashMapParms);
            break;
        case shareContentEx:
            startShareContentEx(hashMapParms);
            break;
        case shareApp:
            startShareApp(hashMapParms);
            break;
        case startMMClient:
            startMMClient(hashMapParms);
            break;
        case startSMSReceiver:
            Logger.d("xr", "[JSWebView] onCallBack startSMSReceiver");
            startSMSReceiver(hashMapParms);
            break;
        case startFeedBackPage:
            startFeedBackPage(hashMapParms);
            break;
        case startMyPaperPage:
            startMyPaperPage();
            break;
        case startOfferWall:
            startOfferWall();
            break;
        case startGoldRainPage:
            startGoldRainPage(hashMapParms);
            break;
        case sendSMSForUNICOMChargeAck:
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                sendSMSForUNICOM(hashMapParms);
            }
        case updateHeader:
            updateHeader();
            break;
        default:
            break;
        }

        // After any action except viewRefresh and notifyFromPage, the back bar of the
        // CommonWebPage singleton is hidden. This happens only when that page is the host and
        // reports the bar as showing.
        if (mContext != null && mContext instanceof CommonWebPage && CommonWebPage.getInstance() != null
                && CommonWebPage.getBackToMMStatus() && action != Actions.viewRefresh && action != Actions.notifyFromPage) {
            CommonWebPage.getInstance().hideBackToMMBar();
        }
    }

    @Override
    public void getNewsContentCallback(String newsContent) {

    }

    /**
     * The broadcast action is a fixed prefix with the application package appended. Receivers must
     * register that same combined string.
     */
    private void updateHeader() {
        Logger.i("webtrace", "~~~updateHeader sendBroadcast enter");
        mContext.sendBroadcast(new Intent("UPDATE_HEADERcom.evnoto.client"));
    }

    /**
     * Only a RechargeWebPage host is handled, and the call goes to the RechargeWebPage singleton
     * rather than to mContext.
     */
    private void startSMSReceiver(final HashMap hashMapParms) {
        if (mContext instanceof RechargeWebPage) {
            RechargeWebPage.getInstance().startSMSReceiver(hashMapParms);
        }
    }

    /**
     * Opens the rating fragment for contentId. It needs the parameter, a CommonWebPage host and a
     * network connection; each failed check logs or toasts and returns.
     */
    private void StartMarkContentDialog(HashMap hashMapParms) {
        if (hashMapParms == null || hashMapParms.get("contentId") == null) {
            Logger.e("B2C_JS", "JSWebView.StartMarkContentDialog() called, param error");
            return;
        }
        if (!(mContext instanceof CommonWebPage)) {
            Logger.e("B2C_JS", "JSWebView.StartMarkContentDialog() called, is not from CommonWebPage");
            return;
        }

        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return;
        }

        // contentId is cast to String, so the page must send it as a string value.
        final String contentId = (String) hashMapParms.get("contentId");
        final ReaderBottomBarScoring bottomBarScoreingPop = ReaderBottomBarScoring.newInstance(contentId);
        FragmentTransaction fm = ((CommonWebPage) mContext).getSupportFragmentManager()
                .beginTransaction();
        // Added with tag "scoring" through the host's support FragmentManager and committed at
        // once, with no back-stack entry.
        fm.add(bottomBarScoreingPop, "scoring");
        fm.commit();
    }



    private void goBacktoBookshelf(HashMap hashMapParms) {

    }

    private void startFeedBackPage(HashMap hashMapParms) {
        Intent feedBackIntent = new Intent(mContext, CommentIssue.class);
        mContext.startActivity(feedBackIntent);
    }

    /**
     * initMyPaperIntent runs first because it fills mUrl from the config value. An empty or
     * missing config value ends here with a toast and starts nothing.
     */
    private void startMyPaperPage() {

        MyPaperIntent = initMyPaperIntent();
        // When the user is not logged in, localLoginCallBack is registered and starts
        // MyPaperIntent after a successful login.
        if (mUrl != null && !mUrl.equals("")) {
            if (!LoginModel.isLoggedIn()) {
                LocalMainActivity.getInstance();
                IntentDispatcher.getInstance().handleLoginCallback(localLoginCallBack);
            } else {
                mContext.startActivity(MyPaperIntent);
            }
        } else {
            ToastUtil.showToastResource(mContext, R.string.webview_get_url_fail, Toast.LENGTH_SHORT);
        }
    }

    private Intent initMyPaperIntent() {
        LocalMainActivity.getInstance();
        // Reads the URL from configuration held by IntentDispatcher, so the page supplies no URL
        // for this action.
        mUrl = IntentDispatcher.getInstance().getConfigValue("pub_subscription_magazine_news_id");
        MyPaperIntent = new Intent(mContext, NewsstandWebPage.class);
        MyPaperIntent.putExtra("URL", mUrl);
        return MyPaperIntent;

    }

    /**
     * Finishes the host with result code 2, so the activity that started it can tell that charging
     * was closed from the page.
     */
    private void closeRechargePage(HashMap hashMapParms) {
        if (mContext instanceof RechargeWebPage) {
            ((RechargeWebPage) mContext).setResult(2);
            ((RechargeWebPage) mContext).finish();
        } else if (mContext instanceof BSView) {
            ((BSView) mContext).setResult(2);
            ((BSView) mContext).finish();
        } else if (mContext instanceof CommonWebPage) {
            ((CommonWebPage) mContext).setResult(2);
            ((CommonWebPage) mContext).finish();
        } else if (mContext instanceof ExternalWebPage) {
            ((ExternalWebPage) mContext).finish();

            // An ExternalWebPage host finishes itself and also closes any open RechargeWebPage
            // through its singleton with the same result code 2.
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().setResult(2);
                RechargeWebPage.getInstance().finish();
            }
        }
    }

    /**
     * Opens RechargeWebPage for a result with request code 321. The result goes to the host
     * activity's onActivityResult, and non-Activity hosts are ignored.
     */
    private void startRechargePage(HashMap hashMapParms) {
        Logger.e("B2C_JS", "JSWebView.startRechargePage() entered");
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0 && mContext instanceof Activity) {
            String mUrl = (String) hashMapParms.get("URL");
            Intent mIntent = new Intent(mContext, RechargeWebPage.class);
            mIntent.putExtra("URL", mUrl);
            ((Activity) mContext).startActivityForResult(mIntent, 321);
        }

    }

    /**
     * Starts listening with source "WEBVIEW". When the page sends no URL, an empty string is
     * passed instead.
     */
    private void startVoiceSearchpage(HashMap hashMapParms) {
        String url = "";
        if (hashMapParms != null && hashMapParms.get("URL") != null
                && ((String) hashMapParms.get("URL")).length() > 0) {
            url = (String) hashMapParms.get("URL");
        }
        VoiceSearchHelper vs = new VoiceSearchHelper(mContext, "WEBVIEW", url);
        vs.startListening();
    }

    /**
     * Forwarded only from OrderPromptActivity or FascicleList hosts that have an observer, and
     * only with btn_id set; anything else is dropped.
     */
    private void chapterProductInfoClicked(HashMap hashMapParms) {
        if (!(mContext instanceof OrderPromptActivity || mContext instanceof FascicleList) || mJsObserver == null
                || hashMapParms == null || hashMapParms.get("btn_id") == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("btn_id", (String) hashMapParms.get("btn_id"));
        // The observer gets btn_id in a Bundle, because JsObserver takes Bundles rather than the
        // raw map.
        mJsObserver.handleJSCallback(Actions.chapterProductInfoClicked, bundle);
    }

    private void startRecommendApp() {
        LoginManager.loginWithCallback(mContext, mRecommendAgent);
    }

    /**
     * The intent is built before the login check, so logincallback can start it after login
     * without the parameters.
     */
    private void startShakepage(HashMap hashMapParms) {
       shakeIntent = initShakeIntent(hashMapParms);
        if (!LoginModel.isLoggedIn()) {
            LocalMainActivity.getInstance();
            IntentDispatcher.getInstance().handleLoginCallback(logincallback);
        } else
            mContext.startActivity(shakeIntent);
    }

   /**
    * Builds the intent and also assigns shakeIntent. Only non-empty dURL, rURL, pURL and sURL
    * values are copied, so missing keys leave the extras absent rather than empty.
    */
   private Intent initShakeIntent(HashMap hashMapParms){
       shakeIntent = new Intent(mContext,ShakelotteryActivity.class);
       if (hashMapParms.get("dURL") != null && ((String) hashMapParms.get("dURL")).length() > 0) {
           shakeIntent.putExtra("dURL", (String) hashMapParms.get("dURL"));
       }
       if (hashMapParms.get("rURL") != null && ((String) hashMapParms.get("rURL")).length() > 0) {
           shakeIntent.putExtra("rURL", (String) hashMapParms.get("rURL"));
       }
       if(hashMapParms.get("pURL") != null && ((String) hashMapParms.get("pURL")).length() > 0){
           shakeIntent.putExtra("pURL", (String) hashMapParms.get("pURL"));
       }
       if(hashMapParms.get("sURL") != null && ((String) hashMapParms.get("sURL")).length() > 0){
           shakeIntent.putExtra("sURL", (String) hashMapParms.get("sURL"));
       }
       return shakeIntent;
   }

    /**
     * Closes the host only when it is a ResultDialog; other hosts ignore the action.
     */
    private void closeShakeResultDialog() {
        if ((Activity) mContext instanceof ResultDialog) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Hook for the viewRefresh action, which arrives through mWebOperationHandler. It does nothing
     * in this class.
     */
    protected void refreshView() {

    }

    /**
     * JS调用本地下载功能，下载图书、精彩篇章。
     *
     * @param hashMapParms -
     */
    private void startDownloadContent(HashMap hashMapParms, int downloadType) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.sendRequest_Error),
                    Toast.LENGTH_LONG);
            return;
        }

        // downloadType is 1 for the download action and 2 for batchDownloadFascicle. It is passed
        // on as the DownloadType bundle entry.
        int contentType = Integer.parseInt((String) hashMapParms.get("contentType"));
        //非文件类型的内容交给下载控制器处理
        if (contentType != 22) {
            ArrayList mContents = new ArrayList();
            mContents.add(DownloadContentController.buildContentData(hashMapParms, downloadType));

            Bundle datas = new Bundle();
            datas.putSerializable("datas", mContents);
            datas.putInt("DownloadType", downloadType);
            String imageUrl = (String) hashMapParms.get("bigLogo");
            datas.putString("imageUrl", imageUrl);
            datas.putString("contentType", (String) hashMapParms.get("contentType"));
            DownloadContentController.getInstance(mContext).startRequest(datas);
            return;
        }

        //文件类型（pdf、office等文档）
        Environment.getExternalStorageDirectory();
        // A file download needs mounted external storage. Otherwise an error toast is shown and
        // nothing is stored.
        String type = Environment.MEDIA_MOUNTED;
        if (!type.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.error_dialog_msg_600),
                    Toast.LENGTH_LONG);
            return;
        }

        // User-chosen storage folder. A copy named after contentName in this folder counts as
        // already downloaded.
        File fileDir = new File(AppPrefs.getFileStorePosition());

        String URL = (String) hashMapParms.get("URL");

        // The text after the last ';' is cut off first; if there is no ';', the query is cut
        // instead. For example, "h/a.pdf?x=1" becomes "h/a.pdf". showDnFileDialog trims the same
        // way, so both compute the same download key.
        if (URL.contains(";")) {
            URL = URL.substring(0, URL.lastIndexOf(";"));
        } else if (URL.contains("?")) {
            URL = URL.substring(0, URL.indexOf("?"));
        }

        // Download key "Local" plus the URL's String.hashCode, which can be negative, for example
        // "Local-12345". It must match the contentId that showDnFileDialog sets.
        String tmpName = "Local" + URL.hashCode();
        DownloadItem downloadtaskdata = DownloadFascicleDao.getInstance().getDownload(tmpName);
        // Books-dir path of hashOf(URL) plus the extension including its dot. The trimmed URL must
        // contain a '.', or substring(-1) throws StringIndexOutOfBoundsException.
        String cachePath = StorageUtil.getBooksDir() + HttpUtils.hashOf(URL) + URL.substring(URL.lastIndexOf("."));
        File cacheFile = new File(cachePath);
        //文件以contentName命名存储
        File cacheFile1 = new File(fileDir + File.separator + (String) hashMapParms.get("contentName")
                + URL.substring(URL.lastIndexOf(".")));
        // The name-based copy is contentName plus the same extension in the user's storage folder.
        Logger.e("JSWebView", "dltrace--- file" + URL);
        cacheFile1.exists();
        cacheFile.exists();
        // A new download is offered only when no name-based copy exists and the hash copy does not
        // have a matching record. A hash copy with no record is deleted first, so the new download
        // starts from an empty file.
        if (!cacheFile1.exists() && !(cacheFile.exists() && downloadtaskdata != null)) {
            if (downloadtaskdata == null && cacheFile.exists()) {
                cacheFile.delete();
            }
            Logger.e("JSWebView", "dltrace--- showDnFileDialog");
            showDnFileDialog(hashMapParms);
        } else {
            // Reached when a copy exists. Without a record, or for an extension that
            // matchDownloadData does not recognise, the user only gets the "file exists" toast.
            if (!matchDownloadData(URL) || downloadtaskdata == null) {
                //如果已存在，直接提示已下载
                ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.study_file_exist),
                        Toast.LENGTH_LONG);
                return;
            }
            // The record is found but unfinished, so the user is told it is still downloading
            // rather than shown a partial file.
            if (downloadtaskdata.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                ToastUtil.showToastResource(mContext, R.string.book_downloading, Toast.LENGTH_SHORT);
            } else {
                // The opener is chosen by substring of the extension: ".pdf" opens the PDF opener,
                // and ".doc", ".docx", ".xls", ".ppt" and their x forms open the document opener.
                // Anything else, ".txt" for example, opens LocalBookReader with the hash path.
                String upURL = URL.substring(URL.lastIndexOf("."));
                if (upURL.contains("pdf")) {
                    Logger.e("JSWebView", "dltrace--- startPdfReader");
                    BookFileUtils.openPdf(mContext, cachePath);
                } else if (upURL.contains("doc") || upURL.contains("docx") || upURL.contains("xls")
                        || upURL.contains("xlsx") || upURL.contains("ppt") || upURL.contains("pptx")) {
                    Logger.e("JSWebView", "dltrace--- startOfficeReader");
                    BookFileUtils.openDocument(mContext, cachePath);
                } else {
                    Logger.e("JSWebView", "dltrace--- LocalBookReader");
                    Intent lacalIntent = new Intent();
                    lacalIntent.setClass(mContext, LocalBookReader.class);
                    lacalIntent.putExtra(LocalBookReader.fromKey,
                            LocalBookReader.localFileImportAction);
                    lacalIntent.putExtra(LocalBookReader.filePathKey, cachePath);
                    lacalIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(lacalIntent);
                }
            }
        }
    }

    /**
     * 判断是否为下载pdf等文档类型文件
     *
     * @param url
     * @return
     */
    final boolean matchDownloadData(String url) {
        String upURL = url.substring(url.lastIndexOf("."));
        if (upURL.contains("pdf") || upURL.contains("doc") || upURL.contains("docx") || upURL.contains("xls")
                || upURL.contains("ppt")
                || upURL.contains("txt")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 弹出文件下载确认框
     *
     * @param hashMapParms -
     */
    private void showDnFileDialog(final HashMap hashMapParms) {
        // Download confirmation for a file. Without a URL parameter nothing is shown.
        String dswhere = (String) hashMapParms.get("URL");
        if (dswhere != null) {
            String message = "";
            // This test uses the untrimmed URL. Document types get a short prompt; other types get
            // a prompt that names the storage folder.
            if (matchDownloadData(dswhere)) {
                message = getResources().getString(R.string.download_pdf);
            } else {
                String mSet = getResources().getString(R.string.study_file_save_promp) + AppPrefs.getFileStorePosition()
                    + getResources().getString(R.string.study_file_save_promp_01)
                    + getResources().getString(R.string.study_file_save_promp_02);
                message = mSet;
            }
            // Dialog type 2 gives both buttons. The dialog is held in a final local variable so
            // the button listeners can dismiss it.
            final ReaderDialog mDialog = new ReaderDialog(mContext, 2);
            mDialog.setTitleText(R.string.book_reader_exit_remind);
            mDialog.setMessageText(message);
            mDialog.setPositiveButton(R.string.comic_chapter_download, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, a DownloadItem is built from the page map. Some fields hold
                    // unrelated data: md5 holds bigLogo and author holds the raw URL.
                    String fileName = (String) hashMapParms.get("URL");
                    // 去掉";"之后的部分，否则去掉查询串，与startDownloadContent的查找一致
                    String url = fileName;
                    if (url.contains(";")) {
                        url = url.substring(0, url.lastIndexOf(";"));
                    } else if (url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    // contentId uses the same "Local"+hashCode key that startDownloadContent looks
                    // up, so a second request finds this record.
                    DownloadItem file = new DownloadItem();
                    file.md5 = (String) hashMapParms.get("bigLogo");
                    file.contentName = (String) hashMapParms.get("contentName");
                    file.fileName = file.contentName;
                    file.contentId = "Local" + url.hashCode();
                    // The type is the lower-cased extension without its dot, so "a.PDF" gives
                    // "pdf".
                    file.contentType = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
                    file.errorCode = 1;
                    file.author = fileName;
                    Bundle datas = new Bundle();
                    // Document types start through a DownloadPresenter with no result handler.
                    // Other types join the download list through the controller with DownloadType
                    // 4.
                    if (matchDownloadData(url)) {
                        _downReq = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START);
                        datas.putSerializable("downloadData", file);
                        _downReq.sendRequest(datas);
                    } else {
                        //加入下载列表并开始下载
                        ArrayList contents = new ArrayList();
                        contents.add(file);
                        datas.putSerializable("datas", contents);
                        datas.putInt("DownloadType", 4);
                        DownloadContentController.getInstance(mContext).startRequest(datas);
                    }
                    // The notification is put into the starting state at once, before the download
                    // reports any progress.
                    NotificationHelper.updateDownloadNotification(mContext, file, DownloadState.DOWNLOAD_STARTING.ordinal(), RecentlyReadType.DEFAULT);

                    // Opens the download manager with a books-dir path built from hashOf of the
                    // URL as the page sent it, plus its extension.
                    Intent mIntent = new Intent(mContext, DMActivity.class);
                    if (mContext instanceof Activity) {
                        Bundle bd = new Bundle();
                        bd.putString(LocalBookReader.filePathKey, StorageUtil.getBooksDir()
                                + HttpUtils.hashOf(fileName)
                                + fileName.substring(fileName.lastIndexOf(".")));
                        mIntent.putExtras(bd);
                        ((Activity) mContext).startActivity(mIntent);
                    }
                    mDialog.dismiss();

                }

            }).setNegativeButton(R.string.boutique_reserve_cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            // The dialog cannot be cancelled, so it closes only through one of its two buttons.
            mDialog.setCancelable(false);
            mDialog.show();
        }

    }

    /**
     * 报刊下载：已下载则提示，否则根据网络情况下载
     * @param hashMapParms
     * @param bundle
     */
    private void downloadNewspaper(HashMap hashMapParms, Bundle bundle) {
        DownloadItem downloadItem = getDownloadDataFromDB((String) hashMapParms.get("contentID"));
        if (downloadItem != null) { //已下载的报刊
            if (downloadItem.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {//已下载完成
                repeatNotice(downloadItem);
            } else { //不是已下载完成的，比如下载中或已暂停的
                Intent intent = new Intent(mContext, DMActivity.class);
                mContext.startActivity(intent);
            }
        } else { //没下载过的
            NetworkManager.getInstance();
            // A new download starts at once on WiFi and also when no network is reported; only
            // other connections reach the prompt check.
            if (NetworkManager.getNetworkType() == NetworkType.WIFI || !NetworkManager.getInstance().isNetworkAvailable()) {
                DownloadContentController.getInstance(mContext).startRequest(bundle);
            } else {
                // The prompt appears unless the user has ticked "don't prompt" before. That choice
                // is stored by saveNotPrompt.
                if (!AppPrefs.isNewspaperDownloadNetworkNotPrompt()) {
                    networkNotice(bundle);
                } else {
                    DownloadContentController.getInstance(mContext).startRequest(bundle);
                }
            }
        }
    }

    /**
     * 从数据库中查找指定contentId的报刊下载项
     * @param contentId
     * @return
     */
    private DownloadItem getDownloadDataFromDB(String contentId) {
        // Loads every download with content_type 7 and scans it in Java for contentId, returning
        // the first match. Null means no such record, including when the query returns null or an
        // empty list.
        List<DownloadItem> list = null;
        list = mDownloadDao.queryDownloads(
                "download.content_type = ?", new String[] { String.valueOf(7) },
                null, false);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                DownloadItem item = list.get(i);
                // contentId is compared with equals, so the match is exact and case-sensitive.
                if (item.contentId.equals(contentId)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Asks before a newspaper download on a connection other than WiFi, using the bookstore_dialog
     * layout with its checkbox row shown.
     */
    private void networkNotice(final Bundle bundle) {
        final ReaderDialog exitDialog = new ReaderDialog(mContext, 2);
        LayoutInflater factory = LayoutInflater.from(mContext);
        View exitView = factory.inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) exitView.findViewById(R.id.TitleText);
        title.setText(mContext.getResources().getString(R.string.book_reader_exit_remind));
        TextView textDialog = (TextView) exitView.findViewById(R.id.DialogText);
        LinearLayout lineLayout = (LinearLayout) exitView.findViewById(R.id.line_layout);
        textDialog.setText(mContext.getResources().getString(R.string.download_network_notice));
        lineLayout.setVisibility(View.VISIBLE);
        final CheckBox checkBox = (CheckBox) exitView.findViewById(R.id.DialogImage_checkbox);
        TextView text_checkbox = (TextView) exitView.findViewById(R.id.DialogText_checkbox);
        text_checkbox.setText(mContext.getResources().getString(R.string.not_prompt));
        RelativeLayout layout_checkbox = (RelativeLayout) exitView.findViewById(R.id.DialogLinearLayout_checkbox);
        layout_checkbox.setVisibility(View.VISIBLE);
        // Tapping the row flips the checkbox and saves the new value at once, so the choice is
        // stored even if the dialog is closed another way.
        layout_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                saveNotPrompt(checkBox.isChecked());
            }
        });
        exitDialog.addContentView(exitView);

        exitDialog.setPositiveButton(mContext.getResources().getString(R.string.button_download_continue),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both buttons save the checkbox state again. Only "continue" starts the
                        // download with the bundle given.
                        saveNotPrompt(checkBox.isChecked());
                        DownloadContentController.getInstance(mContext).startRequest(bundle);
                        exitDialog.dismiss();
                    }

                });

        exitDialog.setNegativeButton(mContext.getResources().getString(R.string.button_download_later),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveNotPrompt(checkBox.isChecked());
                        exitDialog.dismiss();
                    }

                });

        exitDialog.show();
    }

    /**
     * Commits at once, so the next downloadNewspaper call already sees the choice.
     */
    final void saveNotPrompt(boolean isNotPrompt) {
        AppPrefs.setNewspaperDownloadNetworkNotPrompt(isNotPrompt);
        AppPrefs.commit();
    }

    /**
     * Tells the user the newspaper is already downloaded and offers to open it. The layout's
     * single OK button and checkbox row are hidden so only the two dialog buttons remain.
     */
    private void repeatNotice(final DownloadItem item) {
        final ReaderDialog exitDialog = new ReaderDialog(mContext, 2);
        LayoutInflater factory = LayoutInflater.from(mContext);
        View exitView = factory.inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) exitView.findViewById(R.id.TitleText);
        title.setText(mContext.getResources().getString(R.string.book_reader_exit_remind));
        TextView textDialog = (TextView) exitView.findViewById(R.id.DialogText);
        textDialog.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
        RelativeLayout layout_checkbox = (RelativeLayout) exitView.findViewById(R.id.DialogLinearLayout_checkbox);
        textDialog.setText(mContext.getResources().getString(R.string.download_repeat));
        layout_checkbox.setVisibility(View.GONE);
        Button btn_ok = (Button) exitView.findViewById(R.id.single_btn_ok);
        btn_ok.setVisibility(View.GONE);
        exitDialog.addContentView(exitView);
        exitDialog.setPositiveButton(mContext.getResources().getString(R.string.button_read_now),
                new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MnPaperReader in local mode with the record's content id, local path and
                // name.
                Intent intent = new Intent(mContext, MnPaperReader.class);
                intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
                intent.putExtra("MN_PAPER_MEB_CONTENT_ID", item.contentId);
                intent.putExtra("MN_PAPER_MEB_PATH", item.localPath);
                intent.putExtra("MN_PAPER_MEB_PAPER_NAME", item.contentName);
                mContext.startActivity(intent);
                exitDialog.dismiss();
            }
        });

        exitDialog.setNegativeButton(mContext.getResources().getString(R.string.button_no_thanks),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }

                });
        exitDialog.show();
    }

    /**
     * CONTINUE_SHARE_TAG tells BindPaymentNumber that it was opened from this web view.
     */
    private void startBindPaymentNumber() {
        Intent bindPayIntent = new Intent(mContext, BindPaymentNumber.class);
        bindPayIntent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
        mContext.startActivity(bindPayIntent);
    }

    /**
     * 报刊封面目录页
     * @param hashMapParms
     */
    private void startPaperCoverAndCatalogue(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            String mUrl = (String) hashMapParms.get("URL");
            Intent intent = new Intent(mContext, MnPaperRichReader.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("URL", mUrl);
            mContext.startActivity(intent);
        }
    }

    /**
     * 给UI层调用，用于将联系人填入JS页面
     *
     * @param action -
     * @param arrayList -
     */
    public void submitToServer(Actions action, ArrayList arrayList) {
        switch (action) {
        case addContact:
            String contact = generateContact(arrayList);
            // The contact JSON is placed inside a single-quoted JavaScript string literal.
            loadUrl("javascript:addContact('" + ErrorMessages.getToken() + "','" + contact + "')");
            break;
        default:
            break;
        }
    }

    /**
     * URL追加或更新tokenid参数
     * @param url
     */
    private String updateURLWithToken(String url) {
        if (ErrorMessages.getToken() != null && !ErrorMessages.getToken().equalsIgnoreCase("")) {
            String oldToken = null;
            String updateURL = url;
            // 8 is the length of "tokenid=". The old value runs from there to the next '&' or the
            // end of the URL.
            if (url.contains("tokenid=")) {
                int index = url.indexOf("tokenid=");
                int ampersandIndex = url.indexOf("&", index);
                if (ampersandIndex == -1) {
                    oldToken = url.substring(index + 8);
                } else {
                    oldToken = url.substring(index + 8, ampersandIndex);
                }

                // For example, with token NEW, "a?tokenid=OLD&x=1" becomes "a?tokenid=NEW&x=1".
                // The comparison ignores case, so an old value that differs only in case is kept.
                if (!oldToken.equalsIgnoreCase(ErrorMessages.getToken())) {
                    updateURL = url.substring(0, index + 8) + ErrorMessages.getToken()
                            + url.substring(index + 8 + oldToken.length());
                }
            } else {
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        updateURL = url + "&";
                    }
                } else {
                    updateURL = url + "?";
                }

                updateURL = updateURL + "tokenid=" + ErrorMessages.getToken();
            }
            url = updateURL;
        }
        return url;
    }

    /**
     * Same replace-or-append logic as updateURLWithToken, but for the device id under "cm=" (3
     * characters). Nothing changes when the device id is null or empty.
     */
    private String updateURLWithCm(String url) {
        if (HttpUtils.getDeviceId() != null && !HttpUtils.getDeviceId().equalsIgnoreCase("")) {
            String oldToken = null;
            String updateURL = url;
            // The search is a plain substring match, so the first "cm=" anywhere in the URL is the
            // one treated as this parameter.
            if (url.contains("cm=")) {
                int index = url.indexOf("cm=");
                int ampersandIndex = url.indexOf("&", index);
                if (ampersandIndex == -1) {
                    oldToken = url.substring(index + 3);
                } else {
                    oldToken = url.substring(index + 3, ampersandIndex);
                }

                if (!oldToken.equalsIgnoreCase(HttpUtils.getDeviceId())) {
                    updateURL = url.substring(0, index + 3) + HttpUtils.getDeviceId()
                            + url.substring(index + 3 + oldToken.length());
                }
            } else {
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        updateURL = url + "&";
                    }
                } else {
                    updateURL = url + "?";
                }

                updateURL = updateURL + "cm=" + HttpUtils.getDeviceId();
            }
            url = updateURL;
        }
        return url;
    }

    /**
     * Stores the content fields for updateBookShelfData, which runs after the login check.
     * contentType must be present, because equalsIgnoreCase is called on it directly.
     */
    private void addToBookShelf(HashMap hashMapParms) {
        Logger.d(TAG, "JSWebView: addToBookShelf, ");

        mContentType = (String) hashMapParms.get("contentType");
        mContentID = (String) hashMapParms.get("contentID");
        mContentName = (String) hashMapParms.get("contentName");
        mBigLogo = (String) hashMapParms.get("bigLogo");
        mChapterID = (String) hashMapParms.get("chapterID");
        mChapterName = (String) hashMapParms.get("chapterName");

        // For contentType "3", the content id is also used as the chapter id for the bookmark.
        if (mContentType.equalsIgnoreCase("3")) {
            mChapterID = mContentID;
        }

        Logger.d(TAG, "JSWebView: mContentType:" + mContentType + ", mContentID: " + mContentID + ", chapterid: "
                + mChapterID + ", mContentName: " + mContentName + ", mChapterName: " + mChapterName + ", mBigLogo: "
                + mBigLogo);
        // Only content that is neither downloaded nor already on the shelf is added. Otherwise the
        // "already exists" toast is shown and nothing is written.
        if (!isDownloadBook() && !ShelfBookmarkDao.getInstance().isOnShelf(mContentID)) { //不是下载过的图书或者不在书架的书籍才能添加
            ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.abstract_addshelfbookmark_from_bs_successed), Toast.LENGTH_SHORT);
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                // The loading dialog shows first, then LoginManager runs mAddtoBookshelfAgent,
                // which calls updateBookShelfData(true).
                showDialog();
                LoginManager.loginWithCallback(mContext, mAddtoBookshelfAgent);
            } else {
                ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            }
        } else {
            Logger.d(TAG, "JSWebView: has added to bookshelf, do nothing ");
            ToastUtil.showToastWithDuration(mContext, mContext.getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT);
        }
    }

    /**
     * True when the download table has a record with fascicles for mContentID.
     */
    private boolean isDownloadBook() {
        boolean isDownload = false;
        if (DownloadFascicleDao.getInstance().getDownloadWithFascicles(mContentID) != null) {
            isDownload = true;
            Logger.d(TAG, " is downloaded book");
        }
        return isDownload;
    }

    /**
     * Creates and shows the dialog only when none exists, so a second call while it is showing has
     * no effect.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(mContext, false);
            mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Writes the content fields to the shelf. The server bookmark is added only when online and
     * logged in, and only that branch registers the listener that dismisses mDialog. The local
     * upsert always runs.
     */
    final void updateBookShelfData(boolean islogin) {
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn()) {
            BookmarkManager manger = new BookmarkManager(mContext.getApplicationContext());
            manger.addBookmark(mContentID, 0, mChapterID, islogin);
            manger.setListener(new BookshelfDialogListener() {

                @Override
                public void dismissDialog() {
                    if ((mDialog != null) && (mDialog.isShowing()))
                        mDialog.dismiss();
                    // mDialog is nulled on every dismissal, even when dismiss is skipped.
                    mDialog = null;
                }
            });
        }

        // mContentType must be numeric; Integer.valueOf throws NumberFormatException otherwise.
        int type = Integer.valueOf(mContentType);
        String chapterName = mChapterName;
        String progress = mChapterName;
        // The chapter name doubles as the progress text only for contentType "1"; every other type
        // starts at "0.0%".
        if (!mContentType.equalsIgnoreCase("1")) {
            progress = "0.0%";
        }

        ShelfBookmarkDao.getInstance().upsertBookmark(
                mContentID,
                mContentName,
                type,
                mChapterID,
                chapterName,
                mBigLogo,
                0,
                progress,
                0
                );
    }

    /**
     * While the popup from notifyPopup is showing, a touch only dismisses it and is reported as
     * handled, so the page never receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            result = true;
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    /**
     * The list alternates name and number. A pair is written at each odd index, and a trailing
     * name with no number is dropped. For example, [A, 1, B, 2, C] gives
     * [{"name":"A","phoneNumber":"1"},{"name":"B","phoneNumber":"2"}].
     */
    private String generateContact(ArrayList arrayList) {

        String contact = "";

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object = null;

            // 列表中按 姓名、号码 两两排列
            for (int i = 0; i < arrayList.size(); i++) {
                if (i % 2 != 0) {
                    object = new JSONObject();
                    object.put("name", arrayList.get(i - 1));
                    object.put("phoneNumber", arrayList.get(i));
                    jsonArray.put(object);
                }
            }
            Logger.i(TAG, "contact" + jsonArray.toString());
            contact = jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty list gives "[]". A JSONException leaves the result as "".
        return contact;
    }

    /**
     * 鉴权登录
     *
     * @param hashMapParms
     *            -
     */
    private void authenticate(HashMap hashMapParms) {
        Logger.i("webtrace", "jsWebView authenticate enter");
        if (hashMapParms.get("successAction") != null && ((String) hashMapParms.get("successAction")).length() > 0) {
            mSuccessUrl = (String) hashMapParms.get("successAction");
        } else
            mSuccessUrl = "";

        boolean isBackground = true;
        if (hashMapParms.get("background") != null && ((String) hashMapParms.get("background")).length() > 0) {
            isBackground = ((String) hashMapParms.get("background")).equalsIgnoreCase("true");
        }

        // Login type 4 opens the login screen. Every other type tries an automatic login that
        // reports to mWebAutoLoginSuccessHandler.
        int loginType = LoginModel.getInstance(mContext).getLoginType();

        if (loginType != 4) {
            sessionOut = true; // 设置状态为session失效
            LoginModel.getInstance(mContext).autoLogin(true, mWebAutoLoginSuccessHandler);
        } else {
            LoginManager.getInstance();
            // After the login screen succeeds, a CommonWebPage host is restarted with the success
            // URL. Other hosts load it here. An empty success URL means nothing is reopened.
            LoginManager.startLoginActivity(mContext, new LoginCallback() {
                public void execute() {
                    if (mSuccessUrl != null && !mSuccessUrl.equalsIgnoreCase("")) {
                        mLoginB = true;
                        if (mContext instanceof CommonWebPage) {
                            ((CommonWebPage) mContext).finish();
                            Intent intent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
                            intent.putExtra("URL", mSuccessUrl);
                            LocalMainActivity.getInstance().startActivity(intent);
                        } else {
                            loadUrl(mSuccessUrl);
                        }
                    }
                }
            });
        }

    }

    /**
     * Shows responseInfo as a short toast, then optionally closes the page.
     */
    private void notifyResultToast(HashMap hashMapParms) {

        if (hashMapParms.get("responseInfo") != null && ((String) hashMapParms.get("responseInfo")).length() > 0) {
            String toastContent = (String) hashMapParms.get("responseInfo");
            ToastUtil.showToastWithDuration(mContext, toastContent, Toast.LENGTH_SHORT);
        }

        // With closeSelf "true" (in any case), this view goes back one history step if it can;
        // otherwise the host is finished. SuperAbstractActivity hosts are never finished this way.
        if (hashMapParms.get("closeSelf") != null && ((String) hashMapParms.get("closeSelf")).length() > 0) {
            boolean closeSelf = ((String) hashMapParms.get("closeSelf")).equalsIgnoreCase("true");
            if (closeSelf) {
                if (canGoBack()) {
                    goBack();
                } else {
                    if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        }

    }

    /**
     * Shows responseInfo in a popup of 300 by 200 pixels, centred on this view and not focusable.
     * It closes on the next touch through dispatchTouchEvent.
     */
    private void notifyPopup(HashMap hashMapParms) {
        String responseInfo = "";
        if (hashMapParms.get("responseInfo") != null && ((String) hashMapParms.get("responseInfo")).length() > 0) {
            responseInfo = (String) hashMapParms.get("responseInfo");
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mulLayout = inflater.inflate(R.layout.newspaper_popup_layout, null);
        TextView textView = (TextView) mulLayout.findViewById(R.id.pop_content);
        textView.setText(responseInfo);
        mPopupWindow = new PopupWindow(mulLayout, 300, 200, false);
        mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        // Set after showAtLocation, so it only applies from the next update of the popup.
        mPopupWindow.setOutsideTouchable(true);
        if (hashMapParms.get("closeSelf") != null && ((String) hashMapParms.get("closeSelf")).length() > 0) {
            boolean closeSelf = ((String) hashMapParms.get("closeSelf")).equalsIgnoreCase("true");
            if (closeSelf) {
                if (canGoBack()) {
                    goBack();
                } else {
                    if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        }

    }

    /**
     * Alert with the message as its title. The dialog is shown only when buttonText is given;
     * without it, the dialog is built but never displayed.
     */
    private void notifyAlert(HashMap hashMapParms) {

        final ReaderDialog dialog = new ReaderDialog(mContext, 1);

        if (hashMapParms.get("responseInfo") != null && ((String) hashMapParms.get("responseInfo")).length() > 0) {
            String dialogContent = (String) hashMapParms.get("responseInfo");
            dialog.setTitleText(dialogContent);
        }

        if (hashMapParms.get("buttonText") != null && ((String) hashMapParms.get("buttonText")).length() > 0) {
            String buttonText = (String) hashMapParms.get("buttonText");

            dialog.setPositiveButton(buttonText, (new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            })).show();
        }

        // The closeSelf handling runs straight after show, so the page may go back or finish while
        // the alert is still open.
        if (hashMapParms.get("closeSelf") != null && ((String) hashMapParms.get("closeSelf")).length() > 0) {
            boolean closeSelf = ((String) hashMapParms.get("closeSelf")).equalsIgnoreCase("true");
            if (closeSelf) {
                if (canGoBack()) {
                    goBack();
                } else {
                    if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        }
    }

    /**
     * Confirm dialog. The positive button runs confirmAction, then tells the observer or closes
     * the host. The negative button only dismisses.
     */
    private void notifyConfirm(final HashMap hashMapParms) {

        final ReaderDialog dialog = new ReaderDialog(mContext, 2);

        if (hashMapParms.get("responseInfo") != null && ((String) hashMapParms.get("responseInfo")).length() > 0) {
            String dialogContent = (String) hashMapParms.get("responseInfo");
            dialog.setMessageText(dialogContent);
        }

        // When the page omits positiveText or nagativeText, null is passed as the button text.
        String buttonText = null;
        if (hashMapParms.get("positiveText") != null && ((String) hashMapParms.get("positiveText")).length() > 0) {
            buttonText = (String) hashMapParms.get("positiveText");
        }

        dialog.setPositiveButton(buttonText, (new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // confirmAction is passed to loadUrl, so it can be a page URL, which gets token
                // decoration, or a javascript: call, which does not.
                String confirmAction = (String) hashMapParms.get("confirmAction");
                if (confirmAction != null && confirmAction.length() > 0) {
                    loadUrl(confirmAction);
                }
                // With an observer, only the observer is told. Without one, the private overloads
                // below close the host; the call is resolved by the cast type.
                if (mJsObserver != null) {
                    mJsObserver.handleJSCallback(Actions.notifyConfirm, null);
                } else if (mContext instanceof BSView) {
                    notifyConfirm((BSView) mContext);
                } else if (mContext instanceof CommonWebPage) {
                    notifyConfirm((CommonWebPage) mContext);
                } else if (mContext instanceof ExternalWebPage) {
                    notifyConfirm((ExternalWebPage) mContext);
                }
            }

            // An ExternalWebPage host closes with result 8. The other overloads use 7, so the
            // starter can tell the two apart. Any open RechargeWebPage is resumed.
            private void notifyConfirm(ExternalWebPage page) {
                page.setResult(8);
                page.finish();
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().resumeUI();
                }
            }

            private void notifyConfirm(CommonWebPage page) {
                // A CommonWebPage host closes only when its URL contains "hybc"; otherwise
                // confirming leaves it open.
                if (page.getUrl() != null && page.getUrl().contains("hybc")) {
                    page.setResult(7);
                    page.finish();
                    if (RechargeWebPage.getInstance() != null) {
                        RechargeWebPage.getInstance().resumeUI();
                    }
                }
            }

            private void notifyConfirm(BSView page) {
                page.setResult(7);
                page.finish();
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().resumeUI();
                }
            }
        }));

        String buttonText2 = null;
        if (hashMapParms.get("nagativeText") != null && ((String) hashMapParms.get("nagativeText")).length() > 0) {
            buttonText2 = (String) hashMapParms.get("nagativeText");
        }

        // The negative button only dismisses; the page gets no callback.
        dialog.setNegativeButton(buttonText2, (new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        }));

        dialog.show();

    }

    /**
     * 页面触摸手势通知：touchstart 时广播放弃拦截，touchend 时广播恢复拦截
     *
     * @param hashMapParms
     *            - { gesture: 'touchstart' }
     */
    private void notifyFromPage(HashMap hashMapParms) {
        String gesture = (String) hashMapParms.get("gesture");
        if (gesture != null) {
            if (gesture.equalsIgnoreCase("touchstart")) {
                Intent intent = new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.evnoto.client");
                mContext.sendBroadcast(intent);
            } else if (gesture.equalsIgnoreCase("touchend")) {
                Intent intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTIONcom.evnoto.client");
                mContext.sendBroadcast(intent);
            }
        }
    }

    private void jumpCatalog(HashMap hashMapParms) {

    }

    /**
     * Handle the back key event
     */
    final void goBackHistory() {
        if (!((Activity) mContext instanceof MnPaperReader) && !((Activity) mContext instanceof MnPaperRichReader)) {

            // The URL tested is the CommonWebPage singleton's, not this view's. Tab pages and the
            // listed paths are closed instead of going back.
            if ((Activity) mContext instanceof CommonWebPage) {
                CommonWebPage commonWebpage = CommonWebPage.getInstance();
                if (commonWebpage != null) {
                    String commonWebPageURL = commonWebpage.getUrl();
                    if (commonWebPageURL != null
                            && (commonWebPageURL.contains(START_SIMPLE_PAGE_TAG) ||
                                    commonWebPageURL.contains("/hybc/p/gr_android.jsp?vt=3") ||
                                    commonWebPageURL.contains("lms/test") ||
                                    commonWebPageURL.contains("lms/course"))) { //这些页面直接关闭
                        ((Activity) mContext).finish();
                        return;
                    }
                }
            }

            // Same check for SimpleWebPage through its singleton, with the same URL list.
            if ((Activity) mContext instanceof SimpleWebPage) {
                SimpleWebPage commonWebpage = SimpleWebPage.getInstance();
                if (commonWebpage != null) {
                    String commonWebPageURL = commonWebpage.getUrl();
                    if (commonWebPageURL != null
                            && (commonWebPageURL.contains(START_SIMPLE_PAGE_TAG) ||
                                    commonWebPageURL.contains("/hybc/p/gr_android.jsp?vt=3") ||
                                    commonWebPageURL.contains("lms/test") ||
                                    commonWebPageURL.contains("lms/course"))) { //这些页面直接关闭
                        ((Activity) mContext).finish();
                        return;
                    }
                }
            }

            // With no history left, a SuperAbstractActivity host stays open and any other host is
            // finished.
            if (canGoBack()) {
                Logger.i("webtrace", "~~~goBackHistory call goback");
                goBack();
            } else {
                if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                    ((Activity) mContext).finish();
                }
            }
        } else {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 切换城市后广播
     */
    private void refresh() {
        Intent intent = new Intent("CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client");
        mContext.sendBroadcast(intent);
    }

    /**
     * 关闭窗口
     */
    private void closePage() {
        if(!((Activity) mContext instanceof SuperAbstractActivity)){
            ((Activity) mContext).finish();
        }
    }

    /**
     * 保存页面传来的用户token
     *
     * @param hashMapParms
     */
    private void setToken(HashMap hashMapParms) {
        if (hashMapParms.get("token") != null && ((String) hashMapParms.get("token")).length() > 0) {
            ErrorMessages.setToken((String) hashMapParms.get("token"));
        }
    }

    /**
     * 浏览器返回
     *
     * @param hashMapParms
     */

    private void goBack(HashMap hashMapParms) {
        //页面已响应返回，取消超时处理
        mGoBackTimeoutHandler.removeMessages(0);
        // The page has replied, so the timeout fallback is cancelled above. Only close "true" goes
        // on to goBackHistory through the handler; any other value means the page handled back
        // itself.
        String isClose = (String) hashMapParms.get("close");
        if ("true".equals(isClose)) {
            mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
        }

    }

    /**
     * Opens SimpleWebPage when URL is present, copying only the share and comment keys that are
     * non-empty.
     */
    private void startSimplePage(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            String url = (String) hashMapParms.get("URL");
            String isShare = (String) hashMapParms.get("isShare");

            Intent intent = new Intent(mContext, SimpleWebPage.class);
            intent.putExtra("URL", url);
            // isShare is true only for the exact string "true".
            intent.putExtra("isShare", "true".equals(isShare));
            if (hashMapParms.get("shareUrl") != null && ((String) hashMapParms.get("shareUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SHARE_URL", (String) hashMapParms.get("shareUrl"));
            }
            if (hashMapParms.get("picUrl") != null && ((String) hashMapParms.get("picUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_PIC_URL", (String) hashMapParms.get("picUrl"));
            }
            if (hashMapParms.get("sr") != null && ((String) hashMapParms.get("sr")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SR", (String) hashMapParms.get("sr"));
            }
            if (hashMapParms.get("ids") != null && ((String) hashMapParms.get("ids")).length() > 0) {
                intent.putExtra("SET_COMMENT_IDS", (String) hashMapParms.get("ids"));
            }
            if (hashMapParms.get("closeSelf") != null && ((String) hashMapParms.get("closeSelf")).length() > 0) {
                intent.putExtra("SIMPLE_PAGE_CLOSE_TAG", (String) hashMapParms.get("closeSelf"));
            }
            mContext.startActivity(intent);
        }

    }

    private void startContact(HashMap hashMapParms) {
        // SDK 4
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
            // DONUT (API 4) uses PickContactsNew with request code 1, and other versions use
            // PickContactsNew20 with code 2. The picked list comes back through the host activity,
            // and submitToServer(addContact) writes it into the page.
            Intent intent = new Intent(mContext, PickContactsNew.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_FOUR);
        } else { // 其他版本
            Intent intent = new Intent(mContext, PickContactsNew20.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_OTHER);
        }
    }



    /**
     * Opens MnPaperReader for a news URL, copying only the non-empty share and comment keys.
     */
    private void startNewsReader(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            String mUrl = (String) hashMapParms.get("URL");
            Intent intent = new Intent(mContext, MnPaperReader.class);
            // REORDER_TO_FRONT reuses an existing reader instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("URL", mUrl);
            //分享参数
            if (hashMapParms.get("shareUrl") != null && ((String) hashMapParms.get("shareUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SHARE_URL", (String) hashMapParms.get("shareUrl"));
            }
            if (hashMapParms.get("picUrl") != null && ((String) hashMapParms.get("picUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_PIC_URL", (String) hashMapParms.get("picUrl"));
            }
            if (hashMapParms.get("sr") != null && ((String) hashMapParms.get("sr")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SR", (String) hashMapParms.get("sr"));
            }
            if (hashMapParms.get("ids") != null && ((String) hashMapParms.get("ids")).length() > 0) {
                intent.putExtra("SET_COMMENT_IDS", (String) hashMapParms.get("ids"));
            }
            mContext.startActivity(intent);
        }

    }

    /**
     * From API 14 the video plugin must be installed. If it is missing, the plugin download dialog
     * opens with plugid "0202" and the request is saved in static fields. Below API 14, PlayVideo
     * runs directly.
     */
    private void startVideoPlayer(HashMap hashMapParms) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!PluginUtils.isVideoPluginInstalled()) {
                PluginDownloadDialog pDialog = new PluginDownloadDialog();
                Bundle bundle = new Bundle();
                bundle.putString("plugid", "0202");
                pDialog.setArguments(bundle);

                pDialog.show(((CMActivity) mContext).getSupportFragmentManager(), "dialog");
                // playViedoparams and mClickURL keep the request and the page URL for after the
                // plugin is installed. The host must be a CMActivity for the FragmentManager cast.
                playViedoparams = hashMapParms;
                mClickURL = mCurrentURL;
            } else {
                PlayVideo.getInstance(mContext).startVideoPlayer(hashMapParms);
            }
        } else {
            PlayVideo.getInstance(mContext).startVideoPlayer(hashMapParms);
        }

    }

    /**
     * 此方法处理报刊正文视频js调用
     *
     * @param hashMapParms
     */
    private void startNewsVideoPlayer(HashMap hashMapParms) {
        if (!((Activity) mContext instanceof MnPaperReader)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (!PluginUtils.isVideoPluginInstalled()) {
                playViedoparams = hashMapParms;
                PluginDownloadDialog pDialog = new PluginDownloadDialog();
                Bundle bundle = new Bundle();
                bundle.putString("plugid", "0202");
                pDialog.setArguments(bundle);

                pDialog.show(((CMActivity) mContext).getSupportFragmentManager(), "dialog");

            } else {
                MnPaperReader.getInstance().playLocalVideo(hashMapParms);
            }
        } else {
            MnPaperReader.getInstance().playLocalVideo(hashMapParms);

        }

    }

    /**
     * Opens MnPaperPicture. With isLocal "true" (parseBoolean ignores case) it opens the local
     * image group named by source; otherwise it opens URL when given. The activity starts even
     * when neither branch adds extras.
     */
    private void startPicReader(HashMap hashMapParms) {

        Intent intent = null;
        String URL = (String) hashMapParms.get("URL");
        String localFilesSource = (String) hashMapParms.get("isLocal");
        String groupID = (String) hashMapParms.get("source");
        intent = new Intent(mContext, MnPaperPicture.class);
        boolean isLocal = false;
        if ((localFilesSource != null) && !"null".equals(localFilesSource) && Boolean.parseBoolean(localFilesSource)) {
            isLocal = Boolean.parseBoolean(localFilesSource);
            intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", isLocal);
            intent.putExtra("IMAGE_GROUP", groupID);
        } else if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            intent.putExtra("URL", URL);
        }
        mContext.startActivity(intent);
    }

    /**
     * Opens MagazineReader when contentID is present. offset must be numeric if it is sent,
     * because parseInt throws otherwise.
     */
    private void startMagazineReader(HashMap hashMapParms) {
        if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0) {
            String mMagazineID = (String) hashMapParms.get("contentID");
            Intent intent = new Intent(mContext, MagazineReader.class);
            intent.putExtra("CONTENT_ID_TAG", mMagazineID);
            if (hashMapParms.get("offset") != null && ((String) hashMapParms.get("offset")).length() > 0) {
                intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) hashMapParms.get("offset")));
            }
            if (hashMapParms.get("contentName") != null && ((String) hashMapParms.get("contentName")).length() > 0) {
                intent.putExtra("BOOKNAME_TAG", (String) hashMapParms.get("contentName"));
            }
            if (hashMapParms.get("bigLogo") != null && ((String) hashMapParms.get("bigLogo")).length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", (String) hashMapParms.get("bigLogo"));
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Stores a non-empty updateCount; empty or missing values keep the previous count.
     */
    private void setPaperUpdateCount(HashMap hashMapParms) {
        if (hashMapParms.get("updateCount") != null && ((String) hashMapParms.get("updateCount")).length() > 0) {
            String count = (String) hashMapParms.get("updateCount");
            this.setmUpdateCount(count);
        }
    }

    private void startPic(HashMap hashMapParms) {

    }

    /**
     * Opens ExternalWebPage for a result, with request code REQUEST_CODE_SDK_OTHER (2).
     */
    private void startExPage(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            String mUrl = (String) hashMapParms.get("URL");
            Intent intent = new Intent(mContext, ExternalWebPage.class);
            intent.putExtra("LOADING_URL_TAG", mUrl);
            // COME_FROM_OFFLINE is set only when the request comes from a RechargeWebPage.
            if (mContext instanceof RechargeWebPage) {
                intent.putExtra("COME_FROM_OFFLINE", true);
            }
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_OTHER);

        }
    }

    /**
     * Opens CommonWebPage with the bookstore icon on the right of its top bar.
     */
    private void startShakeResultDetailPage(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            String mUrl = (String) hashMapParms.get("URL");
            Intent intent = new Intent(mContext, CommonWebPage.class);
            intent.putExtra("URL", mUrl);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens a reader for contentID, first merging in local reading progress when the page asks for
     * a comparison. Nothing happens offline.
     */
    private void startCommonReader(HashMap hashMapParms) {

        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }

        //需要时与本地阅读记录比较，取较新的参数
        if (!StringUtil.isEmpty((String) hashMapParms.get("contentID"))
                && isNeedCompare((String) hashMapParms.get("isCompare"))) {
            // May swap the whole map for the local record. contentType always stays the one the
            // page sent.
            hashMapParms = getComparedParams(hashMapParms);

        }

        if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0) {
            String mMagazineID = (String) hashMapParms.get("contentID");
            Intent intent = null;
            if (hashMapParms.get("contentType") != null && ((String) hashMapParms.get("contentType")).length() > 0) {
                // contentType 3 opens MagazineReader; 2 and 5 open nothing; any other number opens
                // BookReader. A missing contentType leaves intent null, and the method returns.
                switch (Integer.parseInt((String) hashMapParms.get("contentType"))) {
                case 2:
                    intent = null;
                    break;
                case 3:
                    intent = new Intent(mContext, MagazineReader.class);
                    break;
                case 5:
                    intent = null;
                    break;
                default:
                    intent = new Intent(mContext, BookReader.class);
                }
            }
            if (intent == null) {
                return;
            }
            intent.putExtra("CONTENT_ID_TAG", mMagazineID);
            if (hashMapParms.get("chapterID") != null && ((String) hashMapParms.get("chapterID")).length() > 0) {
                intent.putExtra("CHAPTER_ID_TAG", (String) hashMapParms.get("chapterID"));
            }
            if (hashMapParms.get("offset") != null && ((String) hashMapParms.get("offset")).length() > 0) {
                intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) hashMapParms.get("offset")));
            }
            if (hashMapParms.get("contentName") != null && ((String) hashMapParms.get("contentName")).length() > 0) {
                intent.putExtra("BOOKNAME_TAG", (String) hashMapParms.get("contentName"));
            }
            if (hashMapParms.get("bigLogo") != null && ((String) hashMapParms.get("bigLogo")).length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", (String) hashMapParms.get("bigLogo"));
            }
            if (hashMapParms.get("chargeMode") != null && ((String) hashMapParms.get("chargeMode")).length() > 0) {
                intent.putExtra("CHARGEMODE", (String) hashMapParms.get("chargeMode"));
            }
            if (hashMapParms.get("authorName") != null && ((String) hashMapParms.get("authorName")).length() > 0) {
                intent.putExtra("AUTHOR_NAME_TAG", (String) hashMapParms.get("authorName"));
            }
            //为跳转阅读详情页使用，设置标志
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            // Only non-empty optional keys were copied, so the reader falls back to its own
            // defaults for the rest.
            mContext.startActivity(intent);
        }

    }

    /**
     * JS调用咪咕阅读客户端，并根据传入的参数跳转到指定页面，未安装时打开下载页
     * @param hashMapParms -
     */
    private void startMiguReader(HashMap hashMapParms) {

        // Launches the external reader app at a given book and chapter, or opens its download page
        // when it is not installed. Nothing happens offline.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }

        // Same comparison with local progress as startCommonReader.
        if (!StringUtil.isEmpty((String) hashMapParms.get("contentID"))
                && isNeedCompare((String) hashMapParms.get("isCompare"))) {
            hashMapParms = getComparedParams(hashMapParms);

        }

        // Flags are set before the type switch, so they go on the intent for every content type.
        Intent startBigMamaIntent = new Intent(Intent.ACTION_VIEW);

        startBigMamaIntent.putExtra("isFromQxt", true);
        startBigMamaIntent.putExtra("is_download_finish", true);
        startBigMamaIntent.putExtra("jump_loading", true);

        // contentType must be numeric, because it is parsed with no null check. Only types 1 and 3
        // get the book extras; others launch the app without a target.
        switch (Integer.parseInt((String) hashMapParms.get("contentType"))) {
        case 1:
        case 3:
            if (hashMapParms.get("contentType") != null && ((String) hashMapParms.get("contentType")).length() > 0) {
                startBigMamaIntent.putExtra("notification_contentType",
                        Integer.parseInt((String) hashMapParms.get("contentType")));
            }

            if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0) {
                startBigMamaIntent.putExtra("CONTENT_ID_TAG", (String) hashMapParms.get("contentID"));
            }
            if (hashMapParms.get("chapterID") != null && ((String) hashMapParms.get("chapterID")).length() > 0) {
                startBigMamaIntent.putExtra("CHAPTER_ID_TAG", (String) hashMapParms.get("chapterID"));
            }
            if (hashMapParms.get("contentName") != null && ((String) hashMapParms.get("contentName")).length() > 0) {
                startBigMamaIntent.putExtra("BOOKNAME_TAG", (String) hashMapParms.get("contentName"));
            }
            if (hashMapParms.get("offset") != null && ((String) hashMapParms.get("offset")).length() > 0) {
                startBigMamaIntent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) hashMapParms.get("offset")));
            }
            if (hashMapParms.get("bigLogo") != null && ((String) hashMapParms.get("bigLogo")).length() > 0) {
                startBigMamaIntent.putExtra("BIG_LOGO_TAG", (String) hashMapParms.get("bigLogo"));
            }
            break;
        default:
            break;
        }

        try {
            // The install check runs first because the explicit component would otherwise throw
            // ActivityNotFoundException. That exception is also caught and only logged.
            if (ErrorMessages.isAppInstalled(mContext, "com.ophone.reader.ui")) {
                startBigMamaIntent.setComponent(new ComponentName("com.ophone.reader.ui", "com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup"));
                mContext.startActivity(startBigMamaIntent);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_WAKE_UP);
            } else {
                // When the app is not installed, its download page opens in the browser and the
                // call is reported as a download invoke (2).
                Uri url = Uri.parse("http://wap.reader-portal.example/r/p/clientdlqyyd.jsp");
                Intent it = new Intent(Intent.ACTION_VIEW, url);
                mContext.startActivity(it);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_DOWNLOAD);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * JS调用咪咕阅读客户端，在客户端中打开图书详情页，未安装时打开下载页
     * @param hashMapParms -
     */
    private void startMiguBookDetail(HashMap hashMapParms) {

        // Opens the book detail page in the external reader app, or its download page when the app
        // is not installed.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }

        boolean canStartMamaApp = ErrorMessages.isAppInstalled(mContext, "com.ophone.reader.ui");

        try {
            if (canStartMamaApp) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("isFromQxt", true);

                intent.setComponent(new ComponentName("com.ophone.reader.ui", "com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup"));

                // The detail URL carries contentType as type and contentID as bid. A missing value
                // is written as the text "null".
                intent.setData(Uri.parse("http://wap.reader-portal.example/r/viewbook.a?type="
                        + (String) hashMapParms.get("contentType") + "&bid="
                        + (String) hashMapParms.get("contentID")));

                mContext.startActivity(intent);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_WAKE_UP);
            } else {
                Uri url = Uri.parse("http://wap.reader-portal.example/r/p/clientdlqyyd.jsp");
                Intent it = new Intent(Intent.ACTION_VIEW, url);
                mContext.startActivity(it);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_DOWNLOAD);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS调用咪咕阅读客户端，启动客户端，未安装时打开下载页
     * @param hashMapParms -
     */
    private void startMiguClient(HashMap hashMapParms) {

        // Launches the external reader app's main screen, or its download page when it is not
        // installed, and reports which of the two happened.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastResource(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }

        boolean canStartMamaApp = ErrorMessages.isAppInstalled(mContext, "com.ophone.reader.ui");
        try {
            if (canStartMamaApp) {
                // Uses the package's launch intent instead of a fixed component.
                Intent startBigMamaIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.ophone.reader.ui");

                startBigMamaIntent.putExtra("isFromQxt", true);

                mContext.startActivity(startBigMamaIntent);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_WAKE_UP);
            } else {

                Uri url = Uri.parse("http://wap.reader-portal.example/r/p/clientdlqyyd.jsp");
                Intent it = new Intent(Intent.ACTION_VIEW, url);
                mContext.startActivity(it);
                sendInvokeMiguReaderParameter(hashMapParms, INVOKE_TYPE_DOWNLOAD);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports to the server how the external reader was invoked, with the book id, the source and
     * the caller's headers.
     */
    private void sendInvokeMiguReaderParameter(HashMap hashMapParms, int type) {
        Bundle datas = new Bundle();
        if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0) {
            datas.putString("bookId", (String) hashMapParms.get("contentID"));
        }
        if (hashMapParms.get("invokeSource") != null && ((String) hashMapParms.get("invokeSource")).length() > 0) {
            datas.putString("invokeSource", (String) hashMapParms.get("invokeSource"));
        }
        // The invokeType is always sent; bookId and invokeSource only when non-empty.
        datas.putString("invokeType", String.valueOf(type));

        // The headers repeat what loadUrl sends for pages: msisdn, user agent and login type.
        Map<String, String> headers = new HashMap<String,String>();
        headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
        headers.put("User-Agent", ErrorMessages.getUserAgent());
        headers.put("x-obletec-login-type", String.valueOf(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()));

        // The header map is stored under the key "hesders", spelled that way; whatever reads this
        // bundle must use the same spelling.
        datas.putSerializable("hesders", (HashMap) headers);
        new AddInvokeMiguReaderParameterPresenter().sendRequest(datas);
    }


    /**比较参数再次封装参数
     * @param params
     * @return
     */
    public static HashMap getComparedParams(HashMap params) {

        // Picks the newer of the page's reading position and the local bookmark. getLocalData
        // returns an empty map rather than null, so the recentlyTime check is what detects a
        // missing record.
        HashMap localParams = getLocalData((String) params.get("contentID"));
        if (localParams != null && !StringUtil.isEmpty((String) localParams.get("recentlyTime"))) {

            // With no usable page time (empty or "undefined"), the local record wins outright.
            if (!StringUtil.isEmpty((String) params.get("recentlyTime")) && !"undefined".equalsIgnoreCase((String) params.get("recentlyTime"))) {

                try {
                    String recentlyTimeLocal = (String) localParams.get("recentlyTime");
                    // The two times use different formats: the local one "yyyy/MM/dd HH:mm:ss" and
                    // the page one "yyyyMMdd HH:mm:ss".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date d = sdf.parse(recentlyTimeLocal);
                    long milliseconds = d.getTime();

                    String recentlyTime = (String) params.get("recentlyTime");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                    Date d1 = sdf1.parse(recentlyTime);
                    long milliseconds1 = d1.getTime();

                    // Local wins only when the page time is strictly earlier; equal times keep the
                    // page's map. A parse failure is logged and also keeps the page's map.
                    if (milliseconds1 < milliseconds) {
                        localParams.put("contentType", params.get("contentType"));
                        params = localParams;
                    }
                } catch (Exception e) {
                    Logger.e("", "[JSWebView] getComparedParams Exception = " + e.toString());
                }

            } else {
                // contentType is always taken from the page's map, so the reader chosen by the
                // caller does not change when the local record replaces the parameters.
                localParams.put("contentType", params.get("contentType"));
                params = localParams;
            }
        }
        return params;
    }

    /**读取本地阅读记录并封装为参数
     * @param contentId contentId
     * @return
     */
    private static HashMap getLocalData(String contentId) {
        // Returns an empty map when the id is empty, when there is no bookmark, or when the lookup
        // throws.
        HashMap params = new HashMap();
        try {
            if (!StringUtil.isEmpty(contentId)) {
                String[] whereArgs = { contentId };
                CatalogDetail data = SystemBookmarkDao.getInstance().queryBookmark("content_id=?",
                        whereArgs);
                // offset is stored as a string, so it can go through the same parseInt path as
                // page parameters.
                if (data != null) {
                    params.put("contentID", contentId);
                    params.put("contentType", data.contentType);
                    params.put("contentName", data.contentName);
                    params.put("chapterID", data.info.chapterId);
                    params.put("bigLogo", data.bigLogo);
                    params.put("offset", String.valueOf(data.info.offset));
                    params.put("recentlyTime", data.info.recentlyTime);
                }
            }

        } catch (Exception e) {
            Logger.e("", "[JSWebView] getLocalData Exception = " + e.toString());
        }

        return params;

    }

    /**判断是否需要与本地存储数据比较
     * @param needCompareStr isCompare
     * @return
     */
    private boolean isNeedCompare(String needCompareStr) {
        // True only for "true" in any case. Empty, "undefined" and every other value are false.
        if (!StringUtil.isEmpty(needCompareStr) && !"undefined".equalsIgnoreCase(needCompareStr)) {
            boolean isNeedCompare = Boolean.parseBoolean(needCompareStr);
            if (isNeedCompare) {
                return true;
            }
        }
        return false;

    }


    /**
     * Like startCommonReader but always uses BookReader with TTS set to true, with no network
     * check and no merge of local progress.
     */
    private void startTTSReader(HashMap hashMapParms) {
        if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0) {
            String mMagazineID = (String) hashMapParms.get("contentID");
            Intent intent = new Intent(mContext, BookReader.class);
            intent.putExtra("CONTENT_ID_TAG", mMagazineID);
            if (hashMapParms.get("chapterID") != null && ((String) hashMapParms.get("chapterID")).length() > 0) {
                intent.putExtra("CHAPTER_ID_TAG", (String) hashMapParms.get("chapterID"));
            }
            if (hashMapParms.get("offset") != null && ((String) hashMapParms.get("offset")).length() > 0) {
                intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) hashMapParms.get("offset")));
            }
            if (hashMapParms.get("contentName") != null && ((String) hashMapParms.get("contentName")).length() > 0) {
                intent.putExtra("BOOKNAME_TAG", (String) hashMapParms.get("contentName"));
            }
            if (hashMapParms.get("bigLogo") != null && ((String) hashMapParms.get("bigLogo")).length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", (String) hashMapParms.get("bigLogo"));
            }
            intent.putExtra("TTS", true);
            //为跳转阅读详情页使用，设置标志
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            mContext.startActivity(intent);
        }

    }


    /**
     * 分享内容到微信（登录后处理）
     * @param hashMapParms
     */
    private void shareContent(HashMap hashMapParms) {
        // Stores the share fields before login, because the share is finished later by
        // processGetResourcesResult, which reads them.
        mShareTitle = (String) hashMapParms.get("title");
        mShareURL = (String) hashMapParms.get("URL");
        mBigLogo = (String) hashMapParms.get("bigLogo");
        mShareDescription = (String) hashMapParms.get("description");
        mShareType = (String) hashMapParms.get("type");

        Logger.e(TAG, "JSWebView: mShareTitle:" + mShareTitle + ", mShareURL: " + mShareURL + ", mBigLogo: " + mBigLogo
                + ", mShareDescription: " + mShareDescription + ", mShareType: " + mShareType);

        // Offline, only a toast is shown. Online, mShareBookAgent runs after login and goes on to
        // checkImage.
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginManager.loginWithCallback(mContext, mShareBookAgent);
        } else {
            ToastUtil.showToastWithDuration(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
    }

    /**
     * Opens a chapter list. Calls less than 2000 ms apart are dropped, and the first call always
     * passes because mLastClickTime starts at 0.
     */
    private void startChapterList(HashMap hashMapParms) {
        //防止短时间内重复点击
        long nowTime = new Date().getTime();

        // The time is recorded before the contentID check, so a call without contentID still
        // blocks the next 2000 ms.
        if (mLastClickTime == 0 || (nowTime - mLastClickTime) >= 2000L)
        {
            mLastClickTime = nowTime;
        } else
        {
            return;
        }

        // A missing or empty contentID ends the call here, before any open list is closed.
        if (!(hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0)) {
            return;
        }

        // Any open BookChapterList is finished first, so only one list exists after this call.
        if (BookChapterList.getInstance() != null)
        {
            BookChapterList.getInstance().finish();
        }

        Intent intent = null;

        // contentType "1" uses ChapterListActivity, finishing an existing one first; every other
        // type uses BookChapterList.
        if (hashMapParms.get("contentType") != null && ((String) hashMapParms.get("contentType")).equalsIgnoreCase("1")) {
            if (ChapterListActivity.getInstance() != null) { //若已存在，先关闭
                ChapterListActivity.getInstance().finish();
            }
            intent = new Intent(mContext, ChapterListActivity.class);
        } else {
            intent = new Intent(mContext, BookChapterList.class);
        }

        if (hashMapParms.get("contentID") != null && ((String) hashMapParms.get("contentID")).length() > 0)
        {
            intent.putExtra("CONTENT_ID_TAG", (String) hashMapParms.get("contentID"));
        }

        if (hashMapParms.get("contentType") != null && ((String) hashMapParms.get("contentType")).length() > 0) {
            intent.putExtra("CONTENT_TYPE_TAG", (String) hashMapParms.get("contentType"));
        }

        if (hashMapParms.get("contentName") != null && ((String) hashMapParms.get("contentName")).length() > 0)
        {
            intent.putExtra("BOOK_NAME_TAG", (String) hashMapParms.get("contentName"));
        }
        if (hashMapParms.get("chargeMode") != null && ((String) hashMapParms.get("chargeMode")).length() > 0) {
            intent.putExtra("CHARGE_MODE_TAG", (String) hashMapParms.get("chargeMode"));
        }
        if (hashMapParms.get("bigLogo") != null && ((String) hashMapParms.get("bigLogo")).length() > 0) {
            intent.putExtra("BIG_LOGO_TAG", (String) hashMapParms.get("bigLogo"));
        }
        if (hashMapParms.get("authorName") != null && ((String) hashMapParms.get("authorName")).length() > 0) {
            intent.putExtra("authorName", (String) hashMapParms.get("authorName"));
        }

        if (hashMapParms.get("speakerName") != null && ((String) hashMapParms.get("speakerName")).length() > 0) {
            intent.putExtra("speakerName", (String) hashMapParms.get("speakerName"));
        }

        if (hashMapParms.get("description") != null && ((String) hashMapParms.get("description")).length() > 0) {
            intent.putExtra("description", (String) hashMapParms.get("description"));
        }

        // NEW_TASK is added so that the list can also start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    private void startChangePassword() {
        Intent intent = new Intent(mContext, WlanModifyPassword.class);
        mContext.startActivity(intent);
    }

    private void startSetSecurity() {
        Intent intent = new Intent(mContext, MySpaceSetSecurityQuestionActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Opens the login screen with no callback, so nothing runs after the user logs in.
     */
    private void startLoginPage() {
        LoginManager.getInstance();
        LoginManager.startLoginActivity(mContext,null);
    }

    /**
     * 清理浏览器Cookie
     *
     * @param context
     */
    public void clearCookies(Context context) {
        // The context argument is not used. CookieManager is shared by the whole process, so this
        // clears cookies for every WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * WebView缓存超过上限时清除缓存目录
     */
    public static void clearHTTPCache() {

        // Static cache trim that needs ErrorMessages' context and returns early without it. The
        // cache folder depends on the Android version.
        Context context = ErrorMessages.getContext();
        if (context == null) {
            return;
        }

        // API 15 to 18 use webviewCacheChromium under the cache dir. API 19 and later use
        // app_webview/Cache in the app data folder. Older versions use webviewCache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final String webviewCachePath = context.getCacheDir() + "/webviewCacheChromium";
            try {
                File file = new File(webviewCachePath);
                // If the folder is missing, listFiles returns null, and the NullPointerException
                // from dirSize lands in the catch, so nothing is deleted.
                if (Long.valueOf(dirSize(file)) >= MAX_CACHE_SIZE) { //缓存大于50M，则清除
                    if (file.exists() && file.isDirectory()) {
                        // Deletes only the direct entries of the folder once the total size
                        // reaches MAX_CACHE_SIZE.
                        for (File f : file.listFiles()) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String webviewCachePath = "/data/data/" + context.getPackageName() + "/app_webview/Cache";
            try {
                File file = new File(webviewCachePath);
                if (Long.valueOf(dirSize(file)) >= MAX_CACHE_SIZE) { //缓存大于50M，则清除
                    if (file.exists() && file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            f.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        final String webviewCachePath = context.getCacheDir() + "/webviewCache";
        try {
            File file = new File(webviewCachePath);
            if (Long.valueOf(dirSize(file)) >= MAX_CACHE_SIZE) { //缓存大于50M，则清除
                if (file.exists() && file.isDirectory()) {
                    for (File f : file.listFiles()) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums file lengths, going into subfolders recursively. Folder entries themselves add nothing.
     */
    private static long dirSize(File dir) {
        long result = 0;
        for (File f : dir.listFiles()) {
            //recursive call if it's a directory
            if (f.isDirectory()) {
                result += dirSize(f);
            } else { //else sum up the file size
                result += f.length();
            }
        }
        return result;
    }

    public String getmUpdateCount() {
        return mUpdateCount;
    }

    public void setmUpdateCount(String mUpdateCount) {
        this.mUpdateCount = mUpdateCount;
    }

    /**
     * Page URL saved when the video plugin dialog opened; null until that happens.
     */
    public static String getmClickUrl() {
        return mClickURL;
    }

    public String getSuccessUrl() {
        return mSuccessUrl;
    }

    // 读取assets中的js文件内容
    public String getJavaScript(String filename) {
        // Reads a whole asset into a string. The buffer is sized by available() and filled by one
        // read call, then decoded with the platform's default charset. Any IOException returns "".
        Logger.i("JSWebView", "JSWebView.getJavaScript(), file: " + filename);
        String res = "";
        InputStream is = null;
        try {
            AssetManager assetManager = mContext.getAssets();
            is = assetManager.open(filename);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            // Convert the buffer into a string.
            res = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The stream is closed in finally whether the read succeeded or not.
        return res;

    }

    /**
     * Returns the URL-decoded value after "ftl_title=", up to the next '&'. For example,
     * "x?ftl_title=My%20Page&y=1" gives "My Page". Null when the URL is null or has no marker.
     */
    public static String getTitleInUrl(String url) {
        String strTitle = null;
        if (url != null) {
            int tiltePos = url.indexOf(JSWebView.TITLE_TAG);
            if (tiltePos != -1) {
                int tiltePosSplit = url.indexOf("&", tiltePos);
                if (tiltePosSplit != -1) {
                    strTitle = url.substring(tiltePos + JSWebView.TITLE_TAG.length(), tiltePosSplit);
                } else {
                    strTitle = url.substring(tiltePos + JSWebView.TITLE_TAG.length());
                }
                try {
                    strTitle = URLDecoder.decode(strTitle, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return strTitle;
    }

    // 会员专享栏目封面通过广播通知页面加载
    private void setMemberOnlyCover(HashMap hashMapParms) {
        // Broadcasts the cover URL so the members-only column can load it; empty values are
        // ignored.
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            Intent intent = new Intent("action_memberZoneImage_updatecom.evnoto.client");
            intent.putExtra("URL", (String) hashMapParms.get("URL"));
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 用于给页面回调传递参数 分别是receiver（收短信的电话号码）以及content（短信内容）
     * @param hashMapParms
     */
    private void sendSMSForChargeAck(HashMap hashMapParms) {
        // Both receiver and content must be present, or nothing happens and nothing is reported.
        String receiver = (String) hashMapParms.get("receiver");
        String content = (String) hashMapParms.get("content");
        if (receiver != null && content != null) {
            // With a ready SIM, "200" is reported to any open RechargeWebPage before the send is
            // tried. Without a SIM, "-2" is reported.
            if (SmsSender.getInstance().isSimReady()) {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("200");
                }

                // 有权限，直接发送短信
                if (mContext.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    // With SEND_SMS granted the message is sent silently; otherwise SendSMS opens
                    // the SMS app filled in, and the user sends it.
                    SmsSender.getInstance().sendShortSms(receiver, content, mContext);
                } else {
                    // 没权限，跳转短信界面
                    SendSMS(receiver, content);
                }
            } else {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
                }
            }
        }
    }

    private void SendSMS(String receiver, String content) {
        // Opens the SMS app through ACTION_SENDTO with an smsto: URI and the text in sms_body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver));
        intent.putExtra("sms_body", content);
        mContext.startActivity(intent);
    }

    /**
     * After charging, either the observer is told or an ExternalWebPage host finishes with result
     * 3. Other hosts do nothing.
     */
    private void continueTasksAfterCharge() {
        if (mJsObserver != null) {
            mJsObserver.handleJSCallback(Actions.continueTasksAfterCharge, null);
        } else if(mContext instanceof ExternalWebPage){
            (( ExternalWebPage)mContext).setResult(3);
            (( ExternalWebPage)mContext).finish();
        }
    }

    /**
     * Opens URL in the system browser through ACTION_VIEW; an empty URL is ignored. The String
     * overload below catches any failure, while this one does not.
     */
    private void startIEForDownload(HashMap hashMapParms) {
        if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
            Uri uri = Uri.parse((String) hashMapParms.get("URL"));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        }
    }

    /**
     * Used by showMMDownloadDialog. A bad URL or a missing browser is caught and only logged.
     */
    void startIEForDownload(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startUserNotes() {
        Intent _intent = new Intent(mContext, NoteBookActivity.class);
        mContext.startActivity(_intent);
    }

    /**
     * Broadcasts first so the personal page can show a loading hint, then starts
     * BindController.bind.
     */
    private void sendUnBindPayRequest() {
        Intent broadcast = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.evnoto.client");
        broadcast.putExtra("showLoadingHint", true);
        mContext.sendBroadcast(broadcast);
        new BindController(mContext).bind();
    }

    /**
     * Opens ShareDialog with the page's id, name, cover and description. The other arguments are
     * fixed values.
     */
    private void startShareContentEx(HashMap hashMapParms) {
        String contentId = (String) hashMapParms.get("contentID");
        String contentName = (String) hashMapParms.get("bookName");
        String bigLogo = (String) hashMapParms.get("bigLogo");
        String mShareDescription = (String) hashMapParms.get("description");
        new ShareDialog(mContext, mShareDescription, contentName, bigLogo, "1", contentId, null, null,
                "1", false).show();
    }

    /**
     * 浏览器弹出分享窗口，分享一个应用
     * @param hashMapParms
     */
    private void startShareApp(HashMap hashMapParms) {
        // Shares an app link through the channel chosen by shareType. A missing or non-numeric
        // shareType leaves type at -1, and nothing is shared.
        String shareType = (String) hashMapParms.get("shareType");
        String detailType = (String) hashMapParms.get("detailType");
        String title = (String) hashMapParms.get("title");
        String description = (String) hashMapParms.get("description");
        String bigLogo = (String) hashMapParms.get("bigLogo");
        String url = (String) hashMapParms.get("URL");
        String extend = (String) hashMapParms.get("extend");

        int type = -1;
        try {
            type = Integer.parseInt(shareType);
        }catch (Exception e){

        }

        Logger.i("JSWebView", "startShareApp...shareType = " + shareType +
                " detailType = " + detailType + " title = " + title +
                " description = " + description + " bigLogo = " + bigLogo +
                " URL = " + url + " type = " + type);

        switch (type) {
        case 1:
            Intent smsIntet = new Intent(mContext, ShareSMSActivity.class);
            // Every branch marks the share object as "5" for the share screens.
            smsIntet.putExtra(IntentKeys.shareObj, "5");
            // With no description, SMS sharing falls back to a default text from string resources.
            if (description == null) {
                String sms_content = mContext.getString(R.string.share_sms_default_from_app);
                smsIntet.putExtra(IntentKeys.content, sms_content);
            } else {
                smsIntet.putExtra(IntentKeys.content, description);
            }
            smsIntet.putExtra(IntentKeys.url, url);
            smsIntet.putExtra(IntentKeys.extend, extend);
            mContext.startActivity(smsIntet);
            break;
        case 2:// 扫码
            Intent qrcodeIntent = new Intent(mContext, ShareQRCodeActivity.class);
            qrcodeIntent.putExtra(IntentKeys.shareObj, "5");
            qrcodeIntent.putExtra(IntentKeys.content, description);
            qrcodeIntent.putExtra(IntentKeys.url, url);
            qrcodeIntent.putExtra(IntentKeys.extend, extend);
            mContext.startActivity(qrcodeIntent);
            break;
        case 3://分享微博
            Intent sharewb = new Intent(mContext, ShareWeiboActivity.class);
            sharewb.putExtra(IntentKeys.bookName, title);
            sharewb.putExtra(IntentKeys.shareObj, "5");
            sharewb.putExtra(IntentKeys.content, description);
            sharewb.putExtra(IntentKeys.bigLogo, bigLogo);
            sharewb.putExtra(IntentKeys.url, url);
            sharewb.putExtra(IntentKeys.extend, extend);
            mContext.startActivity(sharewb);
            break;
        case 4:
            // For type 4, detailType "1" shares to a friend and "2" to the crowd, both through
            // WXEntryActivity. Any other non-empty value uses ShareWeiboActivity, and an empty one
            // shares nothing.
            if (detailType == null || detailType.equalsIgnoreCase("")) {
                return;
            } else {
                if (detailType.equalsIgnoreCase("1")) {
                    Intent wxChatIntent = new Intent(mContext, WXEntryActivity.class);
                    wxChatIntent.putExtra(IntentKeys.fromBplusc, true);
                    wxChatIntent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_FRIEND);
                    wxChatIntent.putExtra(IntentKeys.bookName, title);
                    wxChatIntent.putExtra(IntentKeys.shareObj, "5");
                    wxChatIntent.putExtra(IntentKeys.content, description);
                    wxChatIntent.putExtra(IntentKeys.bigLogo, bigLogo);
                    wxChatIntent.putExtra(IntentKeys.url, url);
                    wxChatIntent.putExtra(IntentKeys.extend, extend);
                    mContext.startActivity(wxChatIntent);
                } else if (detailType.equalsIgnoreCase("2")) {
                    Intent wxCircleIntent = new Intent(mContext, WXEntryActivity.class);
                    wxCircleIntent.putExtra(IntentKeys.fromBplusc, true);
                    wxCircleIntent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_CROWD);
                    wxCircleIntent.putExtra(IntentKeys.bookName, title);
                    wxCircleIntent.putExtra(IntentKeys.shareObj, "5");
                    wxCircleIntent.putExtra(IntentKeys.content, description);
                    wxCircleIntent.putExtra(IntentKeys.bigLogo, bigLogo);
                    wxCircleIntent.putExtra(IntentKeys.url, url);
                    wxCircleIntent.putExtra(IntentKeys.extend, extend);
                    mContext.startActivity(wxCircleIntent);
                } else {
                    //其他类型按微博分享处理
                    Intent weiboIntent = new Intent(mContext, ShareWeiboActivity.class);
                    weiboIntent.putExtra(IntentKeys.bookName, title);
                    weiboIntent.putExtra(IntentKeys.shareObj, "5");
                    weiboIntent.putExtra(IntentKeys.content, description);
                    weiboIntent.putExtra(IntentKeys.bigLogo, bigLogo);
                    weiboIntent.putExtra(IntentKeys.url, url);
                    weiboIntent.putExtra(IntentKeys.extend, extend);
                    mContext.startActivity(weiboIntent);
                }
            }
            break;
        }
    }

    /**
     * web唤起MM客户端
     *
     * @param hashMapParms
     */
    private void startMMClient(HashMap hashMapParms) {
        // Opens URL through ACTION_VIEW. The caller extras are added only when mMMState, as of the
        // last load, is MM_INSTALLED.
        String mUrl = (String) hashMapParms.get("URL");
        String callerId = (String) hashMapParms.get("callerid");
        String phone = (String) hashMapParms.get("phone");
        String token = (String) hashMapParms.get("token");
        Intent intent = null;
        // A null URL does nothing and offers no download.
        if (mUrl != null) {
            Uri url = Uri.parse(mUrl);
            intent = new Intent(Intent.ACTION_VIEW, url);

            if (mMMState == MM_INSTALLED) {
                intent.putExtra("callerid", callerId);
                intent.putExtra("appname", mContext.getResources().getString(R.string.app_name));
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
            }

            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If nothing can handle the intent, the state is read again at this moment, and a
                // download offer is shown unless the package is now reported installed.
                int state = getMMState(mContext);
                if (state != MM_INSTALLED) {
                    showMMDownloadDialog();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers the download. Confirming opens the URL from the mm_download_url string resource in
     * the browser.
     */
    private void showMMDownloadDialog() {
        final ReaderDialog dialog = new ReaderDialog(mContext, 2);
        dialog.setTitleText(R.string.book_reader_exit_remind);
        dialog.setMessageTextAndHeight(mContext.getString(R.string.mm_download_alert),
                (int) mContext.getResources().getDimension(R.dimen.end_dialog_content_height));
        dialog.setPositiveButton(R.string.setting_alert_ok, new OnClickListener() {
            @Override
            public void onClick(View dialogView) {
                startIEForDownload(mContext.getString(R.string.mm_download_url));

                dialog.dismiss();
            }

        }).setNegativeButton(R.string.setting_alert_cancel, new OnClickListener() {
            @Override
            public void onClick(View dialogView) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置JS回调的观察者
     * @param observer
     */
    public void setJsObserver(JsObserver observer) {
        // Passing null removes the observer, and the confirm and charge handlers go back to
        // closing host pages themselves.
        mJsObserver = observer;
    }

    /**
     * 分享前检查封面图，本地没有则先下载
     */
    final void checkImage(String imgUrl) {
        Logger.d(TAG, "cover path: " + imgUrl);
        if (imgUrl != null && imgUrl.startsWith("http://")) {
            Bundle bundle = new Bundle();
            final String remUrl = imgUrl;
            // If no file name can be derived from the URL, nothing happens and the share is not
            // started.
            final String fileName = StorageUtil.getImageFileName(remUrl);
            if (null != fileName) {
                // mBigLogo is replaced by the local path before the download, so the share always
                // uses the local path once a file name is known.
                mBigLogo = StorageUtil.getImagesDir() + fileName;
                // The download runs only when the file is missing and the network is up. Its
                // result comes back through mResultHandler and handleResult.
                if (!FileUtil.fileExists(mBigLogo) && NetworkManager.getInstance().isNetworkAvailable()) {
                    Logger.d(TAG, "to download book cover");
                    AbsPresenter downloadRequest = new DownloadPresenter(mResultHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    bundle.putString("url", imgUrl);
                    downloadRequest.sendRequest(bundle);
                } else {
                    // The cover is already stored, or there is no network, so the share starts now
                    // with result code "0". In the offline case the path may not exist yet.
                    processGetResourcesResult("0", 0, null);
                }
            }
        } else {
            processGetResourcesResult("0", 0, null);
        }
    }

    public void handleResult(String resultCode, int resultId,
                       Object resultUrl) {
        // resultUrl must be a ResponseData or null, because it is cast with no check.
        processGetResourcesResult(resultCode, resultId, (ResponseData)resultUrl);
    }
    private void processGetResourcesResult(String result, int resultId, ResponseData rd) {

        // Anything that does not parse to 0 counts as failure (the default is -1), and the share
        // is only logged.
        if (StringUtil.parseInt(result, -1) == 0) {
            Intent shareIntent = new Intent(mContext, WXEntryActivity.class);
            shareIntent.putExtra(IntentKeys.fromBplusc, true);
            shareIntent.putExtra(IntentKeys.bookName, mShareTitle);
            shareIntent.putExtra(IntentKeys.url, mShareURL);
            shareIntent.putExtra(IntentKeys.bigLogo, mBigLogo);
            shareIntent.putExtra(IntentKeys.content, mShareDescription);
            // Share type "1" goes to a friend; anything else, including null, goes to the crowd.
            if ("1".equals(mShareType)) {
                shareIntent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_FRIEND);
            } else {
                shareIntent.putExtra(WXEntryActivity.SHARE_TYPE_KEY, ShareType.SHARE_TO_CROWD);
            }
            mContext.startActivity(shareIntent);
        } else {
            Logger.d(TAG, "cover download failed");
        }
    }

    /**
     * 设置加载页面时附带的header
     */
    public void setHeader(String key, String value) {
        // Values persist in mExtraHeaderMap and go out with every later load from this view.
        mExtraHeaderMap.put(key, value);
    }

    /**
     * Returns MM_INSTALLED (0), MM_UNINSTALLED (-1) or MM_LOW_VERSION (-2) for MM_PACKAGE_NAME.
     */
    protected int getMMState(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(MM_PACKAGE_NAME, 0);
            if (pi == null) {
                return MM_UNINSTALLED;
            }
        } catch (Exception e) {
            // A package that is not installed makes getPackageInfo throw, and that counts as
            // uninstalled.
            e.printStackTrace();
            return MM_UNINSTALLED;
        }

        // For example, versionCode 34 gives MM_LOW_VERSION and 35 gives MM_INSTALLED.
        if (pi.versionCode < MM_MINIMUM_VERSIONCODE) {
            return MM_LOW_VERSION;
        }
        return MM_INSTALLED;
    }

    /**
     * Hosts implement this to take over actions the view would otherwise handle by closing pages.
     * extras can be null.
     */
    public interface JsObserver {
        void handleJSCallback(Actions action, Bundle extras);
    }

    private void startPictureShortReader(HashMap hashMapParms) {
    }

    /**
     * Opens the offer wall at most once every 2000 ms. The check uses the time since the last
     * accepted call.
     */
    private void startOfferWall() {
        if (System.currentTimeMillis() - mOfferWallLastClickTime > 2000) {
            mOfferWallLastClickTime = System.currentTimeMillis();
            ColorMaskOverlay.getInstance().hideMask();
            // The progress dialog is shown and dismissed within this same call, around
            // showOfferWall, requestRefresh and the hint update.
            showProgressDialog();
            ObleTecManager.getInstance(mContext).showOfferWall(mContext);
            LocalMainActivity.getInstance().requestRefresh();
            AppPrefs.setClickOffwall(true);
            LocalMainActivity.getInstance().bottomNavigationView.hideNewHint();
            dismissProgressDialog();
        }

    }

    /**
     * Opens the gold rain web loader. The local mUrl shadows the field: the field gets the raw
     * page URL, and the local copy gets the full URL.
     */
    private void startGoldRainPage(HashMap hashMapParms) {
        String mUrl = "";
        String refreshURL = "";
        if (hashMapParms != null) {
            if (hashMapParms.get("URL") != null && ((String) hashMapParms.get("URL")).length() > 0) {
                this.mUrl = (String) hashMapParms.get("URL");
                // A URL without the portal host gets the portal base used elsewhere in this class
                // prefixed; refreshURL is handled the same way below.
                if (this.mUrl.contains("wap.reader-portal.example"))
                    mUrl = this.mUrl;
                else
                    mUrl = "http://wap.reader-portal.example" + this.mUrl;
            }
            if (hashMapParms.get("refreshURL") != null && ((String) hashMapParms.get("refreshURL")).length() > 0) {

                refreshURL = (String) hashMapParms.get("refreshURL");
                if (!refreshURL.contains("wap.reader-portal.example"))
                    refreshURL = "http://wap.reader-portal.example" + refreshURL;

            }
        }
        CMActivity.getCurrentActivity();
        // A missing URL or refreshURL is passed on as "".
        IntentDispatcher.getInstance().showWebLoader(this, mUrl, refreshURL);

    }

    /**
     * Creates the WaitingDialog once per show cycle, with a back listener that dismisses it, and
     * shows it if it is not already showing.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new WaitingDialog(mContext);
            ((WaitingDialog) mProgressDialog).setOnBackListener(new WaitingDialog.OnBackListener() {

                @Override
                public void onBack() {
                    dismissProgressDialog();
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    final void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();

        }
        // Always nulled, even when no dialog was showing, so the next show builds a new one.
        mProgressDialog = null;
    }

    /**
     * 用于给页面回调传递参数 分别是receiver（收短信的电话号码）以及content（短信内容）
     * @param hashMapParms
     */
    private void sendSMSForUNICOM(HashMap hashMapParms) {
        // Same flow as sendSMSForChargeAck: "200" or "-2" is reported to RechargeWebPage, and the
        // message is sent silently or through the SMS app depending on permission.
        String receiver = (String) hashMapParms.get("receiver");
        String content = (String) hashMapParms.get("content");
        if (receiver != null && content != null) {
            if (SmsSender.getInstance().isSimReady()) {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("200");
                }

                // 有权限，直接发送短信
                if (mContext.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    SmsSender.getInstance().sendShortSms(receiver, content, mContext);
                } else {
                    // 没权限，跳转短信界面
                    SendSMS(receiver, content);
                }
            } else {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
                }
            }
        }
    }

    /**
     * 加载URL，可选择先清除页面的sessionStorage并不使用缓存
     */
    public void loadUrl(String url, boolean enableClearSession) {
        if (this == null) {
            return;
        }
        // mUrl is updated only when FilterWebView accepts the URL; otherwise it keeps its last
        // value.
        if (FilterWebView.isUrlValide(url)) {
            mUrl = url;
        }
        if (enableClearSession) {
            // sessionStorage is cleared in the page that is currently loaded, before the new URL
            // loads.
            loadUrl("javascript:clearSessionStorage()");
            // LOAD_NO_CACHE stays set for later loads too, until goBack or a call with false sets
            // cache-else-network again.
            this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
        }
        // Goes through the overriding loadUrl, so the new page still gets the token, enterpriseId,
        // cm and header decoration.
        loadUrl(url);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }

}
