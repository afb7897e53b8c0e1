/*
 * Runs the magazine reading screen. It decides whether an issue is read from a finished local
 * download or online, hands that choice to a MagazinePageView, and keeps the tool bars, progress
 * text, bookmarks, favourites and shelf entry in step with the page shown. Network replies from
 * the presenters are dispatched by request type and status string in handleResult and
 * handleResultPartContent, which retry, log in, open a purchase prompt, restart reading or close
 * the reader. The constructor builds every listener first; onCreate builds views and presenters,
 * then setupViews parses the intent before startReading uses the parsed content id. onNewIntent
 * repeats setupViews and startReading for a new issue, and onDestroy releases what onCreate built.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.settings.ScreenSettingsHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.core.callback.ResultCallback;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.BookUpdatePresenter;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.PartContentPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.media.BookmarkItem;
import com.obletec.bplusc.presenter.media.BookmarkParser;
import com.obletec.bplusc.presenter.media.ChapterInfoLoader;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.MonthTicketInfo;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.OnlineRequestTask;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.ProgressPanelLayout;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.TitleBarForMag;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.widget.PageSwitchListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.ticket.TicketErrorHandler;
import com.obletec.bplusc.ticket.TicketManager;
import com.obletec.bplusc.util.BookOpenAnimation;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.web.CommonWebPage;
import com.vivame.mag.Vmag;
import com.evnoto.client.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One activity instance is published through the static current field, so the helper listeners and
 * other readers can reach it. Most fields are shared state that the request handlers, key handlers
 * and lifecycle methods read and change in turn, so a field changed in one path is often tested in
 * another.
 */
public class MagazineReader extends CMActivity implements ResultCallback {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer reader that has already replaced it keeps its reference.
     */
    static MagazineReader current;
    public static String magazineFlag = "1";
    private ViewTreeObserver viewTreeObserver;
    private ReaderSettingsBar renderer;
    PartContentPresenter partContentPresenter;
    private SubscribeContent4Presenter productPresenter;
    private SubscribeContentPresenter orderPresenter;
    private SubscribeCatalogPresenter promotionPresenter;
    private AddFavoritePresenter bookmarkPresenter;
    AddUserBookmarkPresenter readingProgressPresenter;
    private ChapterInfoPresenter chapterInfoPresenter;
    private AddSystemBookmarkPresenter syncPresenter;
    private BookUpdatePresenter catalogPresenter;
    private DeleteFavoritePresenter favoritePresenter;
    private ArrayList bookmarks;
    /**
     * Page recorded by addBookmark; deleteDuplicateBookmark compares bookmark pages against it to
     * find the bookmark to delete.
     */
    int currentPosition;
    boolean nightMode;
    private LayoutInflater inflater;
    private boolean suppressSave;
    /**
     * Passed to the closing shelf animation in finishReading; markShelfUpdate is the only shown
     * code that sets it.
     */
    boolean needUpdateShelf;
    /**
     * Read from the intent only when the content id changes, so a new intent for the same issue
     * keeps the shelf position the reader was first opened from.
     */
    private int[] shelfItemLocation;
    private boolean fromBookshelf;
    private String imagePath;
    MoreView moreView;
    private ChapterListHandler displayHandler;
    /**
     * Set by onNewIntent and taken in preference to getIntent by parseIntent, which clears it
     * again after use.
     */
    private Intent pendingIntent;
    private String blockId;
    String bigLogo;
    private String dataPath;
    String pageId;
    private ContentProductInfo productInfo;
    private String productPrice;
    String productId;
    /**
     * True from the chapter-info request sent by showEndPrompt until its reply arrives; while set,
     * a successful reply shows the end dialog instead of restarting reading, and showEndPrompt
     * sends no second request.
     */
    private boolean pendingChapterLoad;
    private int requestCounter;
    private String simsi;
    private String stoken;
    /**
     * Set by onKeyDown for the back key and consumed in onKeyUp, so back acts only on a full press
     * whose down event reached this activity.
     */
    private boolean backPressed;
    public Context appContext;
    public MagazinePageView pageView;
    public ReaderDialog endDialog;
    public ReaderDialog resumeDialog;
    public ReaderDialog updateDialog;
    protected String contentId;
    public String bookName;

    public String TAG = "MagazineReader";

    private final int modeNormal = 1;

    private final int modeBuying = 2;

    private final int modeOffline = 3;

    private final int modeDownload = 1;

    private final int modeSync = 3;

    public String boutiqueType = null;

    public FrameLayout container = null;
    public ToolsBar toolsBar = null;
    public PaginationView paginationView = null;
    ScrollableIndicatorBar progressBar = null;
    ScrollableIndicatorBar fontBar = null;
    public Dialog progressDialog = null;
    ShareDialog bookDialog = null;
    protected ProgressPanelLayout contentFrame = null;
    protected View dialogView = null;

    boolean layoutReady = false;
    public boolean fullScreen = true;
    /**
     * Chapter or page to open; parseIntent turns any value of zero or less into -1, which is also
     * the value restartReading uses.
     */
    public int chapterNum = -1;
    public int pendingPage = -1;
    /**
     * Page remembered when the centre of a page is tapped; onActivityResult compares it with the
     * current page to decide the progress bar toggle mode.
     */
    int targetPage = 1;
    /**
     * Page count refreshed by updateProgress and passed to the pagination view; it stays 0 until
     * content reports pages.
     */
    private int totalPages = 0;
    /**
     * Percentage text stored with shelf bookmarks and read records; it keeps its last value
     * whenever the page count is zero.
     */
    protected String progressText = "0%";
    /**
     * Kept between 12 and 35 by changeFontSize and updateFontButtons, in steps of 2.
     */
    int fontSize = 24;
    int textColor = Color.BLACK;
    int backgroundColor = Color.rgb(222, 227, 247);
    int fontTheme = 0;
    /**
     * Cleared by onNetworkError when no content was shown yet, which makes every later
     * saveReadingProgress call write nothing.
     */
    private boolean saveEnabled = true;
    private boolean bookmarkAdded = false;
    String catalogId = null;
    private boolean bsView = false;
    public boolean keepScreenOn = false;
    /**
     * Counts ticket re-requests after a 401 in handleError; restartReading and scheduleUiUpdate
     * reset it.
     */
    public int retryCounter = 0;
    public boolean onlineRead = false;

    protected ChapterInfoRsp chapterInfo = null;

    /**
     * Remembers a successful reservation, so the success toast appears once and a 2053 status
     * opens the order prompt only after a success.
     */
    private boolean reserveSucceeded = false;
    public boolean hasLoadedOnce = false;
    /**
     * Guards progress, bookmark icon, favourite and order parameter logic; startReading resets it
     * to false before each load.
     */
    public boolean contentReady = false;
    public boolean firstLoad = false;
    public boolean catalogShown = false;
    public int lastPage = -1;
    private boolean trackedFirstPage = false;
    /**
     * True while the order prompt started by startOrderPrompt is open; onNewIntent finishes that
     * activity when a new issue arrives.
     */
    private boolean awaitingResult = false;
    private final int pageFlag = 0;
    String promotionType = null;
    protected String bookmarkId = null;
    private boolean restoreFlag = false;
    List favoriteIds = null;
    private Boolean fromDetailTrack = false;
    private Boolean fromBookshelfTrack = false;
    boolean destroyed = false;

    /**
     * Creation time used by onNewIntent to ignore intents delivered within the first second.
     */
    private long createTime = -1L;

    private BroadcastReceiver receiver;

    /**
     * While true, handleResult returns at once without acting on any reply.
     */
    private boolean resultsPaused = false;

    /**
     * Counts failed part-content replies in handleResultPartContent; startReading resets it.
     */
    int retryCount = 0;

    Handler handler;
    LoginCallback loginRetry;
    LoginCallback chapterInfoLoginRetry;
    public LoginCallback loginCallback;

    protected View.OnClickListener tryAgainClick;
    protected View.OnClickListener detailClick;
    protected View.OnClickListener shareClick;
    protected View.OnClickListener bookmarkClick;
    LoginCallback readLoginCallback;
    LoginCallback purchaseLoginCallback;
    LoginCallback loadLoginCallback;

    public ReaderActionListener toolsListener;
    private PageSwitchListener indicatorListener;
    private Handler bookshelfHandler;
    LoginCallback addShelfLoginCallback;
    LoginCallback bookInfoLoginCallback;
    LoginCallback backLoginCallback;

    /**
     * Each listener, handler and task object is built with a reference to this reader, so it
     * exists before onCreate runs; onDestroy nulls most of them to drop those references.
     */
    public MagazineReader() {
        receiver = new MagazineReceiver(this);
        handler = new MagazineResultHandler(this);
        loginRetry = new LoginRetryListener(this);
        chapterInfoLoginRetry = new ChapterInfoLoginRetryListener(this);
        loginCallback = new LoginCallbackListener(this);
        tryAgainClick = new TryAgainListener(this);
        detailClick = new DetailClickListener(this);
        shareClick = new TitleBarActionListener(this);
        bookmarkClick = new BookmarkClickListener(this);
        readLoginCallback = new ReadLoginListener(this);
        purchaseLoginCallback = new MagazinePurchaseTask(this);
        loadLoginCallback = new MagazineLoadTask(this);
        toolsListener = new MagazineToolbarListener(this);
        indicatorListener = new MagazineReaderListener(this);
        bookshelfHandler = new MagazineMessageHandler(this);
        addShelfLoginCallback = new MagazineAddShelfTask(this);
        bookInfoLoginCallback = new MagazineBookInfoTask(this);
        backLoginCallback = new MagazineRefreshTask(this);
    }

    // Puts the magazine on the shelf and marks it as favorite in the tool bar.
    static void addToBookshelf(MagazineReader reader) {
        int page;
        if (reader.pageView != null) {
            page = reader.pageView.getCurrentPage();
        } else {
            page = 0;
        }
        if (reader.bookName != null && reader.onlineRead) {
            if (NetworkManager.getInstance().isConnected() && LoginModel.isSessionValid()) {
                new BookmarkManager(reader.getApplicationContext()).addBookmark(reader.contentId, page,
                        reader.contentId, true);
            }
            ShelfBookmarkDao.getInstance().upsertBookmark(reader.contentId, reader.bookName, 3, null,
                    reader.bookName, reader.bigLogo, page, reader.progressText, Integer.valueOf(0));
            if (reader.toolsBar != null && reader.toolsBar.titleBar != null) {
                reader.toolsBar.titleBar.setAddToBookshelfState(true);
            }
            if (reader.toolsBar != null) {
                reader.toolsBar.setAddToBookshelfState(true);
            }
            if (reader.progressDialog != null) {
                reader.progressDialog.dismiss();
            }
            reader.dismissProgressDialog();
        }
    }

    /**
     * Any action other than increase or decrease still saves the current size and refreshes the
     * buttons. For example 34 plus 2 gives 36, clamped to 35; 12 minus 2 gives 10, clamped back to
     * 12.
     */
    static void changeFontSize(MagazineReader reader, ReaderAction action) {
        int size = reader.fontSize;
        switch (action) {
            case INCREASEBUTTON:
                reader.startTrackOnEvent("magz_dis_fontInc", "");
                size += 2;
                reader.fontSize = Math.min(size, 35);
                reader.applyTextStyle();
                break;
            case DECREASEBUTTON:
                reader.startTrackOnEvent("magz_dis_fontDec", "");
                size -= 2;
                reader.fontSize = Math.max(size, 12);
                reader.applyTextStyle();
                break;
            default:
                break;
        }
        AppPrefs.setFontSize(reader.fontSize);
        AppPrefs.commit();
        reader.updateFontButtons();
    }

    /**
     * The level is saved to preferences before ScreenSettingsHelper applies it to this window.
     */
    static void changeBrightness(MagazineReader reader, int level) {
        AppPrefs.setBrightness(level);
        AppPrefs.commit();
        ScreenSettingsHelper.setBrightness(reader, level);
    }

    /**
     * Always returns true after flagging that the shelf item needs refreshing when the closing
     * animation runs.
     */
    static boolean markShelfUpdate(MagazineReader reader) {
        reader.needUpdateShelf = true;
        return true;
    }

    static void saveProgress(MagazineReader reader) {
        reader.saveReadingProgress(false);
    }

    /**
     * Always returns null after clearing the promotion type that startOrderPrompt copied from the
     * product info.
     */
    static String clearPromotionType(MagazineReader reader) {
        reader.promotionType = null;
        return null;
    }

    // Rebuilds the reading views and starts reading from the beginning.
    static void restartReading(MagazineReader reader) {
        reader.chapterNum = -1;
        reader.pendingPage = -1;
        reader.removeDialog(1);
        // A fixed page id replaces the one from the intent for the restarted read; retryCounter is
        // cleared so ticket retries start over.
        reader.pageId = "-22";
        reader.retryCounter = 0;
        // The container is emptied and set again before the views are re-added, so no view is
        // added to a parent twice.
        reader.container.removeAllViews();
        reader.setContentView(reader.container);
        // Views added later draw on top, so the page is at the bottom, then the tool bar, then the
        // content frame; the bars start hidden as in full-screen reading.
        if (reader.pageView != null && reader.container != null && reader.toolsBar != null) {
            reader.container.addView(reader.pageView);
            reader.container.addView(reader.toolsBar);
            reader.container.addView(reader.contentFrame);
            reader.pageView.setFullScreen(true);
            reader.toolsBar.dismissAll();
            reader.toolsBar.titleBar.setVisibility(View.GONE);
            reader.toolsBar.bottomBar.setVisibility(View.GONE);
        }
        // Here the pagination view is added last, so it sits above the tool bar and the content
        // frame.
        if (reader.paginationView != null) {
            reader.paginationView.resetPage();
            reader.container.addView(reader.paginationView);
            reader.paginationView.hide();
        }
        reader.startReading();
        if (reader.onlineRead) {
            reader.toolsBar.animLayout.reset();
        }
        // Cleared after startReading, so a later end-of-issue prompt treats the chapter info as
        // not yet loaded.
        reader.chapterInfo = null;
    }

    static void showShareDialog(MagazineReader reader) {
        // A new share dialog is built only when none exists or the previous one is no longer
        // showing, so repeated taps do not stack dialogs.
        if (reader.bookDialog == null || !reader.bookDialog.isShowing()) {
            reader.bookDialog = new ShareDialog(reader, null, reader.bookName, reader.bigLogo, "1", reader.contentId,
                    reader.contentId, null, "3", true);
            reader.bookDialog.show();
        }
    }

    static MagazineReader clearInstance() {
        current = null;
        return null;
    }

    static void addBookmark(MagazineReader reader) {
        reader.showProgressDialog();
        // The page is kept in currentPosition so that a later duplicate-bookmark status can find
        // the bookmark on this same page.
        int position = reader.currentPosition = reader.pageView.getCurrentPage();
        if (reader.readingProgressPresenter == null) {
            reader.readingProgressPresenter = new AddUserBookmarkPresenter(reader.handler);
        }
        Bundle params = new Bundle();
        params.putString("contentID", reader.contentId);
        params.putString("chapterID", reader.contentId);
        params.putInt("position", position);
        // An empty header map goes under the "hesders" key, the same key every request in this
        // file uses for headers.
        params.putSerializable("hesders", new HashMap<String, String>());
        reader.readingProgressPresenter.sendRequest(params);
    }

    static void toggleNightMode(MagazineReader reader) {
        // The preference is saved before applyNightMode runs, because applyNightMode reads the
        // mode back from preferences; applyTextStyle then pushes the new colours into the magazine
        // view.
        reader.nightMode = !reader.nightMode;
        AppPrefs.setNightTheme(reader.nightMode);
        AppPrefs.commit();
        reader.applyNightMode();
        reader.applyTextStyle();
    }

    public static synchronized MagazineReader getInstance() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "MagazineReader.onCreate() entered");

        // The window feature and full-screen flag are set before super.onCreate and before any
        // content view, because Android rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppPrefs.init(this);
        appContext = this;
        // Publishing the instance here lets getInstance return this reader to the listeners built
        // in the constructor.
        current = this;
        createTime = System.currentTimeMillis();

        // Tracking events are sent only when TrackHelper's debug mode is on.
        if (TrackHelper.debugMode) {
            TrackHelper.getInstance();
            TrackHelper.onEvent(appContext, "start_magazineReader", "smr_start_magazineReader");
            startTrackOnEvent("rate_loadMagReader", "");
            onKVEventStart("time_magzineReader", "tmr_magzineReader");
        }

        // Each view is created only if missing, so the block does not replace views that already
        // exist.
        if (container == null) {
            container = new FrameLayout(this);
        }

        if (pageView == null) {
            pageView = new MagazinePageView(this);
        }

        if (toolsBar == null) {
            toolsBar = new ToolsBar(this);
            // The title bar hides the download button and shows the bookmark button; the bottom
            // bar shows font controls with voice and play buttons hidden.
            toolsBar.titleBar.hideButton(ReaderAction.DOWNLOAD);
            toolsBar.titleBar.showButton(ReaderAction.BOOKMARKBUTTON);
            BottomBar.onResumeHook();
            toolsBar.bottomBar.show();
            toolsBar.bottomBar.showFontSize();
            toolsBar.bottomBar.setVoiceVisible(false);
            BottomBar.onPauseHook();
            toolsBar.bottomBar.hidePlayButtons();
            BottomBar.onDestroyHook();
            BottomBar.onStop();
            BottomBar.onStart();
            toolsBar.setListener(toolsListener);
        }

        if (paginationView == null) {
            paginationView = new PaginationView(this);
        }

        if (contentFrame == null) {
            contentFrame = new ProgressPanelLayout(getApplicationContext());
        }

        if (displayHandler == null) {
            displayHandler = new ChapterListHandler(this);
        }

        nightMode = AppPrefs.isNightTheme();
        fontTheme = AppPrefs.getSettingNight();

        DisplayMetrics dmetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetric);

        // Both indicator bars are sized from the screen width in pixels and the display density;
        // the progress bar gets page controls, the font bar does not.
        progressBar = new ScrollableIndicatorBar(this, "3");
        progressBar.showPageControls();
        progressBar.setScreenMetrics(dmetric.widthPixels, dmetric.density);
        progressBar.setPageSwitchListener(new ProgressChangeListener(this));
        progressBar.setOnClickListener(new ProgressClickListener(this));

        fontBar = new ScrollableIndicatorBar(this, "3", (byte) 0);
        fontBar.setScreenMetrics(dmetric.widthPixels, dmetric.density);
        fontBar.setPageSwitchListener(indicatorListener);
        fontBar.setOnClickListener(new FontBarClickListener(this));

        moreView = new MoreView(this);
        moreView.setButtonVisibility(ReaderAction.DETAILBUTTON, View.VISIBLE);
        moreView.detailButton.setOnClickListener(detailClick);
        moreView.scoreButton.setOnClickListener(shareClick);
        moreView.ticketButton.setOnClickListener(bookmarkClick);

        // The observer is kept in a field so onDestroy can drop it with the other view references.
        viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new MagazineLayoutListener(this));

        // The part-content and product presenters report to bookshelfHandler; every other
        // presenter reports to handler.
        partContentPresenter = new PartContentPresenter(bookshelfHandler);
        productPresenter = new SubscribeContent4Presenter(bookshelfHandler);
        orderPresenter = new SubscribeContentPresenter(handler);
        promotionPresenter = new SubscribeCatalogPresenter(handler);
        bookmarkPresenter = new AddFavoritePresenter(handler);
        syncPresenter = new AddSystemBookmarkPresenter(handler);
        readingProgressPresenter = new AddUserBookmarkPresenter(handler);
        chapterInfoPresenter = new ChapterInfoPresenter(handler);
        catalogPresenter = new BookUpdatePresenter(handler);
        favoritePresenter = new DeleteFavoritePresenter(handler);

        // Night-mode colours are set before the views are laid out, and setupViews must run before
        // startReading because parseIntent inside it sets the content id that startReading uses.
        applyNightMode();
        setupViews();
        setContentView(container);
        startReading();
        // The receiver listens for two broadcast actions and is registered only after reading has
        // started; onDestroy unregisters it.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("AUTHENTICATE_SUCCESScom.evnoto.client");
        mIntentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
        registerReceiver(receiver, mIntentFilter);
    }

    private void setupViews() {
        // The price is reset so a price captured from an earlier order prompt is never matched
        // against a new issue in handleResultPartContent.
        productPrice = null;
        container.removeAllViews();
        // On API levels above 9 the thread policy permits every operation, so disk or network work
        // on the main thread raises no StrictMode penalty.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The order of addView sets the drawing order; the bars start hidden because reading opens
        // in full screen.
        if (pageView != null && container != null && toolsBar != null) {
            container.addView(pageView);
            if (paginationView != null) {
                container.addView(paginationView);
                paginationView.resetPage();
            }
            container.addView(toolsBar);
            container.addView(contentFrame);
            pageView.setFullScreen(true);
            toolsBar.dismissAll();
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
        }
        parseIntent();
        contentFrame.hide();
        // checkLocalCopy also sets onlineRead, dataPath and tracking events, so it runs here
        // before startReading calls it again. The reader closes when there is neither a network
        // nor a finished download.
        if (!NetworkManager.getInstance().isConnected() && !checkLocalCopy()) {
            Logger.info(TAG, "MagazineReader.onCreate() entered" + " online, "
                    + "no network connected");

            ToastUtil.showToastWithDuration(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            finish();
        }
    }

    final void startReading() {
        // Retry count, ready flag and first-load flag are reset before each load, and dataPath is
        // cleared so checkLocalCopy sets it only when a finished download exists.
        retryCount = 0;
        contentReady = false;
        firstLoad = true;
        dataPath = null;
        checkLocalCopy();
        // Cloud bookmarks and favourites are fetched only with a network, and the favourite icon
        // is then set from whatever is already known.
        if (NetworkManager.getInstance().isConnected()) {
            loadCloudBookmarks();
        }
        updateFavoriteState();
        if (bookName != null && toolsBar != null) {
            TitleBarForMag.doNothing();
        }
        Logger.debug(TAG, "startReading, mPath = " + dataPath);
        if (pageView != null) {
            // A null path together with onlineRead true makes the page view read online; otherwise
            // it opens the local file at dataPath.
            pageView.startReading(dataPath, onlineRead, chapterNum);
        }
    }

    final void updateFavoriteState() {
        // Without a title bar there is nothing to update, so the shelf lookups are skipped.
        if (toolsBar == null || toolsBar.titleBar == null) {
            return;
        }
        // The item counts as added if any one source has it: the shelf bookmark table, the
        // favourites loaded from the cloud, or a book file on the device.
        if (ShelfBookmarkDao.getInstance().isOnShelf(contentId)
                || (favoriteIds != null && contentId != null && favoriteIds.contains(contentId))
                || BookFileUtils.containsBook(this, contentId)) {
            toolsBar.titleBar.setAddToBookshelfState(true);
        } else {
            toolsBar.titleBar.setAddToBookshelfState(false);
        }
    }

    // Returns true when a finished download of the magazine exists on disk.
    private boolean checkLocalCopy() {
        boolean hasLocalCopy;
        DownloadItem item = DownloadFascicleDao.getInstance().getDownloadWithFascicles(contentId);
        if (item != null && !StringUtil.isBlank(item.localPath)
                && new File(item.localPath).exists() && item.status == 3) {
            dataPath = item.localPath;
            hasLocalCopy = true;
        } else {
            hasLocalCopy = false;
        }
        // Online reading is exactly the case with no usable local copy. Each call also starts a
        // timed tracking event for the detail or bookshelf entry point, and onDestroy ends the
        // event matching the final value of onlineRead.
        onlineRead = !hasLocalCopy;
        if (!onlineRead) {
            if (fromDetailTrack) {
                startTrackOnEvent("dt_magz_offlineRead", "");
                onKVEventStart("time_dtMagzOflineRea", "tdmofr_dtMagzOflineRea");
            }
            if (fromBookshelfTrack) {
                startTrackOnEvent("bs_magz_offlineRead", "");
                onKVEventStart("time_bsMagzOflineRea", "tmofr_bsMagzOflineRea");
            }
        } else {
            if (fromDetailTrack) {
                startTrackOnEvent("dt_magz_onlineRead", "");
                onKVEventStart("time_dtMagzOnlineRea", "tdmor_dtMagzOnlineRea");
            }
            if (fromBookshelfTrack) {
                startTrackOnEvent("bs_magz_onlineRead", "");
                onKVEventStart("time_bsMagzOnlineRea", "tmor_bsMagzOnlineRea");
            }
        }
        return hasLocalCopy;
    }

    private void parseIntent() {
        productInfo = null;
        Intent intent;
        // A pending intent from onNewIntent takes precedence over the one that started the
        // activity.
        if (pendingIntent != null) {
            intent = pendingIntent;
        } else {
            intent = getIntent();
        }

        String oldContentId = this.contentId;
        this.contentId = intent.getStringExtra("CONTENT_ID_TAG");
        this.bookName = intent.getStringExtra("BOOKNAME_TAG");
        this.chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", -1);

        this.bsView = intent.getBooleanExtra("BSVIEW_FLAG", false);
        this.fromDetailTrack = intent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
        fromBookshelfTrack = intent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

        if (oldContentId == null || !oldContentId.equals(this.contentId)) {
            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            shelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");
        }

        if (bigLogo != null && bigLogo.startsWith("http://")) {
            String fileName = StorageUtil.getImageFileName(bigLogo);
            if (fileName != null) {
                String imagePathTemp = StorageUtil.getImagesDir() + fileName;
                if (!FileUtil.fileExists(imagePathTemp) && NetworkManager.getInstance().isConnected()) {
                    DownloadPresenter pre = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", bigLogo);
                    pre.sendRequest(params);
                }
                imagePath = imagePathTemp;
            }
        }

        Logger.debug(TAG, "received mPageToDisplay:" + this.chapterNum);
        // For example CHAPTER_NUM_TAG 0 or a missing extra both become -1.
        if (this.chapterNum <= 0) {
            this.chapterNum = -1;
        }

        this.pendingPage = -1;
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        // Missing or empty page and block ids fall back to fixed defaults, so every later request
        // carries a non-empty value.
        if ((pageId == null) || (pageId.equals(""))) {
            pageId = "-99";
        }

        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if ((blockId == null) || (blockId.equals(""))) {
            blockId = "-1";
        }

        // The pending intent is cleared, so the next parse reads getIntent unless another new
        // intent arrives.
        this.pendingIntent = null;
        this.targetPage = this.chapterNum;

        Logger.debug(TAG, "mContentID:" + contentId + ",mBookName:" + this.bookName
                + ", mPageToDisplay:" + chapterNum + ", mBigLogo:" + bigLogo);
    }

    @Override
    public final void handleError(int errorCode) {
        Logger.info(TAG, "MagazineReader.handleError()" + ", errorCode="
                + errorCode + " , type=");
        // Status 0 is ignored. For 401 the counter goes to 1 and then 2, each time requesting a
        // new ticket; the third 401 makes it 3 and falls through to the general handling below.
        if (errorCode == 0) {
            return;
        }
        if (errorCode == 401) {
            // The ticket has expired: request a new one up to three times.
            retryCounter++;
            if (retryCounter < 3) {
                if (current != null) {
                    TicketManager.getInstance().requestTicket(contentId, this, false, false);
                }
                return;
            }
        }
        // A failing local copy with a network available switches to online reading instead of
        // closing; any other error closes the reader and passes the code to TicketErrorHandler.
        if (current != null && !onlineRead && NetworkManager.getInstance().isConnected()) {
            if (pageView != null) {
                dataPath = null;
                onlineRead = true;
                pageView.startReading(dataPath, onlineRead, chapterNum);
            }
            pendingChapterLoad = false;
        } else {
            if (current != null) {
                finishReading();
            }
            TicketErrorHandler.getInstance((Activity) appContext).handleError(errorCode);
        }
    }

    /**
     * The content id is sent as the chapter id, and a fixed page id of -1 is sent instead of the
     * parsed pageId; the caller's phone number goes in the header map.
     */
    public final void sendChapterInfoRequest() {
        Bundle params = new Bundle();
        params.putString("catalogId", null);
        params.putString("contentId", contentId);
        params.putString("chapterId", contentId);
        params.putString("pageId", "-1");
        params.putString("blockId", blockId);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        Logger.info(TAG, "MagazineReader.sendGetChapterInfoRequest() send request");
        chapterInfoPresenter.sendRequest(params);
    }

    public final void sendCatalogRequest() {
        Bundle params = new Bundle();
        params.putString("catalogId", null);
        params.putString("contentId", contentId);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        catalogPresenter.sendRequest(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info(TAG, "MagazineReader.onNewIntent() entered");
        // Ignore intents arriving within a second of creation.
        if (createTime != -1L && (System.currentTimeMillis() - createTime) < 1000L) {
            return;
        }

        // Request code 0 is the order prompt opened by startOrderPrompt, which is closed so its
        // result cannot apply to the new issue.
        if (this.awaitingResult) {
            this.finishActivity(0);
        }

        this.pendingIntent = intent;

        // Any end, resume or update dialog belongs to the old issue and is dismissed before the
        // views are rebuilt.
        if (endDialog != null && endDialog.isShowing()) {
            endDialog.dismiss();
        }
        if (resumeDialog != null && resumeDialog.isShowing()) {
            resumeDialog.dismiss();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        // setupViews parses the new intent before startReading loads the issue it names.
        setupViews();
        startReading();

        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other reader activities are finished, so only this reader remains open.
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().finish();
        }
        // Font size, theme and screen-on settings are reread each time, since they may have
        // changed while paused.
        fontSize = AppPrefs.getSettingFontSize();
        fontTheme = AppPrefs.getSettingNight();
        keepScreenOn = AppPrefs.isShowHintWindow();
        toolsBar.bottomBar.setDayMode(nightMode);
        MagazinePageView.resume();
    }

    @Override
    protected void onPause() {
        // Progress is sent with sync set only once content is shown; the shelf entry is refreshed
        // with the current page only if the issue is already on the shelf.
        if (!suppressSave) {
            if (contentReady) {
                saveReadingProgress(true);
            }
            if (contentId != null && ShelfBookmarkDao.getInstance().isOnShelf(contentId)) {
                int page = pageView != null ? pageView.getCurrentPage() : 0;
                ShelfBookmarkDao.getInstance().upsertBookmark(contentId, bookName, 3, null, bookName, bigLogo, page,
                        progressText, Integer.valueOf(0));
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is raised first so code still holding this reader can tell it is being torn
        // down. Each presenter is released and nulled.
        destroyed = true;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (partContentPresenter != null) {
            partContentPresenter.release();
            partContentPresenter = null;
        }
        if (productPresenter != null) {
            productPresenter.release();
            productPresenter = null;
        }
        if (orderPresenter != null) {
            orderPresenter.release();
            orderPresenter = null;
        }
        if (promotionPresenter != null) {
            promotionPresenter.release();
            promotionPresenter = null;
        }
        if (bookmarkPresenter != null) {
            bookmarkPresenter.release();
            bookmarkPresenter = null;
        }
        if (syncPresenter != null) {
            syncPresenter.release();
            syncPresenter = null;
        }
        if (readingProgressPresenter != null) {
            readingProgressPresenter.release();
            readingProgressPresenter = null;
        }
        if (chapterInfoPresenter != null) {
            chapterInfoPresenter.release();
            chapterInfoPresenter = null;
        }
        if (catalogPresenter != null) {
            catalogPresenter.release();
            catalogPresenter = null;
        }
        if (favoritePresenter != null) {
            favoritePresenter.release();
            favoritePresenter = null;
        }
        // The magazine data is cleaned before reading stops and the page view is released.
        if (pageView != null) {
            if (pageView.vmag != null) {
                pageView.vmag.cleanData();
            }
            pageView.stopReading();
            pageView.release();
            pageView = null;
        }
        viewTreeObserver = null;
        inflater = null;
        displayHandler = null;
        if (contentFrame != null) {
            contentFrame.setBackgroundDrawable(null);
            contentFrame.removeAllViews();
            contentFrame = null;
        }
        progressDialog = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (toolsBar != null) {
            toolsBar.release();
        }
        toolsBar = null;
        progressBar = null;
        fontBar = null;
        moreView = null;
        dialogView = null;
        if (paginationView != null) {
            paginationView.release();
            paginationView = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        if (favoriteIds != null) {
            favoriteIds.clear();
            favoriteIds = null;
        }
        imagePath = null;
        readLoginCallback = null;
        loadLoginCallback = null;
        loginRetry = null;
        chapterInfoLoginRetry = null;
        addShelfLoginCallback = null;
        purchaseLoginCallback = null;
        loginCallback = null;
        toolsListener = null;
        indicatorListener = null;
        tryAgainClick = null;
        shareClick = null;
        bookmarkClick = null;
        handler = null;
        bookshelfHandler = null;
        // The static reference is cleared only if no newer reader has replaced it.
        if (current == this) {
            current = null;
        }
        System.gc();
        // Ends the timed event that checkLocalCopy started, picked by the current onlineRead value
        // and entry point.
        if (!onlineRead) {
            if (fromDetailTrack) {
                onKVEventEnd("time_dtMagzOflineRea", "tdmofr_dtMagzOflineRea");
            }
            if (fromBookshelfTrack) {
                onKVEventEnd("time_bsMagzOflineRea", "tmofr_bsMagzOflineRea");
            }
        } else {
            if (fromDetailTrack) {
                onKVEventEnd("time_dtMagzOnlineRea", "tdmor_dtMagzOnlineRea");
            }
            if (fromBookshelfTrack) {
                onKVEventEnd("time_bsMagzOnlineRea", "tmor_bsMagzOnlineRea");
            }
        }
        super.onDestroy();
    }

    public final void onNetworkError() {
        ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        // When nothing was shown yet, saving is turned off so closing does not store a position
        // for unread content.
        if (!contentReady) {
            saveEnabled = false;
        }
        finishReading();
    }

    public final boolean handleResult(String status, int requestType, Object response) {
        boolean result = true;
        Logger.info(TAG, "MagazineReader.handleResult(request=" + requestType + "), entered");
        // Request types 0, 1 and 5 are ignored, and so is everything while results are paused;
        // these paths return true.
        if (resultsPaused || requestType == 0 || requestType == 1 || requestType == 5) {
            return result;
        }
        // The bookmark list is replaced only on status "0", but layoutReady is set and the icon
        // refreshed whatever the status.
        if (requestType == 123) {
            ResponseData data = (ResponseData) response;
            if (status != null && status.equals("0")) {
                BookmarkParser.getInstance();
                bookmarks = BookmarkParser.parseBookmarks(data);
                bookmarkAdded = false;
                data.release();
            }
            layoutReady = true;
            updateBookmarkIcon();
            return result;
        }

        Logger.info(TAG, "MagazineReader.handleResult(request=" + requestType + "), "
                + "response status =" + status);
        // A null status is the only path that returns false, after showing an error toast and
        // closing the reader.
        if (status == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new ErrorDialog(this).showErrorToast();
            finishReading();
            result = false;
        } else if (status != null && (status.equalsIgnoreCase("-1")
                || status.equalsIgnoreCase("7071")
                || status.equalsIgnoreCase("9002")
                || status.equalsIgnoreCase("9003")) && requestType != 5) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            dismissProgressDialog();
            if (!ErrorDialog.dismissDialogs(this)) {
                new ErrorDialog(this).handleError(status, new ErrorRetryListener(this, requestType));
            }
        } else if (status != null && "9009".equals(status)) {
            LoginManager.loginWithCallback(this, loginCallback);
        } else if (status.equals("-2") && requestType != 5) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
            finishReading();
        } else if ("7187".equals(status)) {
            dismissProgressDialog();
            LoginDialogs.showWarningDialog(appContext);
        } else if (requestType == 2) {
            dismissProgressDialog();
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case -2:
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    finishReading();
                    break;
                case -1:
                case 7071:
                    handleRetry(requestType, status);
                    break;
                case 0:
                    if (response != null) {
                        ResponseData product = (ResponseData) response;
                        ChapterInfoLoader.getInstance();
                        chapterInfo = ChapterInfoLoader.parse(product);
                        if (product != null) {
                            product.release();
                        }
                        // If parsing fails the reader closes only when nothing is shown yet;
                        // otherwise the current issue stays open.
                        if (chapterInfo == null) {
                            ToastUtil.showToastWithDuration(appContext, getString(R.string.format_error),
                                    Toast.LENGTH_SHORT);
                            if (!contentReady) {
                                finish();
                            }
                            break;
                        }
                        // When showEndPrompt asked for this info, the end dialog is shown instead
                        // of reloading the issue.
                        if (pendingChapterLoad) {
                            showEndDialog();
                            pendingChapterLoad = false;
                            break;
                        }
                        startReading();
                    }
                    break;
                // Status 2016 carries product info instead of ResponseData and opens the order
                // prompt.
                case 2016: {
                    ContentProductInfo contentProductInfo = (ContentProductInfo) response;
                    if (contentProductInfo != null) {
                        this.productInfo = contentProductInfo;
                        startOrderPrompt(requestType);
                    }
                    break;
                }
                case 9009:
                    LoginManager.loginWithCallback(this, loginCallback);
                    break;
                default:
                    new ErrorDialog(this).showErrorToast();
                    finishReading();
                    break;
            }
        } else if (requestType == 8) {
            handleBoutiqueResult(status);
        } else if (requestType == 11) {
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case -2:
                case -1:
                    if (pageView != null) {
                        pageView.handler.sendEmptyMessage(0);
                    }
                    ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_failed),
                            Toast.LENGTH_SHORT);
                    break;
                case 0:
                    sendBroadcast(new Intent("com.evnoto.client.BOUTIQUEMONTHDETAIL_NEW"));
                    if (OrderPromptActivity.getInstance() != null) {
                        if (!"3".equals(boutiqueType) && !"4".equals(boutiqueType)) {
                            ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_success),
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToastWithDuration(this,
                                    getString(R.string.boutique_reserve_success1)
                                            + OrderPromptActivity.getEmptyString()
                                            + getString(R.string.boutique_reserve_success2),
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_success),
                                Toast.LENGTH_SHORT);
                    }
                    startReading();
                    break;
                case 2027:
                    ToastUtil.showToastWithDuration(this,
                            getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG);
                    finishReading();
                    break;
                case 2049:
                    ConsumeWarningDialog.show(appContext, getString(R.string.consume_warning_title),
                            getString(R.string.server_response_2049));
                    finishReading();
                    break;
                case 7086:
                    ToastUtil.showToastWithDuration(this, getString(R.string.subscribe_catalog_failed),
                            Toast.LENGTH_LONG);
                    finishReading();
                    break;
                case 9002:
                case 9003:
                    if (pageView != null) {
                        pageView.handler.sendEmptyMessage(0);
                    }
                    handleRetry(11, status);
                    break;
                case 9009:
                    dismissProgressDialog();
                    LoginManager.loginWithCallback(this, loginCallback);
                    break;
                default:
                    if (pageView != null) {
                        pageView.handler.sendEmptyMessage(0);
                    }
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (requestType == 6) {
            // Add to favorites
            dismissProgressDialog();
            // Favourite replies are acted on only while content is shown and the views exist. On
            // success the content id is added to favoriteIds once, with no duplicates.
            if (contentReady && pageView != null && toolsBar != null) {
                switch (StringUtil.parseIntOrDefault(status, -1)) {
                    case -2:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status),
                                Toast.LENGTH_SHORT);
                        finishReading();
                        break;
                    case 0:
                        ToastUtil.showToastWithDuration(this,
                                getString(R.string.abstract_favoriate_toast)
                                        + getString(R.string.success), Toast.LENGTH_SHORT);
                        if (favoriteIds == null) {
                            favoriteIds = new ArrayList<>();
                        }
                        if (contentId != null && !favoriteIds.contains(contentId)) {
                            favoriteIds.add(contentId);
                        }
                        toolsBar.setAddToBookshelfState(true);
                        break;
                    // For 2019 a delete-favourite request is sent for this content.
                    case 2019: {
                        Bundle params = new Bundle();
                        params.putString("contentID", contentId);
                        favoritePresenter.sendRequest(params);
                        break;
                    }
                    case 7018: {
                        ReaderDialog colouredDlg = new ReaderDialog(this, 1);
                        colouredDlg.setTitleText(R.string.abstract_favoriate_full)
                                .setPositiveButton(R.string.button_confirm, new FavoritesFullOkListener(this, colouredDlg))
                                .show();
                        break;
                    }
                    case 9009:
                        LoginManager.loginWithCallback(this, loginCallback);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status),
                                Toast.LENGTH_SHORT);
                        break;
                }
            }
        } else if (requestType == 83) {
            // Remove from favorites
            dismissProgressDialog();
            // On success the id leaves favoriteIds and the shelf button returns to its not-added
            // state.
            if (contentReady && pageView != null && toolsBar != null) {
                if (!status.equalsIgnoreCase("0")) {
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                } else if (toolsBar != null) {
                    if (contentId != null && favoriteIds != null) {
                        favoriteIds.remove(contentId);
                    }
                    toolsBar.setAddToBookshelfState(false);
                    ToastUtil.showToastWithDuration(this, getString(R.string.abstract_delete_favoriate_toast)
                            + getString(R.string.success), Toast.LENGTH_SHORT);
                }
            }
        } else if (requestType == 4) {
            ResponseData bookmarkProduct = (ResponseData) response;
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case -2:
                    dismissProgressDialog();
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    finishReading();
                    break;
                // On success the returned list replaces the local bookmarks and bookmarkAdded is
                // set, which deleteDuplicateBookmark also checks.
                case 0: {
                    dismissProgressDialog();
                    if (bookmarkProduct != null) {
                        BookmarkParser.getInstance();
                        bookmarks = BookmarkParser.parseBookmarks(bookmarkProduct);
                        bookmarkAdded = true;
                        bookmarkProduct.release();
                    }
                    toolsBar.setBookmarked(true);
                    String message = getString(R.string.abstract_addbookmark_from_bs_successed);
                    ToastUtil.showToastWithDuration(appContext, message, Toast.LENGTH_SHORT);
                    break;
                }
                case 3109:
                    dismissProgressDialog();
                    break;
                // For 3124 the progress dialog stays open; deleteDuplicateBookmark closes it on
                // failure or sends a delete whose reply closes it.
                case 3124:
                    deleteDuplicateBookmark();
                    break;
                case 3125: {
                    dismissProgressDialog();
                    ReaderDialog overDlg = new ReaderDialog(this, 1);
                    overDlg.setTitleText(R.string.default_title_text)
                            .setMessageText(R.string.abstract_addbookmark_overwrite)
                            .setPositiveButton(R.string.button_confirm, new BookmarkOverwriteOkListener(this, overDlg))
                            .show();
                    break;
                }
                case 9009:
                    dismissProgressDialog();
                    LoginManager.loginWithCallback(this, loginCallback);
                    break;
                default:
                    dismissProgressDialog();
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (requestType == 38) {
            dismissProgressDialog();
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case 0: {
                    String successDelete = getString(R.string.delete_bookmark_sucess);
                    ToastUtil.showToastWithDuration(appContext, successDelete, Toast.LENGTH_SHORT);
                    // After a delete succeeds, the bookmark for the current page is also removed
                    // from the local list.
                    removeBookmarkAtCurrent();
                    break;
                }
                default:
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (requestType == 69) {
            dismissProgressDialog();
            if ("0".equalsIgnoreCase(status)) {
                ToastUtil.showToastWithDuration(this, getString(R.string.magazine_reserveupdate_success),
                        Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastWithDuration(this, getString(R.string.magazine_reserveupdate_fail),
                        Toast.LENGTH_SHORT);
            }
            // The reader closes after this reply whatever the status.
            finishReading();
        } else if (requestType == 15) {
            dismissProgressDialog();
            ResponseData pro = (ResponseData) response;
            dismissProgressDialog();
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case 0: {
                    MonthTicketPresenter.getInstance();
                    MonthTicketInfo ticketInfo = MonthTicketPresenter.parseSubmitResult(pro);
                    if (pro != null && ticketInfo != null) {
                        ToastUtil.showToastResource(this, R.string.submit_minthly_ticket_successed,
                                Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case 7107:
                    // 7107 means the user has to buy a month ticket first.
                    try {
                        MonthTicketPresenter.getInstance();
                        MonthTicketInfo ticketInfo = MonthTicketPresenter.parseSubmitResult(pro);
                        if (pro != null && ticketInfo != null) {
                            String ticketCode = ticketInfo.getTicketCode();
                            String priceDesc = ticketInfo.getPriceDesc();
                            NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
                            dialog.setCallback(new MagazineBuyTicketCallback(this, ticketCode, priceDesc, dialog));
                            dialog.setTipsText(getString(R.string.need_buy_month_ticket).replace("$", bookName));
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        } else {
                            ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                    break;
                default:
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_LONG);
                    break;
            }
        }
        return result;
    }

    /**
     * Sends the catalog id, counter, simsi, stoken and promotion type, several of which
     * startOrderPrompt copied from the product info.
     */
    public final void sendPromotionRequest() {
        Bundle params = new Bundle();
        params.putString("catalogId", catalogId);
        params.putInt("counter", requestCounter);
        params.putString("simsi", simsi);
        params.putString("stoken", stoken);
        params.putString("promotionType", promotionType);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        promotionPresenter.sendRequest(params);
    }

    private void handleBoutiqueResult(String status) {
        switch (StringUtil.parseIntOrDefault(status, -1)) {
            case -2:
            case -1:
                if (pageView != null) {
                    pageView.handler.sendEmptyMessage(0);
                }
                ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                break;
            // Only the first success shows a toast; reading restarts each time. 2017 marks success
            // without a toast.
            case 0:
                if (!reserveSucceeded) {
                    ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT);
                    reserveSucceeded = true;
                }
                startReading();
                break;
            case 2017:
                reserveSucceeded = true;
                startReading();
                break;
            case 2049:
                reserveSucceeded = false;
                ConsumeWarningDialog.show(appContext, getString(R.string.consume_warning_title),
                        getString(R.string.server_response_2049));
                finishReading();
                break;
            // 2053 opens the order prompt only after a success and then clears the flag. For
            // example status 0, then 2053, opens the prompt; another 2053 does nothing.
            case 2053:
                if (reserveSucceeded) {
                    startOrderPrompt(3);
                    reserveSucceeded = false;
                }
                break;
            case 9002:
            case 9003:
                if (pageView != null) {
                    pageView.handler.sendEmptyMessage(0);
                }
                handleRetry(8, status);
                break;
            case 9009:
                dismissProgressDialog();
                LoginManager.loginWithCallback(this, loginCallback);
                break;
            default:
                reserveSucceeded = false;
                if (pageView != null) {
                    pageView.handler.sendEmptyMessage(0);
                }
                ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * If an error dialog was already showing it is dismissed and no new one opens; otherwise the
     * new dialog keeps the request type for its retry.
     */
    private void handleRetry(int requestType, String status) {
        dismissProgressDialog();
        if (!ErrorDialog.dismissDialogs(this)) {
            new ErrorDialog(this).handleError(status, new RetryCallbackListener(this, requestType));
        }
    }

    public final void handleResultPartContent(String status, int requestType, Bundle result, Object response) {
        Logger.info(TAG, "MagzineReader.handleResultPartContent(), " + "request="
                + requestType + ", status=" + status);
        // When reading a local copy only status "0" matters and it restarts reading; every other
        // status is ignored.
        if (!onlineRead) {
            if ("0".equalsIgnoreCase(status)) {
                startReading();
            }
        } else if (requestType == 3) {
            switch (StringUtil.parseIntOrDefault(status, -1)) {
                case -2:
                case -1:
                case 7071:
                    // The first two failures show a retry dialog; the third sets the count to 3,
                    // resets it to 0, shows a network toast and closes the reader if nothing is
                    // shown yet.
                    retryCount++;
                    if (retryCount < 3) {
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, new PartContentRetryListener(this));
                        }
                        break;
                    }
                    retryCount = 0;
                    dismissProgressDialog();
                    if (pageView != null) {
                        pageView.handler.sendEmptyMessage(0);
                    }
                    ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    if (!contentReady) {
                        finishReading();
                    }
                    break;
                case 0:
                    retryCount = 0;
                    onPartContentSucceed(result);
                    break;
                case 2016:
                    retryCount = 0;
                    // If the price in the reply equals the price the order prompt returned
                    // earlier, the order goes out without another prompt; otherwise the prompt
                    // opens with request code 3.
                    if (result != null && result.getBoolean("isXML")) {
                        ContentProductInfo info = (ContentProductInfo) response;
                        if (info != null) {
                            productInfo = info;
                            productId = productInfo.getProductId();
                            String price = productInfo.getProductPrice();
                            if (price != null && price.equals(productPrice)) {
                                sendOrderRequest();
                            } else {
                                startOrderPrompt(3);
                            }
                        }
                    }
                    break;
                case 2049:
                    ConsumeWarningDialog.show(appContext, getString(R.string.consume_warning_title),
                            getString(R.string.server_response_2049));
                    finishReading();
                    break;
                case 7187:
                    dismissProgressDialog();
                    LoginDialogs.showWarningDialog(appContext);
                    break;
                case 9009:
                    retryCount = 0;
                    dismissProgressDialog();
                    LoginManager.loginWithCallback(this, loginCallback);
                    break;
                default:
                    dismissProgressDialog();
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                    if (!contentReady) {
                        finishReading();
                    }
                    break;
            }
        } else if ("0".equalsIgnoreCase(status)) {
            if (!reserveSucceeded) {
                ToastUtil.showToastWithDuration(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                reserveSucceeded = true;
            }
            onPartContentSucceed(result);
        } else if ("2017".equalsIgnoreCase(status)) {
            reserveSucceeded = true;
            onPartContentSucceed(result);
        } else if (status != null && (status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
            handleRetry(requestType, status);
        } else {
            handleBoutiqueResult(status);
        }
    }

    private void onPartContentSucceed(Bundle result) {
        // The result bundle must be non-null. An XML reply is parsed for a data path to open, a
        // plain reply names a file opened at chapterNum, and a reply with neither only closes the
        // progress dialog.
        boolean xmlOrText = result.getBoolean("isXML");
        Logger.info(TAG, "MagazineReader.OnGetPartContentSucceed() entered, isXML=" + xmlOrText);
        if (xmlOrText) {
            ResponseData partContent = (ResponseData) result.getSerializable("doc");
            ChapterInfoLoader.getInstance();
            chapterInfo = ChapterInfoLoader.parse(partContent);
            if (partContent != null) {
                partContent.release();
            }
            dataPath = chapterInfo != null ? chapterInfo.getDataPath() : null;
            if (pageView != null && dataPath != null) {
                pageView.openContent(dataPath);
            }
        } else if (result.getString("filename") != null) {
            if (pageView != null) {
                pageView.openFile(result.getString("filename"), chapterNum);
            }
        } else {
            Logger.error(TAG,
                    "MagzineReader.OnGetPartContentSucceed(), " + "isXMl= false, dataPath=null");
            dismissProgressDialog();
        }
    }

    public final void sendOrderRequest() {
        String chapter = String.valueOf(chapterNum);
        String parametersOrder;

        // The second parameter is 1 before content is shown and 0 afterwards; for example
        // chapterNum -1 before loading gives "-1,1".
        if (!contentReady) {
            parametersOrder = chapter + ",1";
        } else {
            parametersOrder = chapter + ",0";
        }

        Bundle params = new Bundle();
        params.putString("productId", productId);
        params.putString("contentId", contentId);
        params.putString("chapterId", "-1");
        params.putString("parameters", parametersOrder);
        params.putString("version", HttpUtils.version);
        params.putString("catalogId", null);
        params.putInt("counter", requestCounter);
        params.putString("simsi", simsi);
        params.putString("stoken", stoken);
        params.putString("verifyCode", null);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        if (productPresenter != null) {
            productPresenter.sendRequest(params);
        }
    }

    /**
     * Requests one item of the product for the whole content, with chapter id -1 and no fascicle
     * or catalog id.
     */
    public final void sendProductRequest() {
        Bundle params = new Bundle();
        params.putString("productId", productId);
        params.putString("contentId", contentId);
        params.putString("chapterId", "-1");
        params.putString("fascicleId", null);
        params.putString("catalogId", null);
        params.putInt("count", 1);
        params.putInt("counter", requestCounter);
        params.putString("simsi", simsi);
        params.putString("stoken", stoken);
        params.putString("verifyCode", null);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        orderPresenter.sendRequest(params);
    }

    public final void setVmagCenterTouched(boolean showProgress, Vmag vmag) {
        Logger.debug(TAG, "OnVmagCenterTouched:" + showProgress);
        // Taps on the catalog page are ignored; otherwise the page at the tap is remembered before
        // the full-screen state changes.
        if (!vmag.isCatalog()) {
            updateProgress();
            targetPage = pageView.getCurrentPage();
            setFullScreen(showProgress);
        }
    }

    public final void setFullScreen(boolean showProgress) {
        // Progress is refreshed even when the state does not change; the early return then skips
        // changes to the bars and window.
        updateProgress();
        if (fullScreen == showProgress) {
            return;
        }
        fullScreen = showProgress;
        // Entering full screen hides both bars; leaving it shows them and opens the progress panel
        // with its button selected.
        if (fullScreen) {
            toolsBar.dismissAll();
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
            paginationView.showPage(pageView.getCurrentPage(), totalPages, fullScreen);
        } else {
            toolsBar.titleBar.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.setVisibility(View.VISIBLE);
            paginationView.showPage(pageView.getCurrentPage(), totalPages, fullScreen);
            toolsBar.bottomBar.selectButton(ReaderAction.PROGRESSBUTTON);
            toolsBar.showView(progressBar, ReaderAction.PROGRESSBUTTON, true);
        }
        pageView.setFullScreen(fullScreen);
        // The window flag follows the new state, so the status bar shows only while the bars are
        // visible.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showEndDialog() {
        inflater = LayoutInflater.from(this);
        this.dialogView = inflater.inflate(R.layout.alert_dialog_no_title_comic, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView endWithoutTitle = (TextView) dialogView.findViewById(R.id.end_without_title);
        TextView titleInMiddle = (TextView) dialogView.findViewById(R.id.title_in_middle);
        TextView prevText = (TextView) dialogView.findViewById(R.id.alert_text_content_prv);
        TextView nextText = (TextView) dialogView.findViewById(R.id.alert_text_content_next);
        LinearLayout preAndNext = (LinearLayout) dialogView.findViewById(R.id.pre_and_next);
        RelativeLayout endWithTitleLayout = (RelativeLayout) dialogView.findViewById(R.id.end_with_title_layout);
        prevText.setFocusable(false);
        nextText.setFocusable(false);
        boolean isPrevAvailable = false;
        boolean isNextAvailable = false;
        // A previous or next entry is shown only when chapter info has a name for it, and the text
        // is passed through Html.fromHtml.
        if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
            String titleName = getString(R.string.magzine_recommend_prev) + "       " + chapterInfo.getPrevChapterName();
            prevText.setText(Html.fromHtml("<html><body>" + titleName + "</body></html>"));
            isPrevAvailable = true;
        }

        if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
            String titleName = getString(R.string.magzine_recommend_next) + "       " + chapterInfo.getNextChapterName();
            nextText.setText(Html.fromHtml("<html><body>" + titleName + "</body></html>"));
            isNextAvailable = true;
        }

        if (chapterInfo != null && chapterInfo.getChapterName() != null) {
            title.setText(chapterInfo.getChapterName());
            titleInMiddle.setText(chapterInfo.getChapterName());
        } else if (bookName != null) {
            title.setText(bookName);
            titleInMiddle.setText(bookName);
        }

        // With no neighbouring chapter the dialog shows only the centred title; otherwise it shows
        // the titled layout with the entries.
        if (!isPrevAvailable && !isNextAvailable) {
            endWithTitleLayout.setVisibility(View.GONE);
            preAndNext.setVisibility(View.GONE);
            endWithoutTitle.setVisibility(View.VISIBLE);
            titleInMiddle.setVisibility(View.VISIBLE);
        } else {
            endWithTitleLayout.setVisibility(View.VISIBLE);
            preAndNext.setVisibility(View.VISIBLE);
            endWithoutTitle.setVisibility(View.GONE);
            titleInMiddle.setVisibility(View.GONE);
        }

        int contentHeight = (int) getResources().getDimension(R.dimen.end_dialog_content_height);
        int chapterItemMargin = (int) getResources().getDimension(R.dimen.end_dialog_chapter_item_margin);
        // With both entries each takes half the content height, for example 200 px becomes 100 px
        // each, with previous at the bottom and next at the top; a single entry takes the whole
        // height, centred.
        if (isPrevAvailable && isNextAvailable) {
            ViewGroup.LayoutParams LayoutParams_prv = prevText.getLayoutParams();
            LayoutParams_prv.height = contentHeight / 2;
            prevText.setPadding(0, 0, 0, chapterItemMargin);
            prevText.setGravity(Gravity.BOTTOM);
            prevText.setLayoutParams(LayoutParams_prv);
            ViewGroup.LayoutParams LayoutParams_next = nextText.getLayoutParams();
            LayoutParams_next.height = contentHeight / 2;
            nextText.setPadding(0, chapterItemMargin, 0, 0);
            nextText.setGravity(Gravity.TOP);
            nextText.setLayoutParams(LayoutParams_next);
        } else if (isPrevAvailable && !isNextAvailable) {
            ViewGroup.LayoutParams LayoutParams_prv = prevText.getLayoutParams();
            LayoutParams_prv.height = contentHeight;
            prevText.setGravity(Gravity.CENTER_VERTICAL);
            prevText.setLayoutParams(LayoutParams_prv);
            nextText.setVisibility(View.GONE);
        } else if (!isPrevAvailable && isNextAvailable) {
            ViewGroup.LayoutParams LayoutParams_prv = nextText.getLayoutParams();
            LayoutParams_prv.height = contentHeight;
            nextText.setGravity(Gravity.CENTER_VERTICAL);
            nextText.setLayoutParams(LayoutParams_prv);
            prevText.setVisibility(View.GONE);
        }

        int chapterIconWidth = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_width);
        int chapterIconHeight = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_height);
        int chapterIconOffset = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_margin_left);

        // "0" marks a free chapter.
        if (chapterInfo != null && chapterInfo.getPrevFeeType() != null && chapterInfo.getPrevFeeType().equals("0")) {
            Drawable freeIconDrawable = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
            if (isNextAvailable) {
                freeIconDrawable.setBounds(0, chapterItemMargin, chapterIconWidth, chapterIconHeight + chapterItemMargin);
            } else {
                freeIconDrawable.setBounds(0, 0, chapterIconWidth, chapterIconHeight);
            }
            prevText.setCompoundDrawablePadding(chapterIconOffset);
            prevText.setCompoundDrawables(null, null, freeIconDrawable, null);
        }

        if (chapterInfo != null && chapterInfo.getNextFeeType() != null && chapterInfo.getNextFeeType().equals("0")) {
            // Icon bounds for the next entry are placed from the text view's current height.
            int textHeight = nextText.getHeight();
            Drawable freeIconDrawable = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
            if (isPrevAvailable) {
                freeIconDrawable.setBounds(0, textHeight - chapterIconHeight + chapterItemMargin, chapterIconWidth,
                        chapterItemMargin + textHeight);
            } else {
                freeIconDrawable.setBounds(0, textHeight / 2, chapterIconWidth, chapterIconHeight + textHeight / 2);
            }
            nextText.setCompoundDrawablePadding(chapterIconOffset);
            nextText.setCompoundDrawables(null, null, freeIconDrawable, null);
        }

        // Click listeners are attached only where a chapter name exists, so missing entries do
        // nothing when tapped.
        if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
            prevText.setOnClickListener(new PrevChapterClickListener(this));
        }
        if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
            nextText.setOnClickListener(new NextChapterClickListener(this));
        }

        endDialog = new ReaderDialog(this, 2);
        endDialog.hideTitle();
        endDialog.hideMessage();
        endDialog.addContentView(dialogView)
                .setPositiveButton(R.string.comic_read_again_button_no, new ReadAgainOkListener(this))
                .setNegativeButton(R.string.comic_read_again_button_yes, new ReadAgainCancelListener(this));
        endDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ReaderDialog dialog = null;
        switch (id) {
            // Id 1 shows the end dialog and then falls through, so the resume dialog built for id
            // 2 is what gets returned for id 1 as well.
            case 1:
                showEndDialog();
                // falls through
            case 2: {
                inflater = LayoutInflater.from(this);
                View fileView = inflater.inflate(R.layout.comic_offline_enddialog, null);
                TextView alertText = (TextView) fileView.findViewById(R.id.DialogText);
                resumeDialog = new ReaderDialog(this, 2).addContentView(fileView);
                if (bookName != null && alertText != null) {
                    alertText.setText(bookName);
                }
                resumeDialog.setPositiveButton(R.string.comic_read_again_button_no, new ResumeCancelListener(this))
                        .setNegativeButton(R.string.comic_read_again_button_yes, new ResumeOkListener(this));
                WindowManager.LayoutParams lp = resumeDialog.getWindow().getAttributes();
                resumeDialog.getWindow().setAttributes(lp);
                lp.alpha = 0.9f;
                dialog = resumeDialog;
                break;
            }
            case 3: {
                inflater = LayoutInflater.from(this);
                this.dialogView = inflater.inflate(R.layout.update_magziner_dialog, null);
                ((TextView) dialogView.findViewById(R.id.alert_text)).setText(R.string.magzine_read_update_question);
                // The check box is passed to the hint text and to all three update dialog
                // listeners, so each can read its state.
                CheckBox switchCheckBox = (CheckBox) dialogView.findViewById(R.id.hint_checkbox);
                ((TextView) dialogView.findViewById(R.id.hint_textview))
                        .setOnClickListener(new HintClickListener(this, switchCheckBox));
                updateDialog = new ReaderDialog(this, 2).addContentView(dialogView)
                        .setPositiveButton(R.string.pickcontactsnew_ok, new UpdateOkListener(this, switchCheckBox))
                        .setNegativeButton(R.string.magzine_update_cancel, new UpdateCancelListener(this, switchCheckBox));
                updateDialog.setOnCancelListener(new UpdateDismissListener(this, switchCheckBox));
                updateDialog.setOnKeyListener(new UpdateKeyListener(this));
                WindowManager.LayoutParams updateLp = updateDialog.getWindow().getAttributes();
                updateDialog.getWindow().setAttributes(updateLp);
                updateLp.alpha = 0.9f;
                dialog = updateDialog;
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    public final void showEndPrompt() {
        // Progress is saved before any prompt is shown.
        saveReadingProgress(false);
        if (NetworkManager.getInstance().isConnected()) {
            // For a local copy the chapter info is requested only once; its reply shows the end
            // dialog because pendingChapterLoad is set.
            if (!onlineRead) {
                if (!pendingChapterLoad) {
                    sendChapterInfoRequest();
                    pendingChapterLoad = true;
                    showProgressDialog();
                }
                return;
            }
            // Online, the end dialog shows when chapter info is missing or has a neighbour, unless
            // it is already showing. Without a network, or with no neighbours, the resume dialog
            // is shown instead.
            if (chapterInfo == null || chapterInfo.getNextChapterName() != null
                    || chapterInfo.getPrevChapterName() != null) {
                if (endDialog != null && endDialog.isShowing()) {
                    return;
                }
                showEndDialog();
                return;
            }
        }
        showDialog(2);
    }

    protected final void updateProgress() {
        if ((!contentReady) || (pageView == null) || (toolsBar == null)) {
            return;
        }
        int page = pageView.getCurrentPage();
        totalPages = pageView.getPageCount();
        // For example page 3 of 8 gives 37.5, formatted as "37.5%"; page 1 of 3 gives 33.33...,
        // formatted as "33.3%". With zero pages the old text is kept.
        if (totalPages > 0) {
            double progress = page * 100.0 / totalPages;
            progressText = new DecimalFormat("#0.#").format(progress) + "%";
        }

        if (progressBar != null) {
            progressBar.setMaxProgress(totalPages);
            progressBar.setScrollFraction(page);
        }

        // Leaving the first page clears catalogShown, and the tool bar animation starts only once
        // per reader.
        if (page > 0) {
            catalogShown = false;
            if ((!trackedFirstPage) && contentReady) {
                trackedFirstPage = true;
                toolsBar.animLayout.startAnimation();
            }
        }

        if (paginationView != null) {
            paginationView.showPage(pageView.getCurrentPage(), totalPages, fullScreen);
        }

        // Update bookmark state
        boolean find = false;
        // The bookmark icon is lit when any bookmark matches the current page, using the same scan
        // as updateBookmarkIcon.
        if (bookmarks != null && bookmarks.size() > 0) {
            for (Iterator it = bookmarks.iterator(); it.hasNext();) {
                BookmarkItem bm = (BookmarkItem) it.next();
                if (bm != null && bm.getPageIndex() == pageView.getCurrentPage()) {
                    find = true;
                    break;
                }
            }
        }

        if (find) {
            toolsBar.setBookmarked(true);
        } else {
            toolsBar.setBookmarked(false);
        }
    }

    public final void scheduleUiUpdate() {
        // Clears the ticket retry count, then asks the display handler for message 1 after 80 ms.
        retryCounter = 0;
        if (displayHandler != null) {
            displayHandler.sendEmptyMessageDelayed(1, 80L);
        }
    }

    public final void showProgressDialog() {
        // The last argument follows the full-screen state. A new dialog replaces the stored
        // reference without closing an earlier one.
        if (fullScreen) {
            progressDialog = com.obletec.bplusc.view.LoadingDialog.showDialog(this,
                    getString(R.string.boutique_reserve_progress_info), true, true);
        } else {
            progressDialog = com.obletec.bplusc.view.LoadingDialog.showDialog(this,
                    getString(R.string.boutique_reserve_progress_info), true, false);
        }
    }

    final void dismissProgressDialog() {
        // The reference is nulled so a second call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void applyTextStyle() {
        Logger.debug("ZM", "setVmagStyle() mIsNightMode = " + nightMode);
        if (pageView == null) {
            return;
        }
        getResources().getDimension(R.dimen.magazine_content_text_margin_top);
        // The same left margin dimension is used for left, top and right, with no bottom margin;
        // text uses line spacing 1.5.
        int padding = (int) getResources().getDimension(R.dimen.magazine_content_text_margin_left);
        if (pageView.vmag != null) {
            pageView.vmag.setTextView(fontSize, textColor, backgroundColor, 1.5f, false);
        }
        if (pageView.vmag != null) {
            pageView.vmag.setTextViewMargin(padding, padding, padding, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Only the menu key's down event is handled here; its up event and every other key go to
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (contentReady && (contentFrame == null || !contentFrame.isShown())) {
                // With content shown and no content frame showing, menu toggles full screen on a
                // page of a magazine that has a catalog. In other states it returns false when
                // offline and true otherwise, without calling the superclass.
                if (pageView.vmag.isHasCatalog() && !pageView.vmag.isCatalog()) {
                    if (pageView != null && pageView.vmag != null && pageView.vmag.isFullScreen()) {
                        startTrackOnEvent("magz_cMT_notFullS", "");
                    }
                    if (pageView.vmag != null) {
                        pageView.vmag.changeFullScreen(!getInstance().fullScreen);
                    }
                } else if (!NetworkManager.getInstance().isConnected() || AppPrefs.isOffline()) {
                    return flag;
                }
                flag = true;
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    final void deleteDuplicateBookmark() {
        if (bookmarks != null) {
            // Scans every bookmark, so the last one on the current page provides the id, which
            // then goes in a delete request.
            for (int i = 0; i < bookmarks.size(); i++) {
                int page = ((BookmarkItem) bookmarks.get(i)).getPageIndex();
                if (contentId != null && currentPosition == page) {
                    bookmarkId = ((BookmarkItem) bookmarks.get(i)).getBookmarkId();
                } else if (bookmarkAdded && currentPosition == page) {
                    bookmarkId = ((BookmarkItem) bookmarks.get(i)).getBookmarkId();
                }
            }
            if (bookmarkId != null) {
                DeleteBookmarkPresenter pDeletebookmark = new DeleteBookmarkPresenter(handler);
                Bundle parameter = new Bundle();
                parameter.putString("bookmarkId", bookmarkId);
                pDeletebookmark.sendRequest(parameter);
            } else {
                dismissProgressDialog();
                ToastUtil.showToastWithDuration(this,
                        getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG);
            }
        } else {
            dismissProgressDialog();
            ToastUtil.showToastWithDuration(this,
                    getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG);
        }
    }

    public final void updateFontButtons() {
        // Values outside 12 to 35 are clamped, and a button is disabled at its limit, so 35 turns
        // off increase and 12 turns off decrease.
        if (fontSize >= 35) {
            fontSize = 35;
            fontBar.setButtonEnabled(ReaderAction.INCREASEBUTTON, false);
        } else {
            fontBar.setButtonEnabled(ReaderAction.INCREASEBUTTON, true);
        }
        if (fontSize <= 12) {
            fontSize = 12;
            fontBar.setButtonEnabled(ReaderAction.DECREASEBUTTON, false);
        } else {
            fontBar.setButtonEnabled(ReaderAction.DECREASEBUTTON, true);
        }
        fontBar.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the order prompt. Results 1 and 3 hide the content frame, refresh
        // progress, set the progress bar toggle and close the reader; result 2 keeps the returned
        // price.
        if (requestCode == 0) {
            awaitingResult = false;
            switch (resultCode) {
                case 1:
                case 3:
                    if (contentFrame != null) {
                        contentFrame.hide();
                    }
                    if (contentReady) {
                        updateProgress();
                    }
                    if (progressBar != null) {
                        // Toggle mode is on when the page has moved since it was last remembered
                        // in setVmagCenterTouched.
                        if ((pageView != null) && (pageView.vmag != null)
                                && (targetPage != pageView.vmag.getCurPageNum())) {
                            progressBar.setUseToggle(true);
                        } else {
                            progressBar.setUseToggle(false);
                        }
                    }
                    finishReading();
                    break;
                case 2:
                    if (data != null) {
                        productPrice = data.getStringExtra("PRODUCT_PRICE");
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void refreshBookmarkState(boolean animate) {
        // Reading a local copy only refreshes the icon. Online, the animate flag shows the content
        // frame; without it the icon is refreshed and the frame hidden.
        if (!onlineRead) {
            updateBookmarkIcon();
        } else if (animate) {
            if (contentFrame != null) {
                contentFrame.show();
            }
        } else {
            updateBookmarkIcon();
            if (contentFrame != null) {
                contentFrame.hide();
            }
        }
    }

    private void startOrderPrompt(int requestCode) {
        String chapter = String.valueOf(chapterNum);
        String parametersOrder;

        // Same parameter scheme as sendOrderRequest; productInfo must be set first, since its
        // type, catalog id and promotion type are copied for the reservation toast and
        // sendPromotionRequest.
        if (!contentReady) {
            parametersOrder = chapter + ",1";
        } else {
            parametersOrder = chapter + ",0";
        }

        boutiqueType = productInfo.getType();
        catalogId = productInfo.getCatalogId();
        promotionType = productInfo.getPromotionType();

        Intent intent = new Intent(this, OrderPromptActivity.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CATALOG_ID_TAG", "3");
        intent.putExtra("CHAPTER_ID_TAG", "-1");
        intent.putExtra("REQUEST_PARAMETER_TAG", parametersOrder);
        intent.putExtra("CHAPTER_FIRST_NUM_TAG", this.chapterNum);
        intent.putExtra("CONTENT_TYPE_TAG", "3");
        intent.putExtra("REQUEST_TAG", requestCode);
        intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);

        // The flag is set before the prompt starts, so onNewIntent can close the prompt while it
        // is open.
        awaitingResult = true;
        super.startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes any open end, resume or update dialog and cancels the pending
            // press.
            if (endDialog != null && endDialog.isShowing()) {
                endDialog.dismiss();
                backPressed = false;
                return true;
            }
            if (resumeDialog != null && resumeDialog.isShowing()) {
                resumeDialog.dismiss();
                backPressed = false;
                return true;
            }
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                backPressed = false;
                return true;
            }

            // Inside a magazine with a catalog, back returns to the catalog after saving progress
            // instead of leaving the reader.
            if (catalogShown && pageView != null && pageView.vmag != null && pageView.vmag.isHasCatalog()
                    && !pageView.vmag.isCatalog() && toolsBar != null) {
                backPressed = false;
                if (fullScreen) {
                    pageView.setFullScreen(true);
                    toolsBar.dismissAll();
                    toolsBar.titleBar.setVisibility(View.GONE);
                    toolsBar.bottomBar.setVisibility(View.GONE);
                    fullScreen = false;
                    setContentView(container);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                saveReadingProgress(false);
                pageView.vmag.showCatalog();
                return true;
            }
            // A complete press with the bars showing toggles full screen; in full screen it starts
            // a login with the back callback.
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
                backPressed = false;
                if (!fullScreen) {
                    if (pageView.vmag != null) {
                        pageView.vmag.changeFullScreen(!getInstance().fullScreen);
                    }
                    return true;
                }
                LoginManager.loginWithCallback(this, backLoginCallback);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void openBookstore() {
        // Without a network an error toast is shown instead. Otherwise the store page for this
        // content opens in a web page and the current reader finishes.
        if (!NetworkManager.getInstance().isConnected()) {
            dismissProgressDialog();
            ToastUtil.showToastWithDuration(appContext, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT);
        } else {
            String url = "http://wap.bookstore.example/hybc/l/v.jsp?nid=&isHyd=3&cplat=1&page=1&vt=3&f=72442&pg=839&bid="
                    + contentId + "&enterpriseId=" + ErrorMessages.enterpriseId + "&tokenid=" + ErrorMessages.getTokenId();
            Intent intent = new Intent(appContext, CommonWebPage.class);
            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            appContext.startActivity(intent);
            if (getInstance() != null) {
                getInstance().finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is consumed and only marked here; onKeyUp decides what it does.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public final void finishReading() {
        // finish runs first, and the closing animation starts only for readers opened from a shelf
        // item whose position is known.
        finish();
        if (fromBookshelf && shelfItemLocation != null) {
            // Play the closing book animation back to the shelf item.
            Intent intent = new Intent(this, BookOpenAnimation.class);
            intent.putExtra("open_book_animation", false);
            intent.putExtra("bookshelf_item_location", shelfItemLocation);
            intent.putExtra("image_path", imagePath);
            intent.putExtra("need_update_shelf_item", needUpdateShelf);
            startActivity(intent);
        }
    }

    public final void sendPartContentRequest() {
        String chapter = String.valueOf(chapterNum);
        String parametersOrder;
        // Until content is shown the first-load parameter is forced. For example chapterNum 5
        // first sends "5,1", and once content is ready later requests send "5,0".
        if (!contentReady) {
            firstLoad = true;
        }
        if (firstLoad) {
            parametersOrder = chapter + ",1";
            firstLoad = false;
        } else {
            parametersOrder = chapter + ",0";
        }
        Bundle params = new Bundle();
        params.putString("catalogId", "");
        params.putString("contentId", contentId);
        params.putString("chapterId", "-1");
        params.putString("parameters", parametersOrder);
        params.putString("version", HttpUtils.version);
        params.putString("pageId", pageId);
        params.putString("blockId", blockId);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        Logger.info(TAG, "MagazineReader.SendGetPartContentRequest() " + "send request"
                + ": parameter:" + parametersOrder);
        if (partContentPresenter != null) {
            partContentPresenter.sendRequest(params);
        }
    }

    final void saveReadingProgress(boolean sync) {
        // With a network the position is sent normally; offline it is sent by content id only when
        // sync is set. The local bookmark and result intent are written only when bookName is set,
        // the read record always.
        if (saveEnabled) {
            int page = pageView != null ? pageView.getCurrentPage() : 0;
            if (bookName != null) {
                if (NetworkManager.getInstance().isConnected()) {
                    sendProgressRequest(page, false);
                } else if (sync) {
                    sendProgressRequest(page, true);
                }
                SystemBookmarkDao.getInstance().saveBookmark(contentId, bookName, 3, null, bookName, null, bigLogo, page,
                        progressText, null);
                // A copy of the starting intent carries the page back as the activity result, so
                // the caller sees where reading stopped.
                Intent intent = (Intent) getIntent().clone();
                intent.putExtra("CHAPTER_NUM_TAG", page);
                this.setResult(Activity.RESULT_OK, intent);
            }
            int currentPage = pageView != null ? pageView.getCurrentPage() : 0;
            BookShelfManager.getInstance(this).saveReadRecord(3, contentId, null, bookName, currentPage,
                    progressText);
        }
    }

    private void sendProgressRequest(int page, boolean byContent) {
        final Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("chapterID", contentId);
        params.putInt("position", page);
        params.putInt("isResponse", 0);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", header);
        // A new presenter replaces the stored one on every call; isResponse is always 0.
        syncPresenter = new AddSystemBookmarkPresenter(handler);

        if (byContent) {
            syncPresenter.loadByContentId(params);
        } else {
            syncPresenter.sendRequest(params);
        }
    }

    public final void checkOutSdcard() {
        final File sdcardPath = Environment.getExternalStorageDirectory();
        // Only data stored under the external storage directory is affected by a card change:
        // checkOutSdcard closes the reader, onSdcardUnmounted only marks the storage changed.
        if (dataPath != null && sdcardPath != null
                && dataPath.startsWith(sdcardPath.toString())) {
            ToastUtil.showToastResource(this, R.string.checkout_sdcard_message, Toast.LENGTH_SHORT);
            finishReading();
        }
    }

    public final void onSdcardUnmounted() {
        final File sdcardPath = Environment.getExternalStorageDirectory();
        if (dataPath != null && sdcardPath != null
                && dataPath.startsWith(sdcardPath.toString())) {
            StorageUtil.markSdcardChanged();
        }
    }

    public final void setRestoreFlag(boolean restoreFlag) {
        this.restoreFlag = restoreFlag;
    }

    public final void onDownloadComplete() {
        // Applies only when phone storage is in use; with offline mode off and a network connected
        // the intent is reparsed and reading restarts, otherwise a toast is shown and the reader
        // closes.
        if (StorageUtil.isPhoneStorage()) {
            if (!AppPrefs.isOffline() && (NetworkManager.getInstance().isConnected() || AppPrefs.isOffline())) {
                parseIntent();
                startReading();
            } else {
                ToastUtil.showToastWithDuration(this, getString(R.string.download_complete_UMSMode), Toast.LENGTH_LONG);
                finishReading();
            }
        }
    }

    public final void onRestoreReady() {
        // Reloads only after setRestoreFlag(true).
        if (restoreFlag) {
            parseIntent();
            startReading();
        }
    }

    final void loadCloudBookmarks() {
        // Both loaders start only with a network and a valid session; bookmark replies go to
        // handler.
        if (NetworkManager.getInstance().isConnected() && LoginModel.isSessionValid()) {
            new BookmarkLoader(this, contentId, handler, (byte) 0);
            new FavoriteBooksLoader(this, new MagazineDataListener(this));
        }
    }

    private void updateBookmarkIcon() {
        if ((!contentReady) || (pageView == null) || (toolsBar == null)) {
            return;
        }
        int page = pageView.getCurrentPage();
        boolean find = false;

        if (bookmarks != null && bookmarks.size() > 0) {
            for (Iterator it = bookmarks.iterator(); it.hasNext();) {
                BookmarkItem bm = (BookmarkItem) it.next();
                // Same scan as in updateProgress, without the page and pagination updates.
                if (bm != null && bm.getPageIndex() == page) {
                    find = true;
                    break;
                }
            }
        }

        if (find) {
            toolsBar.setBookmarked(true);
        } else {
            toolsBar.setBookmarked(false);
        }
    }

    private void removeBookmarkAtCurrent() {
        if ((!contentReady) || (pageView == null) || (toolsBar == null)) {
            return;
        }
        int page = pageView.getCurrentPage();

        if (bookmarks != null && bookmarks.size() > 0) {
            for (Iterator it = bookmarks.iterator(); it.hasNext();) {
                BookmarkItem bm = (BookmarkItem) it.next();
                if (bm != null && bm.getPageIndex() == page) {
                    // The loop breaks right after removing through the list, so the iterator is
                    // not used again after the change and only the first match is removed.
                    bookmarks.remove(bm);
                    break;
                }
            }
        }

        toolsBar.setBookmarked(false);
    }

    final void applyNightMode() {
        nightMode = AppPrefs.isNightTheme();
        // The background and text colours are packed ARGB ints, used by vmag only when
        // applyTextStyle runs next.
        if (nightMode) {
            this.backgroundColor = Color.BLACK;
            this.textColor = -12434110;
        } else {
            this.backgroundColor = -723993;
            this.textColor = -11913167;
        }

        // Bottom bar, title bar bookmark, settings icons, more view and progress bar are each
        // refreshed for the new theme if they exist.
        if (toolsBar != null) {
            toolsBar.bottomBar.setDayMode(nightMode);
        }

        if (toolsBar != null && toolsBar.titleBar != null) {
            toolsBar.titleBar.refreshBookmark();
        }

        if (renderer != null) {
            renderer.loadIcons();
        }

        if (moreView != null) {
            moreView.applyTheme();
        }

        if (progressBar != null) {
            progressBar.refresh();
        }
    }

    public final void playVideo(HashMap params) {
        // The player comes from the static current instance while appContext is the context
        // passed.
        PlayVideo.getInstance(current).startLocalVideoPlayer(appContext, params);
    }

    static void startOnlineRequest(MagazineReader reader) {
        // The request task starts only with a network and a valid session; its callback receives
        // the reader.
        if (NetworkManager.getInstance().isConnected() && LoginModel.isSessionValid()) {
            new OnlineRequestTask(reader, new OnlineRequestCallback(reader));
        }
    }
}
