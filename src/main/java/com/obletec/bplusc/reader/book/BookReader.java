/*
 * Runs the reading screen for online books, downloaded book files and downloaded chapters.
 * onCreate builds the view tree, and readIntentData picks the book, chapter and offset;
 * judgeOnline then chooses the source and startDataFetching asks for the first chapter. Server
 * answers come back to handleResult by request type, and answers from the book file come to
 * processFlipPage; both put the chapter into currentChapter and chapterInfo, and sinkOnlineData
 * and parseContent compose it through the ChapterPager, show it and preload its neighbours.
 * chapterQueue and fetchQueue hold the outstanding chapter ids in sending order, so each answer is
 * matched to the head of its queue or to toDisplayChapterId. Speech reading of the shown page,
 * bookmarks, book notes, display settings and brightness share the same state, and clear(), called
 * from onDestroy, releases all of it.
 */
package com.obletec.bplusc.reader.book;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.MonthTicketInfo;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.ReaderExitHint;
import com.obletec.bplusc.reader.SpeedChangeListener;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.listeningbook.AudioFocusCallback;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.neusoft.reader.ui.pageflip.PageBitmap;

import com.neusoft.reader.ui.pageflip.PageFlipHandler;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.MotionEvent;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.reader.page.Page;
import android.os.Message;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import java.util.List;
import android.app.Dialog;
import android.view.KeyEvent;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.data.model.ArticleSource;
import com.obletec.bplusc.database.form.BookInfo;
import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;
import java.io.File;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.listeningbook.ListeningBookAction;
import com.obletec.bplusc.reader.book.TimerSelectListener;
import com.obletec.bplusc.reader.page.ImagePage;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.preset.BookDescDownloadDialog;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.ChapterInfo2Presenter;
import com.obletec.bplusc.presenter.ChapterReloadPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.ReloadChapterInfoPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.SubscribeMode;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.util.BookOpenAnimation;
import android.view.ViewGroup.LayoutParams;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.presenter.media.ReloadChapterInfoParser;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.IResultHandler;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ExceptionDetail;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.listeningbook.CountdownTimer;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.iflytek.cloud.InitListener;
import com.neusoft.reader.core.SelectedContent;
import com.neusoft.reader.ui.pageflip.FlipMode;
import android.graphics.BitmapFactory;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.reader.page.SpecialPage;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.util.ResourceUtil;
import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.ParseOptions;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.UserDataSync;
import com.obletec.bplusc.reader.listeningbook.CountdownListener;
import com.iflytek.cloud.SpeechUtility;
import com.neusoft.html.view.annotion.BookNoteAnnotation;

/**
 * handleResult below takes the presenter results by request type and server status, and the book
 * note methods near the end keep the notes the chapter list and the pages share.
 */
public class BookReader extends CMActivity implements BookNoteOwner, IResultHandler {
    public static boolean enabled = true;
    /**
     * The one live reader. onCreate finishes any other instance and stores itself here, and
     * onDestroy and clear reset it only while it still points to this reader, so a newer reader
     * that already replaced it is not cleared.
     */
    public static BookReader instance = null;
    /**
     * Cap on the visible bookmark list. addBookMark and trimBookmarks move the entries past it
     * into removedBookmarks, and onPause deletes those that carry a server id.
     */
    static int maxBookmarkCount = 5;
    ChapterInfo2Rsp chapterInfoRsp;
    // 当前收到的Chapter
    ChapterInfo2Rsp chapterInfo;
    // 下一章缓存
    ChapterInfo2Rsp cachedChapter = null;
    /**
     * Kept so showInfoDialog can tell whether a dialog is already showing; a new one is built only
     * when none is up.
     */
    BookInfoDialog infoDialog;
    SpaceSettingLayout fontPanel;
    MoreView moreView;
    /**
     * Speech panel controller. Many speech and display methods check it for null, because clear()
     * releases it and sets it to null.
     */
    TtsController contentHelper;
    /**
     * Page turn mode 0 to 3 as stored by setFlipMode; onResume compares it with the stored page
     * style to see whether another screen changed it.
     */
    int displayMode;
    /**
     * Day theme index 0 to 4 chosen in changeTheme. Night mode uses theme 5 instead, and
     * applyDisplayMode switches back to this value when night mode ends.
     */
    int baseLevel;
    /**
     * Line spacing factor: 1.14, 1.34 and 1.54 match the compact, standard and loose presets of
     * changeLayoutFormat; onCreate converts the values stored by older versions into these.
     */
    float lineSpacingScale;
    /**
     * Paragraph spacing factor paired with the line factor: 0.2, 0.4 or 0.6 for the three presets.
     */
    float paragraphSpacingScale;
    /**
	 * <pre>
	 * 当前是否处于语音模式
	 * 				true-处于语音模式，false-处于非语音模式
	 * </pre>
	 */
    boolean isAudioFocused;
    /**
     * Number of the chosen speaker: 0 to 9 are cloud voices and 10 and 11 the two local plugin
     * voices. getVoiceName maps it to a speaker name, startSpeech picks the plugin file from it,
     * and saveVoiceSettings stores it.
     */
    private int lastRequestId;
    /**
     * Speech speed; playText sends it as the spd parameter each time speaking starts, and
     * saveVoiceSettings stores it.
     */
    int voiceSpeed;
    /**
     * Block id from the launch intent; readIntentData sets -1 when the intent gives none or an
     * empty one.
     */
    private String blockId2;
    /**
     * Screen size last seen. checkDisplaySize compares it with the current size to decide whether
     * the chapter must be laid out again.
     */
    DisplayMetrics displayMetrics;
    PageFlipWidget pageFlipWidget;
    /** Container for the {@link PageContentView}. */
    /**
	 * 内容显示类
	 */
    ContentDisplayView contentView;
    /**
     * Pull-down view that adds bookmarks; it holds the content view and the tools bar and shows
     * the bookmark icon of the shown page.
     */
    PullAddBookMarkView bookmarkView;
    /**
     * Middle third of the page in both directions, set by updateLayout.
     */
    Rect centerRect;
    /**
     * Result of the last month ticket submission as parsed in handleResult request 15; for status
     * 7107 its ticket code and price fill the buy dialog.
     */
    private MonthTicketInfo gestureHandler;
    Context context;
    /**
     * Recreated by startSpeech whenever the engine or voice changes, with the old one destroyed
     * first; clear() stops and destroys it.
     */
    SpeechSynthesizer speechSynthesizer;
    private BroadcastReceiver audioFocusReceiver;
    /**
     * Splits the shown page into text blocks for speech; getSpeechText reads the current or next
     * block from it and appendNextBlock the block after that.
     */
    TtsContentManager bookmarkManager;
    /**
     * Top and bottom page margin in pixels; a stored -1 means the dimension resource default, as
     * read in onCreate.
     */
    float verticalSpace;
    /**
     * Left and right page margin in pixels, with the same -1 default rule as verticalSpace.
     */
    float horizontalSpace;
    /**
     * SeekBar position for line spacing; a stored -1 is replaced by SpaceSettingLayout's default
     * for bar 0, and the next three fields follow the same rule for bars 1 to 3.
     */
    int userLinePercent;
    int userParagraphPercent;
    int userVerticalPercent;
    int userHorizontalPercent;
    int readerFormatType;
    /** 
	 * 字体大小
	 */
    int fontSize;
    private int baseLevel2;
    /**
     * Root view given to setContentView; it holds the chapter list and bookmarkView and opens or
     * closes the list.
     */
    ReaderContainerLayout chapterBodyView;
    /**
	 * 目录关联显示类
	 */
    ChapterListViewBook chapterListView;
    /**
     * Visible bookmarks, newest first, each a map with contentId, chapterID, location (the offset
     * as a string), chapterName and, once it came from the server, bookmarkID. At most
     * maxBookmarkCount stay here.
     */
    ArrayList bookmarks;
    /**
     * Bookmarks taken off the visible list. onPause sends a delete for each that carries a
     * bookmarkID; addBookMark takes one back when the same place is bookmarked again.
     */
    ArrayList removedBookmarks;
    /**
     * Bookmark map of the shown page, or null; updatePageBookmarkState sets it and removeBookMark
     * removes exactly this map.
     */
    Map cacheMap;
    public SlideOverlayLayout chapterMenu;
    /**
     * Set when playText first hands text to the synthesizer; passed to setPlayStatus so the speech
     * panel knows speech has begun.
     */
    boolean ttsStarted;
    /**
     * True from beginIntentHandling to endIntentHandling, while a chapter picked in the list is
     * being opened.
     */
    boolean isJumping;
    /**
     * Night theme state last applied; onResume compares it with the stored preference to decide
     * whether to restyle.
     */
    private boolean nightMode;
    private HeadSetPlugListenner headSetListener;
    public ReaderToolsBar toolsBar;
    boolean isFirstLoad;
    public LoadingDialog loadingView;
    /**
     * Set by fillPageRspInfo: it turns true once pageOffset falls inside a chapter read from the
     * book file, and after that it stays true for later chapters.
     */
    private boolean hasPageInRange = false;
    /**
     * Blocks a second order screen: gotoChapterProduct opens one only while this is false and sets
     * it; onActivityResult and the handlers that reopen the order screen clear it.
     */
    private boolean isChapterLoading = false;
    public boolean autoScroll = false;
    /**
     * From the intent's COME_FROM_OFFLINE flag; readIntentData runs before onCreate reaches the
     * flip layout, so the opening animation is skipped for such intents.
     */
    boolean comeFromOffline = false;
    /* 页面等待视图 */
    LoadingDialog waitDialog = null;
    /**
     * Book opening animation over the page. hideFlipLayout hides it once after the first chapter
     * shows, and showWaitDialog does not show the wait dialog while it is visible.
     */
    BookFlipAnimationLayout flipLayout = null;
    // 加载线程
    protected Thread loadThread = null;
    /**
     * Chapter id exactly as the intent gave it; toDisplayChapterId is the copy that changes while
     * reading.
     */
    String chapterId = null;
    /**
     * Book id; a different id in a new intent makes readIntentData reset the chapter state, queues
     * and caches.
     */
    String contentId = null;
    /**
     * Fascicle id; an online book opened with a fascicle but no chapter is loaded through a
     * fascicle subscription in fetchFascicleData.
     */
    String fascicleId = null;
    String bigLogoUrl = null;
    /**
	 * 本次阅读内容的名称
	 */
    String bookName = null;
    /** 资源url列表 */
    private LinkedList downloadQueue = new LinkedList<>();
    /**
     * Cleared whenever the font or the book changes, since cached chapters depend on both.
     */
    // 缓存Chapter
    Hashtable chapterCache = new Hashtable<>();
    /**
     * Reader of the downloaded book, created by judgeOnline only when reading from a file or from
     * downloaded chapters; it stays null for online reading.
     */
    BookDownloader bookInfoCache = null;
    /**
     * Content id from the product info of the last order prompt; the success toast of request 11
     * differs when it is 3 or 4.
     */
    private String bookId = null;
    /**
	 * <pre>
	 * 当前是否暂停
	 * 				true-暂停状态，false-非暂停状态
	 * </pre>
	 */
    boolean isPaused = false;
    /**
     * True when speech uses the cloud engine, false for a local plugin voice; saveVoiceSettings
     * stores it as the online voice preference.
     */
    boolean ttsRetrying = false;
    String logTag = "BookReader";
    private GestureDetector gestureDetector;
	/**
	 * Set by refreshPage once a page is shown. dispatchTouchEvent ignores touches until then, and
	 * checkDisplaySize, onResume and resumeAfterTts lay out again only after it.
	 */
	boolean firstPageShown = false;
    /**
     * Lets readIntentData reload the same chapter once: when set, an intent for the chapter
     * already shown is not skipped, and the flag is cleared.
     */
    boolean skipNextResume;
    /**
     * Index of the highlighted speech part; -1 when nothing is highlighted, as after playText,
     * stopSpeaking or pauseSpeaking.
     */
    int highlightIndex;
    boolean isNetworkErrorShown;
    boolean needReload;
    /**
     * Intent of a chapter picked in the list, held by setLaunchIntent until the list closes;
     * endIntentHandling clears it.
     */
    Intent intent;
    boolean isMenuShowing;
    boolean isTurningPage;
    /**
     * Set when playText got empty text and turned to the next page. parseContent resumes speech
     * after a chapter change while it is set, dispatchKeyEvent lets the volume keys turn pages
     * again, and resumeSpeaking clears it.
     */
    boolean highlightPending;
    int pageRetryCount;
    /**
     * Listener and callback objects built with this reader; clear() sets most of them to null so
     * they no longer reach it.
     */
    private SynthesizerListener synthListener = new TtsSynthListener(this);
    private SelectionCallback paymentManager = new BookReaderMenuListener(this);

    private com.obletec.bplusc.reader.ReaderActionListener readerSettings = new ReaderEventListener(this);
    SpeedChangeListener menuController = new TtsSpeedChangeListener(this);
    private PageFlipHandler pageFlipHandler = new PageFlipTouchFilter(this);
    private PageFlipListener flipWidgetListener = new ReaderFlipListener(this);
    //滑屏阅读页面监听
    GestureDetector.OnGestureListener gestureListener = new ReaderGestureListener(this);
    private PullViewHolder viewHolder = new PullViewHolder(this);
    private BroadcastReceiver connectivityReceiver = new ReaderBroadcastReceiver(this);
    boolean isAudioFocusHeld;
    ReaderClickListener readerListener = new com.obletec.bplusc.reader.book.TtsStateListener(this);
    private TimerChangeListener timerListener = new ListeningTimerListener(this);
    /**
     * Speech message handler: what 1 carries a speech error from showSpeechError, what 3 is the 15
     * second timeout from scheduleIdleTimeout, and what 4 the delayed start of listening queued by
     * parseContent.
     */
    Handler ttsMessageHandler = new TtsMessageHandler(this);
    private TtsPageProvider bookFlipper = new TtsReaderSource(this);
    private AudioFocusCallback audioFocusCallback = new ListeningStateListener(this);
    private BroadcastReceiver authReceiver = new LoginStateReceiver(this);
    boolean needsRedraw;
    TimerSelectListener touchListener = new ReaderModeSwitchListener(this);
    /** 行距、段距、页边距设置的回调 */
    SpaceChangeListener spaceChangeListener = new ReaderStyleListener(this);
    /** 上次点击朗读按钮的时间，用于过滤连击 */
    long lastClickTime;
    /** 翻页动画结束后还要翻页 */
    boolean pendingPageTurn;
    /** 翻页被锁定（如正在排版） */
    boolean pageTurnLocked;
    /** 语音合成连续出错的次数 */
    int retryCount;
    /** 网络错误提示的次数 */
    int networkErrorCount;
    /** 朗读正在进行 */
    boolean speechActive;
    /** 朗读时按句子高亮（false为按段） */
    public static boolean speechFlag;
    /** 阅读区域的大小，排版完成时记录 */
    int screenWidth;
    /**
     * Screen height recorded with screenWidth when layout completes; initView and updateLayout
     * fall back to these before the flip widget has a size.
     */
    int screenHeight;
    /** 登录后继续的操作 */
    LoginCallback scoreLoginHelper = new ScoringFragmentAction(this);
    /**
     * Callbacks handed to the login flow, one per reader action that needs a signed-in user.
     */
    LoginCallback downloadLoginHelper = new ChapterRefreshAction(this);
    LoginCallback presentBookLoginHelper = new PresentBookAction(this);
    LoginCallback loginHelperG = new NoteCreateTask(this);
    LoginCallback detailLoginCallback = new OpenBookStoreAction(this);
    LoginCallback presentLoginCallback = new PresentBookAction(this);
    LoginCallback giftLoginCallback = new RecommendBookAction(this);
    LoginCallback networkLoginHelper = new RetryLoadAction(this);
    LoginCallback moreLoginHelper = new CommentPanelAction(this);
    LoginCallback voteLoginHelper = new MonthTicketVoteAction(this);
    LoginCallback markLoginCallback = new PaperSyncAction(this);
    /** 更多面板按钮的回调 */
    com.obletec.bplusc.reader.ToolbarButtonListener scrollController = new ReaderActionDispatcher(this);
    /** 亮度设置的回调 */
    com.obletec.bplusc.reader.widget.PageSwitchListener lightSettingCallback = new ReaderViewListener(this);
    private CoverCallback coverCallback = new ReaderCallbackHolder(this);

    /**
     * Steps the font size by 2 within 12 to 35 for the four size actions: 34 becomes 35 on
     * increase, not 36. A new size clears the page cache, sets it on the content view and lays the
     * chapter out again at the same offset; the buttons are refreshed either way.
     */
    static void changeFontSize(BookReader reader, ReaderAction action) {
        int size = 0;
        switch (action) {
            case FONTDECREASE:
            case DECREASEBUTTON:
                reader.startTrackOnEvent("book_dis_fontDec", "");
                // Floor at 12: from 13 this gives 12, and from 12 it stays 12, so nothing is laid
                // out again.
                size = Math.max(reader.fontSize - 2, 12);
                break;
            case FONTINCREASE:
            case INCREASEBUTTON:
                reader.startTrackOnEvent("book_dis_fontInc", "");
                // Cap at 35, the same bound updateFontSizeButtons uses to disable the increase
                // button.
                size = Math.min(reader.fontSize + 2, 35);
                break;
            default:
                break;
        }
        if (size != reader.fontSize) {
            // Pages composed at the old size no longer fit, so the cache is cleared before
            // repaginate reads from it.
            reader.chapterCache.clear();
            reader.contentView.setFontSize(size);
            reader.fontSize = size;
            reader.repaginate();
        }
        // Button states follow fontSize whether it changed or not, so a press at a bound still
        // disables that button.
        reader.updateFontSizeButtons();
    }

    /**
     * Bookmarks the start offset of the shown page in the shown chapter. When the same place was
     * bookmarked and removed earlier, that map, with its server id, is brought back to the front
     * instead of a new map. The icons of the pull view and the top panel are set either way.
     */
    static void addBookMark(BookReader reader) {
        int offset = reader.getCurrentOffset();
        String chapterId = reader.currentChapter.getChapterId();
        String contentId = reader.contentId;
        String position = String.valueOf(offset);
        Logger.info(reader.logTag, "zxc addBookMark() position = " + position);
        // Only the newest bookmarks stay in the visible list; the oldest moves to the removed list
        if (reader.bookmarks.size() >= maxBookmarkCount) {
            // With 5 held, the last entry moves to removedBookmarks before the new one goes to the
            // front, so the list never grows past 5.
            reader.removedBookmarks.add(reader.bookmarks.get(reader.bookmarks.size() - 1));
            reader.bookmarks.remove(reader.bookmarks.size() - 1);
        }
        // Looks for an identical entry in removedBookmarks, so bookmarking the same place again
        // cancels the server delete onPause would send.
        Iterator iterator = reader.removedBookmarks.iterator();
        boolean found;
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            }
            Map map = (Map) iterator.next();
            // location is compared as a string, so offsets have to be stored with String.valueOf,
            // as below.
            if (map.get("contentId").equals(contentId) && map.get("chapterID").equals(chapterId)
                    && map.get("location").equals(position)) {
                // The loop breaks right after removing through the list, since the iterator may
                // not be used after that.
                reader.bookmarks.add(0, map);
                reader.removedBookmarks.remove(map);
                found = true;
                break;
            }
        }
        // A new map has no bookmarkID, which makes onPause send it to the server as a user
        // bookmark.
        if (!found) {
            Map map = new HashMap<>();
            map.put("contentId", contentId);
            map.put("chapterID", chapterId);
            map.put("location", position);
            map.put("chapterName", reader.currentChapter.getChapterName());
            reader.bookmarks.add(0, map);
        }
        reader.bookmarkView.setBookmarked(true);
        reader.bookmarkView.showBookmarkIcon(true);
        reader.toolsBar.topPanel.setBookmarked(true);
        Logger.info(reader.logTag, "addBookMark() chapterID = " + chapterId + ", offset = " + offset);
        reader.startTrackOnEvent("book_pull_addbookM", "");
    }

    /**
     * Static helpers such as this one let the listener classes change the reader's fields; each
     * returns the value it set.
     */
    static boolean setMenuShowing(BookReader reader) {
        reader.isMenuShowing = true;
        return true;
    }

    static boolean clearTurningPage(BookReader reader) {
        reader.isTurningPage = false;
        return false;
    }

    /**
     * Drops the delayed start of listening that parseContent queues with what 4.
     */
    static void cancelPendingPageMessage(BookReader reader) {
        if (reader.ttsMessageHandler != null) {
            // Drops only queued messages with what 4. Other messages on ttsMessageHandler stay queued.
            reader.ttsMessageHandler.removeMessages(4);
        }
    }

    static boolean setSkipNextResume(BookReader reader) {
        reader.skipNextResume = true;
        return true;
    }

    /**
     * Reopens the downloaded book at the chapter the file reader holds, from offset 0, by passing
     * the current intent to onNewIntent. Nothing happens while reading online, since bookInfoCache
     * is null then.
     */
    static void reloadChapter(BookReader reader) {
        if (reader.bookInfoCache != null) {
            Intent intent = reader.getIntent();
            intent.putExtra("CHAPTER_ID_TAG", reader.bookInfoCache.getChapterId());
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            // onNewIntent loads again only when readIntentData sees another book or chapter, or
            // skipNextResume is set.
            reader.onNewIntent(intent);
        }
    }

    static boolean clearJumping(BookReader reader) {
        reader.isJumping = false;
        return false;
    }

    /**
     * Opens the book info dialog unless one is already showing, and hides the tools bar when the
     * dialog opens.
     */
    static void showInfoDialog(BookReader reader) {
        if (reader.infoDialog == null || !reader.infoDialog.isShowing()) {
            reader.infoDialog = new BookInfoDialog(reader, null, reader.bookName, reader.chapterId, "1",
                    reader.contentId, null, null, "1", true);
            reader.infoDialog.show();
            if (reader.toolsBar != null) {
                reader.toolsBar.hide();
            }
        }
    }

    /**
     * Applies a line spacing, stores it and lays the chapter out again at the same offset; a value
     * equal to the stored one does nothing. The cache is cleared first so no page of the old
     * spacing is reused.
     */
    static void changeLineSpace(BookReader reader, float space) {
        if (space != AppPrefs.getLineSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setLineSpace(space);
            AppPrefs.setLineSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    /**
     * Maps a layout preset to line and paragraph spacing: standard 1.34 and 0.4, compact 1.14 and
     * 0.2, loose 1.54 and 0.6. The margins always go back to the resource defaults, and any other
     * action applies the standard values.
     */
    static void changeLayoutFormat(BookReader reader, ReaderAction action) {
        float lineScale = 1.34F;
        float paragraphScale = 0.4F;
        float vertical = reader.context.getResources().getDimension(com.evnoto.client.R.dimen.reader_common_vertical_space);
        float horizontal = reader.context.getResources()
                .getDimension(com.evnoto.client.R.dimen.reader_common_horizontal_space);
        switch (action) {
            case FORMATSTANDARD:
                reader.startTrackOnEvent("book_dis_nomForm", "");
                break;
            case FORMATCOMPACT:
                reader.startTrackOnEvent("book_dis_comForm", "");
                lineScale = 1.14F;
                paragraphScale = 0.2F;
                break;
            case FORMATLOOSE:
                reader.startTrackOnEvent("book_dis_looForm", "");
                lineScale = 1.54F;
                paragraphScale = 0.6F;
                break;
            default:
                break;
        }
        // applySpacing stores all four values and lays the chapter out again, even when nothing
        // changed.
        reader.applySpacing(lineScale, paragraphScale, vertical, horizontal);
    }

    static boolean setNeedReload(BookReader reader) {
        reader.needReload = true;
        return true;
    }

    static Intent clearPendingIntent(BookReader reader) {
        reader.intent = null;
        return null;
    }

    static void changeDisplayMode(BookReader reader, int mode) {
        reader.setFlipMode(mode);
    }

    /**
     * Sets the day theme 0 to 4 from the action; any other action keeps baseLevel. The views are
     * restyled when the index differs from the stored theme, or whenever night mode is on even if
     * it matches.
     */
    static void changeTheme(BookReader reader, ReaderAction action) {
        switch (action) {
            case THEMEWHITE:
                reader.startTrackOnEvent("book_dis_whiThem", "");
                reader.baseLevel = 0;
                break;
            case THEMEGREEN:
                reader.startTrackOnEvent("book_dis_greThem", "");
                reader.baseLevel = 1;
                break;
            case THEMESHEEPSKIN:
                reader.startTrackOnEvent("book_dis_parThem", "");
                reader.baseLevel = 2;
                break;
            case THEMEPINK:
                reader.startTrackOnEvent("book_dis_pinThem", "");
                reader.baseLevel = 3;
                break;
            case THEMEDARK:
                reader.startTrackOnEvent("book_dis_blaThem", "");
                reader.baseLevel = 4;
                break;
            default:
                break;
        }
        // With night mode on, picking the stored theme still restyles, so the page leaves the
        // night colors.
        if (reader.baseLevel != AppPrefs.getBookReaderTheme() || AppPrefs.isNightTheme()) {
            reader.contentView.setTheme(reader.baseLevel);
            reader.chapterListView.setTheme(reader.baseLevel);
            // A picked theme leaves night mode, so the media background goes back to day colors.
            ReaderResource.getInstance(reader);
            ReaderResource.setNightMode(false);
            AppPrefs.setBookReaderTheme(reader.baseLevel);
            AppPrefs.commit();
            reader.refreshTheme();
        }
    }

    /**
     * Compares the screen size with the one last recorded and, on change, stores it and sets
     * needsRedraw. The chapter is laid out again at once only when a page is shown and no flip is
     * running.
     */
    static void checkDisplaySize(BookReader reader) {
        boolean changed = false;
        int widthPixels;
        int heightPixels;
        if (reader.displayMetrics != null) {
            widthPixels = reader.displayMetrics.widthPixels;
            heightPixels = reader.displayMetrics.heightPixels;
        } else {
            heightPixels = 0;
            // With no size recorded the old size counts as 0 by 0, so the first check always finds
            // a change.
            widthPixels = 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        reader.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (widthPixels != metrics.widthPixels || heightPixels != metrics.heightPixels) {
            reader.displayMetrics = metrics;
            changed = true;
        }
        if (changed) {
            reader.needsRedraw = true;
            if (reader.firstPageShown && reader.pageFlipWidget != null && reader.pageFlipWidget.isIdle()) {
                reader.repaginate();
            }
        }
    }

    /**
     * Same steps as changeLineSpace, for paragraph spacing.
     */
    static void changeParagraphSpace(BookReader reader, float space) {
        if (space != AppPrefs.getParagraphSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setParagraphSpace(space);
            AppPrefs.setParagraphSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    static void callUpdateOption(BookReader reader, boolean checked) {
        reader.updateOption(checked);
    }

    /**
     * Same steps as changeLineSpace, for the top and bottom margin.
     */
    static void changeVerticalSpace(BookReader reader, float space) {
        if (space != AppPrefs.getVerticalSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setVerticalSpace(space);
            AppPrefs.setVerticalSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    /**
     * Same steps as changeLineSpace, for the left and right margin.
     */
    static void changeHorizontalSpace(BookReader reader, float space) {
        if (space != AppPrefs.getHorizontalSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setHorizontalSpace(space);
            AppPrefs.setHorizontalSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    /**
     * Turns a percentage into an offset in the shown chapter: with 2000 characters, 25 gives
     * offset 500. Exactly 100 asks for the chapter's last page instead of the page at the end
     * offset.
     */
    static void seekToPercent(BookReader reader, int percent) {
        reader.jumpToPosition((int) (reader.currentChapter.getTotalCount() * percent / 100.0F), percent == 100, false);
    }

    static boolean setHighlightPending(BookReader reader) {
        reader.highlightPending = true;
        return true;
    }

    /**
     * Clamps the level to 30..255 (10 becomes 30, 300 becomes 255), sets the window brightness as
     * a fraction of 255, broadcasts the level with the auto brightness flag and stores it.
     */
    static void changeBrightness(BookReader reader, int level) {
        // Keep the brightness between 30 and 255
        int brightness = 255;
        int clamped = 30;
        if (level > 30) {
            clamped = level;
        }
        if (clamped <= 255) {
            brightness = clamped;
        }
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        // For example level 128 gives a window brightness of about 0.50.
        attributes.screenBrightness = brightness / 255.0F;
        reader.getWindow().setAttributes(attributes);
        Intent intent = new Intent("pdf_broadcast_receivercom.evnoto.client");
        intent.putExtra("BRIGHTNESS", brightness);
        intent.putExtra("ISAUTOBRIGHT", AppPrefs.isAutoBright());
        reader.sendBroadcast(intent);
        AppPrefs.setBrightness(brightness);
        AppPrefs.commit();
    }

    /**
     * Offset jump that passes fromOld true and never forces the last page, unlike seekToPercent.
     */
    static void jumpToPage(BookReader reader, int position) {
        reader.jumpToPosition(position, false, true);
    }

    static boolean callApplyDisplayMode(BookReader reader, boolean nightMode) {
        return reader.applyDisplayMode(nightMode);
    }

    static int resetPageRetryCount(BookReader reader) {
        reader.pageRetryCount = 0;
        return 0;
    }

    static void callSetReadingMode(BookReader reader, boolean enabled) {
        reader.setReadingMode(enabled);
    }

    /**
     * The whole page text, not the text at the speech position.
     */
    static String getCurrentPageText(BookReader reader) {
        return reader.getPageText(false);
    }

    /**
     * Returns the cached bitmap of a flip slot, first drawing the current page into it when the
     * slot holds another page. A missing or recycled bitmap, or no cache, gives null.
     */
    static Bitmap getPageBitmap(BookReader reader, int index) {
        Bitmap bitmap = null;
        if (PageBitmapCache.getInstance() != null) {
            PageBitmap page = PageBitmapCache.getInstance().getPage(index);
            Bitmap pageBitmap = page.getBitmap();
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                // The slot's tag is the page last drawn into it; the comparison is by reference,
                // so only a slot that holds a different page object is redrawn.
                if (page.getTag() != reader.currentPage && reader.contentView != null) {
                    reader.contentView.drawPage(page, reader.currentPage, true);
                }
                if (LoginModel.getInstance(reader).getLoginType() == 4) {
                    reader.bookmarkView.showBookmarkIcon(false);
                }
                bitmap = pageBitmap;
            }
        }
        return bitmap;
    }

    static boolean clearTtsStarted(BookReader reader) {
        reader.ttsStarted = false;
        return false;
    }

    /**
     * Builds the view tree (content view inside the pull bookmark view inside the body container,
     * next to the chapter list), replaces any other reader instance, reads the intent, loads the
     * stored reading settings with their defaults, registers the audio focus, connectivity and
     * login receivers and sets up speech. No chapter request is sent from this method itself.
     */
    @Override
    protected void onCreate(Bundle bundle) {
    	// Only one reader screen stays open: the paper, magazine and local book readers are
    	// finished first.
    	finishReaderActivities();
    	
    	super.onCreate(bundle);
    	// Releases the speech notification state before this reader sets its own ticker and cover.
    	TtsNotificationManager.getInstance(this).release();
    	
    	context = this;
		TrackHelper.getInstance().onEvent(context, "start_bookreader", "sbr_start_bookreader");
		
        // Start time count
    	onKVEventStart("time_bookReader", "tbr_bookReader");
    	startTrackOnEvent("rate_loadBookReade", "");
    	
        // Window features have to be requested before setContentView, which this method calls
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Get the display metrics
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // Fall back to theme 2 when the saved theme is invalid, or is theme 5 while night mode is off
        int themeOfPrefs = AppPrefs.getBookReaderTheme();
        // Theme 5 is the night theme, so a stored 5 while night mode is off is replaced with theme
        // 2.
        if (!PageModeUtil.isValidMode(themeOfPrefs) || (!AppPrefs.isNightTheme() && (themeOfPrefs == 5))) {
            AppPrefs.setBookReaderTheme(2);
            AppPrefs.commit();
        }
        
        ReaderResource.getInstance(this);
        
        // Container
        contentView = new ContentDisplayView(context);
		contentView.setSelectionCallback(paymentManager);
        bookmarkView = new PullAddBookMarkView(this);
		bookmarkView.setViewHolder(viewHolder);
		bookmarkView.setContentView(contentView);
		
		bookmarkView.setPageFlipHandler(pageFlipHandler);

		// 页面交互（批注、图片、视频）和分页
		dbHelper = new ContentInteractiveHandler(this, contentView, bookmarkView, contentView);
		annotationRefresher = new ChapterPager(contentView.getLayoutView(), this);
		// Page layout events of the pager go to the interaction handler that deals with notes,
		// images and videos.
		annotationRefresher.setListener(dbHelper);

        // Page flip widget
		pageFlipWidget = (PageContentView) contentView.findViewById(com.evnoto.client.R.id.reader_pagecontentview);
		// Page changes of the flip widget go to flipWidgetListener, and raw touches to
		// pageFlipHandler first.
		pageFlipWidget.setPageChangeListener(flipWidgetListener);
        
        pageFlipWidget.setTouchInterceptor(pageFlipHandler);
 
        // The body container needs the screen width, which is why displayMetrics is read above.
        chapterBodyView = new ReaderContainerLayout(this, displayMetrics.widthPixels);
        chapterBodyView.init();
        
        // Chapter list
		chapterListView = new ChapterListViewBook(this);
		// readIntentData removes and adds these two again in the same order when the book changes,
		// so the list always comes before bookmarkView.
		chapterBodyView.addView(chapterListView);
		chapterBodyView.addView(bookmarkView);
		
		toolsBar = new ReaderToolsBar(this);
		moreView = new MoreView(this);
		
		toolsBar.setListener(readerSettings);
		// The tools bar starts hidden; the menu key and taps toggle it.
		toolsBar.setVisibility(View.INVISIBLE);
		// Add tool bar for settings
		bookmarkView.addView(toolsBar);
		
		//滑动事件
		chapterBodyView.setActionListener(new ReaderActionListener(this));
		// A layout listener on the body container runs once its size is known.
		chapterBodyView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		bookmarks = new ArrayList<>();
        removedBookmarks = new ArrayList<>();

        // Ensure we only have one reader activity running
        if(instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        // This reader is now the only live one.
        instance = this;

        // Initialize fields
        isNetworkErrorShown = false;
        firstPageShown = false;
        
        // Determine the content which we should display
        readIntentData();
        // Settings are read after readIntentData and before the views are styled below.
        displayMode = AppPrefs.getFlippingMode();
        baseLevel = AppPrefs.getBookReaderTheme();
        lineSpacingScale = AppPrefs.getLineSpace();
        paragraphSpacingScale = AppPrefs.getParagraphSpace();
        
        // 旧版本只保存了行距（1.0/1.5），换算成新的行距和段距
        if (lineSpacingScale != -1)
        {
            if (paragraphSpacingScale == -1)
            {
                if (lineSpacingScale == 1.0f)
                {
                    lineSpacingScale = 1.14f;
                }
                else
                {
                    if (lineSpacingScale == 1.5f)
                    {
                        lineSpacingScale = 1.54f;
                    }
                    else
                    {
                        lineSpacingScale = 1.34f;
                    }
                }
            }
        }
        else
        {
            lineSpacingScale = 1.34f;
        }
        
        // Fills the paragraph spacing to match the line preset when none was stored; a line value
        // outside the presets gets 0.4.
        if (paragraphSpacingScale == -1)
        {
            if (lineSpacingScale == 1.14f)
            {
                paragraphSpacingScale = 0.2f;
            }
            else if (lineSpacingScale == 1.54f)
            {
                paragraphSpacingScale = 0.6f;
            }
            else
            {
                paragraphSpacingScale = 0.4f;
            }
        }
        
        // A stored -1 margin falls back to the dimension resource, in pixels.
        verticalSpace = AppPrefs.getVerticalSpace();
        if (verticalSpace == -1)
        {
            verticalSpace = context.getResources().getDimension(com.evnoto.client.R.dimen.reader_common_vertical_space);
        }
        
        horizontalSpace = AppPrefs.getHorizontalSpace();
        if (horizontalSpace == -1)
        {
            horizontalSpace = context.getResources().getDimension(com.evnoto.client.R.dimen.reader_common_horizontal_space);
        }
        
        // 用户在SeekBar设的值，未设置时取默认值
        userLinePercent = AppPrefs.getReaderUserDefinedLinePercent();
        if (userLinePercent == -1)
        {
            userLinePercent = SpaceSettingLayout.getDefaultSpaceProgress(context, 0);
        }
        
        userParagraphPercent = AppPrefs.getReaderUserDefinedParagraphPercent();
        if (userParagraphPercent == -1)
        {
            userParagraphPercent = SpaceSettingLayout.getDefaultSpaceProgress(context, 1);
        }
        
        userVerticalPercent = AppPrefs.getReaderUserDefinedVerticalPercent();
        if (userVerticalPercent == -1)
        {
            userVerticalPercent = SpaceSettingLayout.getDefaultSpaceProgress(context, 2);
        }
        
        userHorizontalPercent = AppPrefs.getReaderUserDefinedHorizontalPercent();
        if (userHorizontalPercent == -1)
        {
            userHorizontalPercent = SpaceSettingLayout.getDefaultSpaceProgress(context, 3);
        }
        
        readerFormatType = AppPrefs.getReaderFormatType();
        
        // fontSize 0 or below is not applied by chapterAdapt, which keeps the content view's own
        // size then.
        fontSize = AppPrefs.getSettingFontSize();
        baseLevel2 = AppPrefs.getSettingNight(); 
        nightMode = AppPrefs.isNightTheme();
        
		waitDialog = new LoadingDialog(this);
		waitDialog.setMessage(getString(com.evnoto.client.R.string.loading_inprocess));
		// The wait dialog can be cancelled with back but not by touching outside it;
		// WaitCancelListener gets the cancel.
		waitDialog.setCancelable(true);
		if (waitDialog.getDialog() != null) {
            waitDialog.getDialog().setCanceledOnTouchOutside(false);
        }
		
		waitDialog.setListener(new WaitCancelListener(this));
        // Opening animation layer that covers the whole content view.
        flipLayout = new BookFlipAnimationLayout(this, true);
        contentView.addView(flipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // comeFromOffline was already read from the intent by readIntentData, so this follows the
        // intent.
        if (!comeFromOffline) {
            flipLayout.initViews();
        } else {
            flipLayout.setVisibility(View.GONE);
            flipLayout.releaseBitmap();
            flipLayout.showGuideIfNeeded();
        }
        
        // A layout listener on the flip widget runs once the page size is known.
        pageFlipWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this));
        
        // Gesture detection
        gestureDetector = new GestureDetector(this, gestureListener);
        
        // Styles the views just built for night or day before the first page is drawn.
        applyDisplayMode(nightMode);
        
        chapterListView.setLayoutParams((RelativeLayout.LayoutParams) toolsBar.topPanel.getLayoutParams());
		contentHelper = new TtsController(this, bookmarkView);
		contentHelper.setTimerListener(touchListener);
		contentHelper.setTimerListener(menuController);
		contentHelper.setVoiceListener(readerListener);
 		contentHelper.setTimerEvent(timerListener);
 		contentHelper.setReaderListener(coverCallback);
		
		chapterMenu = new SlideOverlayLayout(this, bookmarkView);
		chapterMenu.setListener(coverCallback);
		
        IntentFilter filter = new IntentFilter();
        // handleAudioFocusIntent pauses speech on the first action and resumes it on the second.
        filter.addAction("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        filter.addAction("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        audioFocusReceiver = new AudioFocusReceiver(this);
        registerReceiver(audioFocusReceiver, filter);
        AudioFocusManager.getInstance(this.getApplicationContext()).setObserver(audioFocusCallback);
        
        // Plugin unzip, connectivity, media player and download finish events go to
        // connectivityReceiver.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter2.addAction("PLAY_MEDIAPLAYERcom.evnoto.client");
		filter2.addAction("action_download_finishcom.evnoto.client");
		registerReceiver(connectivityReceiver, filter2);
		// Registers the speech service before any synthesizer is created.
		initSpeechUtility();
 		
 		bookmarkManager = new TtsContentManager(this);
		// The speech text manager asks bookFlipper for pages while reading.
		bookmarkManager.setPageProvider(bookFlipper);
		
		IntentFilter filter5 = new IntentFilter();
		// Login success and web view refresh events go to authReceiver.
		filter5.addAction("AUTHENTICATE_SUCCESScom.evnoto.client");
		filter5.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
		
		registerReceiver(authReceiver, filter5);

		// Headset plug events go to ReaderStateListener.
		headSetListener = new HeadSetPlugListenner(context, new ReaderStateListener(this)); 
		
		// The shelf state needs toolsBar and contentId, both set by now.
		updateBookmarkState();
    	
    	// Voice, engine and speed are read before any speech can start.
    	loadVoiceSettings();
    	// The view tree is attached last, after all children and listeners are in place.
    	setContentView(chapterBodyView);
    }
    
    /**
     * Sets the voice speed used for the next playback.
     * 
     * @param speed
     *            new speed value
     */
    protected final void setVoiceSpeed(int speed) {
        // Only stores the speed; playText sends it to the synthesizer on the next start.
        this.voiceSpeed = speed;
        Logger.debug("TTSPlayer", "BookReader.mSynListener.setSpeed(), mVoiceSpeed=" + this.voiceSpeed);
    }
    
    /*
     * content - 要朗读的文字
     */
    protected final void playText(String content) {
    	highlightIndex = -1;
        // Without a synthesizer nothing happens, not even the page turn for empty text.
        if (speechSynthesizer != null) {
        	 highlightPending = false;
        	 if (!TextUtils.isEmpty(content)) {
    	    	Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), setSpeed=" + String.valueOf(voiceSpeed));
    	    	Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), content=" + content);
       			// Speed is sent on each start, so a change made while paused takes effect on the
       			// next text.
       			speechSynthesizer.setParameter("spd", String.valueOf(voiceSpeed));
       			if (contentHelper != null)
      			{
      				ttsStarted = true;
      				contentHelper.setPlayStatus(true, ttsStarted);
      			}
       			// The voice name depends on ttsRetrying and lastRequestId; see getVoiceName.
       			speechSynthesizer.setParameter("voice_name", getVoiceName());
       		   // The local and cloud branches differ only in engine_type and in the local one
       		   // registering the speech service again before starting.
       		   if (!ttsRetrying) {
       				initSpeechUtility();
   			       	// 默认离线
   			       	speechSynthesizer.setParameter("engine_type", "local");
   			       	speechSynthesizer.setParameter("book_type", getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("book_title", bookName);
   			       	ErrorMessages.recordTtsBook(bookName, getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("net_type", "custom");
   	   			    // A non-zero result means the start failed; the toast shows that code.
   	   			    int ret = speechSynthesizer.startSpeaking(content, synthListener);
   			       	if (ret != 0) {
   		    		   ToastUtil.showToastWithDuration(this, "\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\ufffd? " + ret, Toast.LENGTH_SHORT);
   		    		}
       			} else {
   			       	speechSynthesizer.setParameter("engine_type", "cloud");
   			       	speechSynthesizer.setParameter("book_type", getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("book_title", bookName);
   			       	ErrorMessages.recordTtsBook(bookName, getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("net_type", "custom");
   	   			    int ret = speechSynthesizer.startSpeaking(content, synthListener);
   	   			    if (ret != 0) {
   	   			    	ToastUtil.showToastWithDuration(this, "\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\ufffd? " + ret, Toast.LENGTH_SHORT);
   	   			    }
   		   		}
       	       	// The notification shows its pause button while speaking.
       	       	TtsNotificationManager.getInstance(BookReader.instance).showPauseState();
       	       	
       	       	// Speech is now on and not paused; the key and focus handlers read these two
       	       	// flags.
       	       	isAudioFocused = true;
       	       	isPaused = false;
       	       	
       	       	// save voice settings
       	        saveVoiceSettings();

		    	/**
    	         * 第一次借取焦点不用重获
    	         */
    			if (isAudioFocusHeld)
    			{
    				// Every start after the first asks AudioFocusManager for focus again; the
    				// first only records that focus is held.
    				AudioFocusManager.getInstance(this.getApplicationContext()).requestAudioFocus(true);
    			}
    			else {
    				isAudioFocusHeld = true;
    			}
        	 } else {
        		 // 内容为空，直接切下一页。
        		 highlightPending = true;
        		 // An empty page, such as one holding only an image, is skipped. highlightPending
        		 // lets parseContent resume reading when the skip crossed into a new chapter.
        		 goToNextPage();
        	 }
        }
    }
    /**
     * Cleared before finishing on several server errors.
     */
    public static boolean isActive = true;

    /**
     * Chapter on screen once parseContent has run. A chapter response is also placed here first,
     * before onChapterInfoReady copies it to chapterInfo.
     */
    ChapterInfo2Rsp currentChapter;
    // 上一Chapter
    ChapterInfo2Rsp nextChapter;

    ChapterInfo2Rsp fallbackChapterInfo;
    // 下一Chapter
    Page currentPage;

    float touchDownX;

    float touchDownY;

    /**
     * Set by prepareShareGuide; the first move of more than 10 pixels picks the selection handle
     * and clears it.
     */
    boolean swipeArmed;

    /**
     * Selection region the touch hit, from hitTest or from the swipe direction; -1 for none.
     */
    private int touchRegion;

    ReaderDisplaySettingView displaySettingView;

    ReaderLightSettingView lightSettingView;

    /**
     * Page id from the intent; -99 when the intent gives none.
     */
    private String pageId;

    /**
     * Download record of the book, loaded by judgeOnline; null when the book was never downloaded.
     */
    private DownloadItem bookForm;

    private String lastChapterKey;

    private int originalBrightness;

    private boolean brightnessOverride;

    /**
     * Loader of the running bookmark request; result 123 is ignored while it is null.
     */
    private BookmarkLoader recentlyReadManager;

    private ArrayList newBookMarks;

    private boolean pauseSkipFlag;

    /**
     * Where the book sat on the shelf, handed to the closing book animation by closeReader.
     */
    private int[] shelfItemLocation;

    private boolean fromBookshelf;

    ContentInteractiveHandler dbHelper;

    private BookNoteLoader bookNoteLoader;
    /**
     * Notes of this book, newest first; applyNoteAnnotations attaches those of the shown chapter
     * to each page.
     */
    List bookNotes;

    /**
     * Set when reloadBookNotes starts, so parseContent loads the notes once per book.
     */
    boolean bookNotesLoaded;

    boolean menuVisible;

    /**
     * ReaderStatus of the book, set by judgeOnline: online, a downloaded file, or downloaded
     * chapters.
     */
    int readerStatus;

    /**
     * Set when the cover image download is sent; the next result of request 1 then only sets the
     * notification cover.
     */
    private boolean isDeleteRequest;

    /**
     * From BSVIEW_FLAG: when set a downloaded file is not opened locally, and status 8001 closes
     * the reader.
     */
    private boolean bookShelfView = false;

    private boolean downloadFlag = false;
    
    /**
     * Set when the order screen returns success; with subscribePrice it decides in parseContent
     * whether a charged next chapter can be loaded ahead without asking.
     */
    private boolean hasSubscribedChapter = false;

    /**
     * Price accepted on the order screen; a next chapter with charge mode 2 at another price needs
     * a new order.
     */
    private String subscribePrice = null;

    boolean flipAnimation = false;

    String smallLogoUrl = null;

    private String chargeMode = null;

    private String productId = null;

    String authorName = null;

    /**
     * Holds the cover image file path; it is also sent as the block id of chapter requests.
     */
    private String blockId = null;
    /**
     * Chapters that came from request 13; parseContent asks for their remaining pages through
     * request 9 instead of request 14.
     */
    private LinkedList reloadedChapterIds = new LinkedList();

    /**
     * Previous chapter, kept by parseContent when reading moved forward to the next one.
     */
    private ChapterInfo2Rsp cachedChapterInfo = null;
    // 订阅请求队列
    private LinkedList fetchQueue = new LinkedList();
    // 已请求的章节ID
    LinkedList chapterQueue = new LinkedList();

    private String catalogId = null;

    boolean isDownload = false;
    /**
     * Chapter being waited for; parseContent sets it to null once the chapter shows. Every chapter
     * answer is compared with it.
     */
    String toDisplayChapterId;
    // 当前需要显示的章节ID

    int pageIndex;
    // 当前页数index
    int pageOffset;
    // 当前页偏移量
    int pageDirection;
    // 页方向

    boolean animationEnabled;

    /**
     * EInit after a book change, EWaitingData while a chapter is requested, EIdle once it is
     * shown, EStop when leaving. parseContent does nothing in EInit or EStop.
     */
    ReaderState readState;

    /**
     * Option set by updateOption; onPause keeps the shelf entry at this position only while it is
     * set and the book is already on a shelf.
     */
    private boolean autoBookmark;
    boolean bookMarksLoaded;

    boolean hasComposeError;
    List bookShelfChapters;

    private String fontName;

    /**
     * saveReadingProgress stores nothing until a chapter has been shown after the last intent.
     */
    private boolean autoSaveEnabled;

    private Boolean isDtTracked;

    /**
     * The intent's TTS flag: speech starts half a second after the first chapter is shown.
     */
    Boolean pendingStart;

    private Boolean isAutoBuy;

    private Boolean fromDownloadNotice;
    /**
     * Set while a bookmark request runs, so requestBookmarks sends only one; result 123 clears it.
     */
    boolean bookmarkRequested2;

    boolean gestureConsumed;

    private boolean isPreset;

    /**
     * Passed to the pager for the first layout after an intent; parseContent clears it after that
     * layout.
     */
    private boolean intentRead;

    boolean bookChanged;

    /**
     * Receives the bookmark add and delete results sent from onPause.
     */
    private Handler fontHandler = new ReaderMessageHandler(this);

    /**
     * Receives the image download results started by requestUrl.
     */
    Handler bookHandler = new ChapterImageHandler(this);

    /**
     * The intent replaces the current one and content loads again only when readIntentData reports
     * a change; intents flagged FromNotice leave the reader as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("FromNotice", false)) {
            return;
        }

        setIntent(intent);

        if (null != dbHelper) {
            // A full-screen picture view is closed before the page changes.
            dbHelper.finishPicWatch();
        }

        if (readIntentData()) {
            BookReader.this.judgeOnline();
            if (null != chapterBodyView) {
                // The body container goes back to its reading layout for the new content.
                chapterBodyView.resetLayout();
            }
        }

        updateBookmarkState();
    }

    /**
     * Sets the title bar's shelf button from three sources, any of which is enough: the local
     * shelf table, the server shelf ids in bookShelfChapters, and a book file present. Nothing
     * happens before the tools bar and a content id exist.
     */
    final void updateBookmarkState() {
        if (null != toolsBar && toolsBar.titleBar != null && null != contentId) {
            if (ShelfBookmarkDao.getInstance().isOnShelf(contentId)
                    || (bookShelfChapters != null && contentId != null && bookShelfChapters
                    .contains(contentId)) || BookFileUtils.containsBook(this, contentId)) {
                toolsBar.titleBar.setAddToBookshelfState(true);
                moreView.setAddToBookshelfCompleted();
            } else {
                toolsBar.titleBar.setAddToBookshelfState(false);
            }
            toolsBar.titleBar.showButton(ReaderAction.TOPBAR_COMMENT);
        }
    }

    /**
     * Reads the launch intent and returns whether content must be loaded. A new book or fascicle
     * stops speech and clears the queues, caches and chapter state; the same book loads again only
     * for another chapter or when skipNextResume is set. The old ids are captured first, since the
     * fields are overwritten right after.
     */
    private boolean readIntentData() {
        final String oldBookId = contentId;
        final String oldCataId = fascicleId;
        // Before any chapter is shown, the previous target chapter stands for the old chapter.
        final String oldChapterId = currentChapter == null ? toDisplayChapterId : currentChapter.getChapterId();
        final Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        isDtTracked = intent.getBooleanExtra(
                "TAG_FROM_DETAIL_FORTRACK", false);
        pendingStart = intent.getBooleanExtra("TTS", false);
        isAutoBuy = intent.getBooleanExtra(
                "TAG_FROM_BOOKSHELF_FROTRACK", false);
        fromDownloadNotice = intent.getBooleanExtra(
                "COME_FROM_DOWNLOADCOMPLETEDNOTICE", false);
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        toDisplayChapterId = chapterId;
        pageOffset = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        // Opened from a download notice without an offset: the offset of the page shown is kept.
        if (pageOffset == 0 && fromDownloadNotice) {
            pageOffset = getCurrentOffset();
        }
        pageOffset = pageOffset < 0 ? 0 : pageOffset;

        // A first open (no old book), another book, or another fascicle of a book counts as a
        // change of book.
        if (oldBookId == null || !oldBookId.equals(contentId)
                || (oldCataId != null && !oldCataId.equals(fascicleId))) {

            bookName = intent.getStringExtra("BOOKNAME_TAG");
            bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
            smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
            isPreset = intent.getBooleanExtra("IS_PRESET", false);
            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            shelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");

            stopSpeaking();
            stopListeningTimer();

            // EInit makes parseContent ignore anything still arriving for the old book.
            readState = ReaderState.EInit;
            isChapterLoading = false;
            hasSubscribedChapter = false;
            subscribePrice = null;
            currentChapter = null;
            chapterInfo = null;
            nextChapter = null;
            cachedChapterInfo = null;
            // Pending requests, page locations and held chapters of the old book are all dropped.
            downloadQueue.clear();
            chapterQueue.clear();
            fetchQueue.clear();
            chapterCache.clear();

            // An http cover is downloaded into the images folder (request 1) when it is missing
            // and the device is online; a cover already there goes straight to the speech
            // notification.
            if (null != bigLogoUrl
                    && bigLogoUrl.startsWith("http://")) {
                String imgFileName = StorageUtil
                        .getImageFileName(bigLogoUrl);
                if (imgFileName != null) {
                    String imgFilePath = StorageUtil.getImagesDir()
                            + imgFileName;
                    if (!FileUtil.fileExists(imgFilePath)) {
                        if (NetworkManager.getInstance().isConnected()) {
                            isDeleteRequest = true;
                            dispatchPresenterRequest(1,
                                    new Object[] { bigLogoUrl });
                        }
                    } else {
                        TtsNotificationManager.getInstance(context)
                                .setCoverImage(bigLogoUrl);
                    }
                    // The local cover path is kept whether the file exists yet or not.
                    blockId = imgFilePath;
                }
            } else if (bookForm != null
                    && bookForm.localPath != null
                    && bookForm.localPath.contains("pre")) {
                // A book whose download path contains pre takes its cover from the images folder
                // under the book id.
                String imgFilePath = getCoverImagePath();
                blockId = imgFilePath;
                if (FileUtil.fileExists(imgFilePath)) {
                    TtsNotificationManager.getInstance(context)
                            .setCoverImage(imgFilePath);
                }
            }
            if (NetworkManager.getInstance().isConnected() && LoginModel.isSessionValid()) {
                updateBookmarkState();
            }
            bookChanged = true;
            if (contentHelper != null) {
                contentHelper.showModeReminder();
            }
            if ((oldCataId != null && !oldCataId.equals(fascicleId))
                    || (oldBookId != null && !oldBookId.equals(contentId))) {
                lastChapterKey = null;
            }
            // Another book, not just another fascicle, also rebuilds the chapter list and drops
            // the bookmarks and notes of the old book.
            if (oldBookId != null && !oldBookId.equals(contentId)
                    && chapterListView != null) {
                bookMarksLoaded = false;
                bookmarkRequested2 = false;
                recentlyReadManager = null;
                if (newBookMarks != null) {
                    newBookMarks.clear();
                }
                if (bookmarks != null) {
                    bookmarks.clear();
                }
                if (removedBookmarks != null) {
                    removedBookmarks.clear();
                }
                // The list is removed and added again before bookmarkView, so the child order
                // stays as in onCreate.
                chapterBodyView.removeView(chapterListView);
                chapterBodyView.removeView(bookmarkView);
                chapterListView.release();
                chapterListView = new ChapterListViewBook(this);
                chapterBodyView.addView(chapterListView);
                final int theme = AppPrefs.getListTheme();
                if (!AppPrefs.isNightTheme()) {
                    chapterListView.setTheme(theme);
                } else {
                    chapterListView.setTheme(5);
                }
                chapterBodyView.addView(bookmarkView);

                chapterListView.setNightMode(AppPrefs.isNightTheme());

                if (bookNoteLoader != null) {
                    bookNoteLoader.cancel();
                    bookNoteLoader = null;
                    bookNotesLoaded = false;
                }
                bookNotes = null;
            }
            skipNextResume = false;

            firstPageShown = false;
        } else if (skipNextResume) {
            // skipNextResume lets one reload of the same chapter through.
            skipNextResume = false;
        } else if ((toDisplayChapterId != null && toDisplayChapterId.equals(oldChapterId))
                || (toDisplayChapterId == null && oldChapterId == null)) {
            // Same book and same chapter: nothing to reload.
            return false;
        }

        // Progress is not saved until the new chapter is shown.
        autoSaveEnabled = false;
        productId = intent.getStringExtra("ProductId");
        catalogId = intent.getStringExtra("CATALOG_ID_FLAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        bookShelfView = intent.getBooleanExtra("BSVIEW_FLAG", false);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        blockId2 = intent.getStringExtra("BLOCK_ID_TAG");
        intentRead = true;
        flipAnimation = intent.getBooleanExtra("FLIP_ANIMATION", false);
        
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        if (blockId2 == null || blockId2.equals("")) {
            blockId2 = "-1";
        }

        // Speech of the old page stops before loading.
        if (speechSynthesizer != null) {
            Logger.info("zc_1", "998...stopSpeaking()");
            speechSynthesizer.stopSpeaking();
            TtsNotificationManager.refresh();
        }
        // -2 means the page is found from pageOffset once the chapter arrives; direction 1 lays it
        // out forwards.
        pageIndex = -2;
        pageDirection = 1;
        isAudioFocused = false;
        TtsNotificationManager.getInstance(context).setTickerText(bookName);

        Logger.info(logTag, "BookReader.getIntentData() entered: mContentID="
                + contentId + ", mToDisplayChapterID=" + toDisplayChapterId
                + ", mCharacterOffset=" + pageOffset);
        String methodCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 5);
        String methodInfo = "BookReader.getIntentData() entered: mContentID="
                + contentId + ", mToDisplayChapterID=" + toDisplayChapterId
                + ", mCharacterOffset=" + pageOffset;
        CallInfo callInfo = new CallInfo("Service", methodCode);
        TrackLogHelper.getInstance().logDebug(this, callInfo, methodInfo);
        Logger.info(logTag, "zxc getIntent() mCharacterOffset = " + pageOffset);
        return true;
    }

    /**
     * Reads again the preferences other screens may change (font, page turn mode, night theme) and
     * applies only what differs. Then it checks whether the chosen local voice lost its plugin
     * file while speech is on, and switches to the other local voice, to cloud speech, or starts
     * again in cloud mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Logger.info(logTag, "BookReader.onResume() entered!");

        if (contentView != null) {
            contentView.refresh();
        }
        
        // A reader of another type opened in the meantime is finished.
        finishReaderActivities();
        
        LocalFontManager.getInstance().loadFonts(PluginPaths.fontDir);

        if (displaySettingView != null) {
            LocalFontManager.getInstance();
            ReaderDisplaySettingView.stub();
        }

        originalBrightness = AppPrefs.getBrightness();
        contentView.refresh();

        if (toolsBar != null) {
            toolsBar.refresh();
        }
        
        AppPrefs.reload();
        
        if (toolsBar != null) {
            toolsBar.refreshTheme();
        }

        // Always off here, so the system brightness branch below never runs.
        brightnessOverride = false;
        if (brightnessOverride) {
            int brightness = 0;

            ContentResolver cr = getContentResolver();
            try {
                brightness = android.provider.Settings.System.getInt(
                        cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
                brightness = originalBrightness;
            }

            final WindowManager.LayoutParams attributes = getWindow()
                    .getAttributes();
            attributes.screenBrightness = (brightness) / 255.0F;
            getWindow().setAttributes(attributes);
            attributes.screenBrightness = (originalBrightness) / 255.0F;
            getWindow().setAttributes(attributes);
        } else if (null != displaySettingView) {
            updateFontSizeButtons();
        }

        if (displaySettingView != null
                && (fontName == null ? true : !LocalFontManager.getInstance()
                .hasFontNamed(fontName))) {
            ReaderDisplaySettingView.stubHook();
        }

        if (null != chapterBodyView) {
            chapterBodyView.onReaderResume();
        }

        if (lightSettingView != null) {
            lightSettingView.refresh();
        }
        

        String key = AppPrefs.getFontName();
        int pageStyle = AppPrefs.getPageStyle();
        // equalsIgnoreCase with a null fontName is false, so the first resume always counts as a
        // font change.
        boolean keyChanged = !key.equalsIgnoreCase(fontName);
        boolean modeChanged = displayMode != pageStyle;
        boolean isNightMode = AppPrefs.isNightTheme();
        boolean nightModeChanged = isNightMode != nightMode;
        if (nightModeChanged) {
            nightMode = isNightMode;
            applyDisplayMode(nightMode);
        }

        if (modeChanged) {
            setFlipMode(pageStyle);
            contentView.setTheme(contentView.theme);
            chapterListView.setTheme(contentView.theme);
        }
        if (keyChanged) {
            if (chapterCache != null) {
                chapterCache.clear();
            }
            fontName = key;

            if (null != contentView) {
                contentView.setFontName(key);
            }
        }
        // At most one of the three redraws runs, in this order: a new font lays out again, a night
        // mode change restyles, a mode change redraws the current page.
        if (keyChanged && firstPageShown) {
            repaginate();
        } else if (nightModeChanged && firstPageShown) {
            refreshTheme();
        } else if (modeChanged && firstPageShown && null != PageBitmapCache.getInstance()) {
            contentView.renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
            updatePageFlip(true);
        }

        boolean localTtsFilePresent = false;
        boolean convertTtsFilePresent = false;
        boolean shouldDelayPlay = false;

        Logger.info("tts.check",
                "check ttsPlugin when back to onresume! 0");
        // Only for local voices: voice 11 or 10 whose plugin file is gone needs another voice.
        if (!ttsRetrying) {
            Logger.info(
                    "tts.check",
                    "check ttsPlugin when back to onresume! 1");
            localTtsFilePresent = PluginUtils.isPrimaryPluginFilePresent();
            convertTtsFilePresent = PluginUtils.isSecondaryPluginFilePresent();
            if (lastRequestId == 11
                    && !localTtsFilePresent) {
                Logger.info(
                        "tts.check",
                        "check ttsPlugin when back to onresume! 2");
                shouldDelayPlay = true;
            } else if (lastRequestId == 10 && !convertTtsFilePresent) {
                Logger.info(
                        "tts.check",
                        "check ttsPlugin when back to onresume! 3");
                shouldDelayPlay = true;
            } else {
                Logger.info(
                        "tts.check",
                        "check ttsPlugin when back to onresume! 4");
            }
            if (shouldDelayPlay && isAudioFocused) {
                // The voice whose file is missing falls back to the other local voice; for example
                // 11 without its file and with the second file present becomes 10.
                if (localTtsFilePresent || convertTtsFilePresent) {
                    if (isAudioFocused) {
                        boolean localTssPresent2 = PluginUtils
                                .isPrimaryPluginFilePresent();
                        boolean convertTssPresent2 = PluginUtils
                                .isSecondaryPluginFilePresent();
                        if (localTssPresent2 || convertTssPresent2) {
                            ttsRetrying = false;
                            if (lastRequestId == 11
                                    && localTssPresent2) {
                                lastRequestId = 11;
                            } else if (lastRequestId == 10
                                    && convertTssPresent2) {
                                lastRequestId = 10;
                            } else if (localTssPresent2) {
                                lastRequestId = 11;
                            } else {
                                lastRequestId = 10;
                            }
                            startSpeech(false);
                        }
                    }
                    Logger.info(
                            "tts.check",
                            "check ttsPlugin when back to onresume! 5");
                } else {
                    if (NetworkManager.getInstance().isConnected()) {
                        setCloudVoice(true);
                        Logger.info(
                                "tts.check",
                                "check ttsPlugin when back to onresume! 6");
                    } else {
                        Logger.info(
                                "tts.check",
                                "check ttsPlugin when back to onresume! 7");
                        ttsRetrying = true;
                        startSpeech(false);
                    }
                }
            }
            Logger.info("tts.check",
                    "check ttsPlugin when back to onresume! 8");
            // The voice choice, possibly changed above, is stored.
            saveVoiceSettings();
        }
        if (contentHelper != null) {
            Logger.info(
                    "tts.check",
                    "check ttsPlugin when back to onresume! 9");
            // Both local voice items are refreshed, since either plugin may have been installed or
            // removed meanwhile.
            contentHelper.updateVoiceSelection(ReaderAction.LOC_VOICE_MALE);
            contentHelper.updateVoiceSelection(ReaderAction.LOC_VOICE_FEMALE);
        }
        if (contentHelper != null) {
            contentHelper.refreshVoiceItems();
        }
        if (null != chapterMenu) {
            SlideOverlayLayout.release();
        }
    }

    /**
     * Saves the position (local record, system bookmark, reading progress), then syncs bookmark
     * changes: removed bookmarks with a server id are deleted and bookmarks without one are added.
     * The answers go to fontHandler.
     */
    @Override
    protected void onPause() {
        super.onPause();

        clearChapterCache();

        // Leaving the screen sends the position with overwrite set.
        addSystemBookmark(true);

        saveReadingProgress();

        for (Iterator iterator = removedBookmarks.iterator(); iterator
                .hasNext();) {
            Map map = (Map) iterator.next();
            if (map.get("bookmarkID") != null && !map.get("bookmarkID").equals("")) {
                String bookmarkID = (String) map.get("bookmarkID");
                DeleteBookmarkPresenter deleteBookMarkPresenter = new DeleteBookmarkPresenter(
                        fontHandler);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkID);
                deleteBookMarkPresenter.sendRequest(bundle);
            }
        }

        for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {
            Map map = (Map) iterator.next();
            if (map.get("bookmarkID") == null||map.get("bookmarkID").equals("")) {
                String chapterID = (String) map.get("chapterID");
                // location holds the offset as a string, so it is parsed back here.
                int charOffset = Integer.parseInt((String) map.get("location"));
                AbsPresenter addUserBookmarkPresenter = new AddUserBookmarkPresenter(
                        fontHandler);
                Bundle bundle = new Bundle();
                bundle.putString("contentID", contentId);
                bundle.putString("chapterID", chapterID);
                bundle.putInt("position", charOffset);
                addUserBookmarkPresenter.sendRequest(bundle);
            }
        }

        // The flip widget's shared static state is reset when the screen pauses.
        if (pageFlipWidget != null) {
            PageFlipWidget.clearStaticState();
        }

        // Keeps the shelf entry at this position when the option is on and the book is already on
        // the local or server shelf; addToBookShelf(false) writes only the local row.
        if (((contentId != null && ShelfBookmarkDao.getInstance().isOnShelf(contentId)) ||
                (bookShelfChapters != null && contentId != null && bookShelfChapters.contains(contentId))) && autoBookmark && !pauseSkipFlag) {
            addToBookShelf(false);
        }

        if (contentView != null) {
            contentView.pause();
        }
    }

    @Override
    public void finish() {
        superFinish();
    }

    /**
     * Ends the reading time events judgeOnline started (online or offline, opened from detail or
     * from the shelf), writes the screen brightness setting, then releases everything through
     * clear() and unregisters the remaining receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same readerStatus and source flags as in judgeOnline pick which events end.
        if (readerStatus != ReaderStatus.ONLINE) {
            if (isDtTracked) {
                onKVEventEnd("time_dtBookOflineRea", "tdbofr_dtBookOflineRea");
            }
            if (isAutoBuy) {
                onKVEventEnd("time_bsBookOflineRea", "tbofr_bsBookOflineRea");
            }
        } else {
            if (isDtTracked) {
                onKVEventEnd("time_dtBookOnlineRea", "tdbor_dtBookOnlineRea");
            }
            if (isAutoBuy) {
                onKVEventEnd("time_bsBookOnlineRea", "tbor_bsBookOnlineRea");
            }
        }
        int brightness = ScreenSettingsHelper
                .getScreenBrightness(this);
        // Writing the system setting can fail; the error is printed and ignored.
        try {
            android.provider.Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // clear() unregisters the audio focus receiver itself, so only the other two are
        // unregistered here.
        clear();
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(authReceiver);
        bookHandler = null;
        authReceiver = null;
        connectivityReceiver = null;
        System.gc();
        // instance is reset only while it still points to this reader, since a newer one may have
        // replaced it.
        if (instance == this) {
            instance = null;
        }
        String methodCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 25);
        CallInfo callInfo = new CallInfo("Service", methodCode);
        String methodInfo = "BookReader.onDestroy() entered";
        TrackLogHelper.getInstance().logDebug(context, callInfo, methodInfo);
    }

    /**
     * Handles the order screen (request 10), whose log lines name result 1 cancelled, 2 ordered
     * and 3 an error, and closes the reader on result 5 of request 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (resultCode) {
        case 1:
            if (requestCode == 10) {
                isChapterLoading = false;
                Logger.info(
                        logTag,
                        "BookReader.onActivityResult(), back from ChapterProductInfoActivtiy reserve canceled");
                // Cancelled with nothing laid out: the next chapter held, if any, becomes
                // chapterInfo; otherwise the reader closes.
                if (null == this.chapterInfo) {
                    if (null != this.nextChapter) {
                        this.chapterInfo = this.nextChapter;
                        this.nextChapter = null;

                        this.toDisplayChapterId = null;
                        break;
                    }
                    finish();
                } else {
                    // Cancelled while a chapter is held: pending requests and cached locations are
                    // dropped, waiting ends, and the chapter list marks that chapter.
                    chapterQueue.clear();
                    fetchQueue.clear();
                    clearChapterCache();
                    toDisplayChapterId = null;
                    readState = ReaderState.EIdle;
                    if (null != chapterListView) {
                        chapterListView.setPendingChapter(
                                this.chapterInfo.getChapterId(),
                                this.chapterInfo.orderNum);
                    }
                }
            }
            break;
        case 2:
            if (requestCode == 10) {
                isChapterLoading = false;
                hasSubscribedChapter = true;
                if (data != null) {
                    // The accepted price is kept, so later chapters at the same price need no new
                    // order.
                    subscribePrice = data.getStringExtra("PRODUCT_PRICE");
                }
                Logger.info(
                        logTag,
                        "BookReader.onActivityResult(), back from ChapterProductInfoActivtiy reserve succeed, mSubscribePrice ="
                                + subscribePrice);
            }
            break;
        case 3:
            if (requestCode == 10) {
                isChapterLoading = false;
                Logger.info(logTag,
                        "BookReader.onActivityResult(), back from ChapterProductInfoActivtiy reserve error");
                finish();
            }
            break;
        case 5:
            if (requestCode == 0) {
                closeReader();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes every touch before the views see it. Nothing passes until the first page is shown; a
     * picture view and the page content (links, notes) come first, then the tools bar and list
     * state, and finally either the selection handles in selection mode or the gesture detector.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (firstPageShown) {
            // Reset for each event and set when the page content takes it.
            gestureConsumed = false;

            // With no chapter shown, touches are consumed so nothing underneath reacts.
            if (currentChapter == null) {
                return true;
            }
            // hasComposeError is set nowhere: touches go on once a page is composed, and not
            // while the chapter list renders.
            if (currentPage == null
                    || (chapterBodyView != null && chapterBodyView
                    .isRendering())) {
                return false;
            }

            // A full-screen picture takes every touch.
            if (dbHelper != null && dbHelper.isPicWatchShown()) {
                return dbHelper.dispatchTouch(event);
            }
            if (dbHelper != null && dbHelper.handlePicTouch(event)) {
                return false;
            }

            boolean isFlipAnimationIdle = pageFlipWidget.isIdle();

            // The page content may take the touch only while no menu, list, pull, panel, selection
            // or flip is active.
            if (!animationEnabled
                    && toolsBar.isHidden()
                    && isFlipAnimationIdle
                    && !chapterBodyView.isChapterListOpen()
                    && !bookmarkView.isPulling()
                    && (contentHelper == null || !contentHelper
                    .isShown())
                    && (chapterMenu == null || !chapterMenu.isShown()) && null != currentPage) {

                gestureConsumed = currentPage.dispatchTouch(event);

                if (gestureConsumed) {

                    if (null != pageFlipWidget) {
                        // The page took the touch, so a flip the widget may have started is
                        // cancelled.
                        pageFlipWidget.cancelFlip();
                    }
                    return false;
                }
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Any touch cancels the pending speech timeout.
                if (null != ttsMessageHandler) {
                    ttsMessageHandler.removeMessages(msg_cancel_time_idle);
                }

                if (null != pageFlipWidget) {
                    pageFlipWidget.cancelFlip();
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                // While the tools bar shows and the touch is outside it, or while the list is
                // open, the list is made active.
                if ((!toolsBar.isHidden()
                        && !toolsBar.isInside(
                                x, y)) || chapterBodyView.isChapterListOpen()) {
                    chapterBodyView.setChapterListActive(true);
                    chapterListView.setVisibility(View.VISIBLE);
                } else {
                    chapterBodyView.setChapterListActive(false);
                    chapterListView.setVisibility(View.GONE);
                }

                if (chapterMenu != null && chapterMenu.isShown()
                        && chapterMenu.isTouchOutside((int) event.getX(), (int) event.getY())) {
                    chapterMenu.hide();
                    return false;
                }
            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                event.getAction();
            }

            // During a flip animation the touch goes straight to the views.
            if (!isFlipAnimationIdle) {
                return super.dispatchTouchEvent(event);
            }

            // Selection mode, when the content view did not take the touch: a down picks a region
            // with hitTest, and touching no region leaves selection mode.
            if (animationEnabled
                    && !contentView.handleTouch(event)) {
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchRegion = contentView.hitTest(
                            x, y);

                    if (touchRegion == -1) {
                        resetDisplayState();
                        return true;
                    } else {
                        contentView.selectRegion(touchRegion);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // After prepareShareGuide the first move past 10 pixels decides the handle:
                    // right or down selects region 1, left or up region 0. The event is then
                    // turned into a down so the handle starts dragging from there.
                    if (swipeArmed) {
                        if ((y - touchDownY) > 10 || (x - touchDownX) > 10) {
                            touchRegion  = 1;
                        } else if ((touchDownY - y) > 10
                                || (touchDownX - x) > 10) {
                            touchRegion  = 0;
                        } else {

                            touchRegion  = -1;
                        }

                        if (touchRegion != -1) {
                            contentView.selectRegion(touchRegion);
                            event.setAction(MotionEvent.ACTION_DOWN);
                            swipeArmed = false;
                        }
                    }

                    break;
                default:
                    touchRegion  = -1;
                }
            } else {
                // Outside selection mode the gesture detector sees every event.
                gestureDetector.onTouchEvent(event);
            }

            return super.dispatchTouchEvent(event);
        }
        return false;
    }
	/**
	 * Set by dispatchKeyEvent: the volume keys turn pages only when speech is off, paused or
	 * waiting, and no speech panel or chapter menu is shown.
	 */
	private boolean volumeKeyEnabled;
	Dialog exitDialog = null;
	/**
	 * Sent to the order screen as CHAPTER_FETCHREMAINING_TAG.
	 */
	private String chapterType = "1";
    /**
     * Charge mode used for the whole book download; success of request 82 sets it to 1, and
     * updateBuyItem hides the download item for 0.
     */
    String chargeMode2 = "0";
	/**
	 * Previous chapter read from the book file (type 101).
	 */
	ChapterInfo2Rsp prevChapterInfo;
	String bookId2 = null;
	/**
	 * Pager that composes chapter pages and hands out the next and previous pages.
	 */
	ChapterPager annotationRefresher;
	/**
	 * Set by onKeyDown for back, so onKeyUp acts only on a release whose press reached this
	 * reader.
	 */
	private boolean backPressed;
	ChapterInfo2Rsp chapterInfoCache;
	private boolean bookmarkPending;
	/**
	 * Set by judgeOnline when a downloaded book opens with no saved position and no chapter.
	 */
	private boolean firstLocalOpen;
	/**
	 * Set when a cached page location was found; parseContent then lays out from that location's
	 * end offset.
	 */
	boolean forceNewPage;

	int counter;
	/**
	 * Receives the results of the book file reader.
	 */
	private DataCallback loadListener = new MebErrorListener(this);
	LoginCallback loginHandler = new AddToShelfTask(this);

	PageLocation savedPageLocation;

	/**
	 * Touches are handled in dispatchTouchEvent; the activity itself never takes them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Back acts on release: it gives the picture view the key first, then closes the tools bar or
	 * the chapter list, and otherwise leaves the reader. Volume keys are swallowed when they turn
	 * pages or a dialog or the opening animation is up; otherwise they change the volume as usual.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// backPressed is cleared at once, so one press acts only once.
			if (backPressed) {
				backPressed = false;
				if (dbHelper != null && dbHelper.dispatchKey(event)) {
					return handled;
				} else if (toolsBar != null && !toolsBar.isHidden()
						&& chapterBodyView != null && !chapterBodyView.isChapterListOpen()) {
					toolsBar.toggle();
					return handled;
				} else if (chapterBodyView != null && chapterBodyView.isChapterListOpen()) {
					chapterBodyView.close();
					return handled;
				} else {
					leaveReader();
				}
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// The condition lists the cases in which the key goes on to the default volume
			// handling.
			if ((dbHelper != null && dbHelper.isPicWatchShown())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (waitDialog == null || !waitDialog.isShowing())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isSoundButtonFlipPage() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView.isChapterListOpen()))) {
				break;
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((dbHelper != null && dbHelper.isPicWatchShown())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (waitDialog == null || !waitDialog.isShowing())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isSoundButtonFlipPage() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView.isChapterListOpen()))) {
				break;
			}
			return handled;
		}
		handled = super.onKeyUp(keyCode, event);
		return handled;
	}

	/**
	 * Back first hides the tools bar. While a dialog waits it cancels the wait: the requested
	 * chapter is dropped and the reader closes if nothing is shown. In selection mode back only
	 * leaves it; otherwise backPressed is set for onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (toolsBar != null && !toolsBar.isHidden()) {
				toolsBar.hide();
			}

			if ((exitDialog != null && exitDialog.isShowing())
					|| (waitDialog != null && waitDialog.isShowing())) {
				// Cancelling the wait drops the chapter asked for; a later answer no longer
				// matches toDisplayChapterId.
				clearChapterCache();
				toDisplayChapterId = null;
				if (currentChapter == null) {
					readState = ReaderState.EStop;
					finish();
				}
				return handled;
			}

			if (animationEnabled) {
				resetDisplayState();
				return handled;
			}

			backPressed = true;
			return handled;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if ((dbHelper != null && dbHelper.isPicWatchShown())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (waitDialog == null || !waitDialog.isShowing())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isSoundButtonFlipPage() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView.isChapterListOpen()))) {
				break;
			}
			return handled;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if ((dbHelper != null && dbHelper.isPicWatchShown())
					|| ((exitDialog == null || !exitDialog.isShowing())
							&& (waitDialog == null || !waitDialog.isShowing())
							&& (flipLayout == null || !flipLayout.isAnimating())
							&& (!AppPrefs.isSoundButtonFlipPage() || !volumeKeyEnabled
									|| toolsBar == null
									|| !toolsBar.isHidden() || chapterBodyView.isChapterListOpen()))) {
				break;
			}
			return handled;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets volumeKeyEnabled first, then handles back for the speech panels, the volume keys for
	 * page turns on release, and the menu key, which toggles the tools bar or, while speaking, the
	 * speech panel.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (isAudioFocused) {
			if (isPaused || highlightPending) {
				volumeKeyEnabled = true;
			} else {
				volumeKeyEnabled = false;
			}
		} else {
			volumeKeyEnabled = true;
		}
		// An open speech panel or chapter menu keeps the volume keys for volume.
		if (contentHelper != null && contentHelper.isShown()
				|| chapterMenu != null && chapterMenu.isShown()) {
			volumeKeyEnabled = false;
		}
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back on the down event closes an open speech panel or chapter menu before
				// anything else.
				if (contentHelper != null && contentHelper.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					contentHelper.hideSelectPanel();
					return handled;
				} else if (chapterMenu != null && chapterMenu.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
					chapterMenu.hide();
					return handled;
				} else if (getCurrentFocus() != null) {
					getCurrentFocus().clearFocus();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if ((dbHelper != null && dbHelper.isPicWatchShown())) {
					break;
				}

				// Key events are swallowed while a dialog or the opening animation is up.
				if ((exitDialog != null && exitDialog.isShowing()) || (waitDialog != null && waitDialog.isShowing())
						|| (flipLayout != null && flipLayout.isAnimating())) {
					return handled;

				} else if (contentHelper != null && contentHelper.isShown()
						|| (chapterMenu != null && chapterMenu.isShown())) {
					return super.dispatchKeyEvent(event);
				} else if (AppPrefs.isSoundButtonFlipPage() && volumeKeyEnabled
					&& toolsBar != null && toolsBar.isHidden()
					&& !chapterBodyView.isChapterListOpen() && !bookmarkView.isPulling()) {
				// The page turns on release only; the down event is swallowed too, so the volume
				// does not change.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					pageFlipWidget.flipToPage(PageFlipDirection.PREVIOUS);
				}
				return handled;
			}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if ((dbHelper != null && dbHelper.isPicWatchShown())) {
					break;
				}

				if ((exitDialog != null && exitDialog.isShowing()) || (waitDialog != null && waitDialog.isShowing())
						|| (flipLayout != null && flipLayout.isAnimating())) {
					return handled;

				} else if (contentHelper != null && contentHelper.isShown()
						|| (chapterMenu != null && chapterMenu.isShown())) {
					return super.dispatchKeyEvent(event);
				} else if (AppPrefs.isSoundButtonFlipPage() && volumeKeyEnabled && toolsBar != null
						&& toolsBar.isHidden() && !chapterBodyView.isChapterListOpen() && !bookmarkView.isPulling()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						pageFlipWidget.flipToPage(PageFlipDirection.NEXT);
					}
					return handled;
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// The menu key does nothing while text is selected.
				if (currentPage != null && currentPage.isSelected()) {
					return handled;
				}
				if ((flipLayout != null && flipLayout.isAnimating())
						|| (dbHelper != null && dbHelper.isPicWatchShown())
						|| event.getAction() != KeyEvent.ACTION_UP
						|| animationEnabled || chapterBodyView.isChapterListOpen()) {
					return handled;
				}
				toolsBar.getVisibility();

				// Not speaking: menu toggles the tools bar, or closes the speech panel if it is
				// open. Speaking: it toggles the speech panel and restarts the timeout.
				if (!isAudioFocused || isPaused || contentHelper == null) {
					if (contentHelper != null && contentHelper.isShown()) {
						contentHelper.hideSelectPanel();
					} else {
						toolsBar.toggle();
					}
					return handled;

				} else if (contentHelper.isShown()) {
					contentHelper.hideSelectPanel();
				} else {
					contentHelper.showSelectPanel();
					scheduleIdleTimeout();
				}
				return handled;
		}
		handled = super.dispatchKeyEvent(event);
		return handled;

	}

	/**
	 * Returns the bookmark list itself, not a copy.
	 */
	public final ArrayList getPageList() {
		return bookmarks;
	}

	/**
	 * Decides where the book is read from, then starts loading and the reading time events. A book
	 * with a download record opens from its file when the file exists, is fully downloaded (status
	 * 3) and not opened for the shelf view; from downloaded chapters when it has segments and no
	 * fascicle is wanted; otherwise online. A fascicle opened with no chapter is always read
	 * online.
	 */
	final void judgeOnline() {
		firstLocalOpen = false;

		int bookStatus = ReaderStatus.ONLINE;
		bookForm = DownloadFascicleDao.getInstance().getDownload(contentId);

		if (bookForm != null) {
			if (fascicleId != null && toDisplayChapterId == null) {
				bookStatus = ReaderStatus.ONLINE;
			} else {
				if (!StringUtil.isEmpty(bookForm.localPath)) {
					File file = new File(bookForm.localPath);
					if (!bookShelfView && file.exists()
							&& bookForm.status == 3) {
						bookInfoCache = new BookDownloader(bookForm.localPath, loadListener);
						bookStatus = ReaderStatus.LOCAL_FILE;
						bookInfoCache.getBookInfo();
						bookInfoCache.setReadParameter(buildReadParameter());
						// A saved position is to be restored when the record holds one.
						bookmarkPending = hasBookmarkToRestore();
						// -1 as last position with no chapter asked for means the first open of
						// this file.
						if (bookForm.lastReadPosition == -1 && toDisplayChapterId == null) {
							firstLocalOpen = true;
						}
					}
				} else if (bookForm.segments.size() > 0 && fascicleId == null) {
					bookInfoCache = new BookDownloader(bookForm, loadListener);
					bookStatus = ReaderStatus.LOCAL_CHAPTERS;
				}
				else {
					bookStatus = ReaderStatus.ONLINE;
				}
			}
		} else {
			String logCode = StatusCodes.LOG_PREFIX
					+ (StatusCodes.READER_BASE_CODE + 6);
			String logStr = "BookReader.judgeOnline() entered: mToDisplayChapterID= "
					+ toDisplayChapterId + " mContentID = " + contentId;
			TrackLogHelper.getInstance().logDebug(
					this,
					new CallInfo("Service", logCode),
					logStr);
		}
		// The pager learns the source before any data arrives.
		readerStatus = bookStatus;
		if (annotationRefresher != null) {
			annotationRefresher.setReadMode(readerStatus, bookInfoCache);
		}
		startDataFetching();
		if (readerStatus != ReaderStatus.ONLINE) {
			if (isDtTracked) {
				startTrackOnEvent("dt_book_offlineRead", "");
				onKVEventStart("time_dtBookOflineRea", "tdbofr_dtBookOflineRea");
			}
			if (isAutoBuy) {
				startTrackOnEvent("bs_book_offlineRead", "");
				onKVEventStart("time_bsBookOflineRea", "tbofr_bsBookOflineRea");
			}
		} else {
			if (isDtTracked) {
				startTrackOnEvent("dt_book_onlineRead", "");
				onKVEventStart("time_dtBookOnlineRea", "tdbor_dtBookOnlineRea");
			}
			if (isAutoBuy) {
				startTrackOnEvent("bs_book_onlineRead", "");
				onKVEventStart("time_bsBookOnlineRea", "tbor_bsBookOnlineRea");
			}
		}
	}

	/**
	 * Shows the wait dialog unless the opening animation is up, then asks for the first chapter:
	 * from the book file for local reading, online by fascicle subscription (request 9) or chapter
	 * request (14). Online with neither a chapter nor a fascicle, and no page shown yet, the file
	 * is reported lost and the reader closes.
	 */
	final void startDataFetching() {
		Logger.debug(logTag, "BookReader.startDataFetching() entered");
		if (flipLayout == null || !flipLayout.isShown()) {
			showWaitDialog();
		}

		readState = ReaderState.EWaitingData;
		if (readerStatus != ReaderStatus.ONLINE) {
			// Local reading starts at page 0; type 100 marks the chapter to show.
			pageIndex = 0;
			chapterListView.setChapterListener(bookInfoCache, readerStatus);
			Logger.debug(logTag, "BookReader.startDataFetching() retrieving data from MEB, chapterID=" + toDisplayChapterId);
			bookInfoCache.requestChapter(toDisplayChapterId, 100);
		} else {
			if (toDisplayChapterId == null && fascicleId != null && fascicleId.trim().length() > 0) {
				fetchFascicleData();
			} else if (toDisplayChapterId != null && toDisplayChapterId.trim().length() > 0) {
				Logger.debug(logTag, "BookReader.startDataFetching() requesting data from server"
						+ ", chapterID=" + toDisplayChapterId + ", pageOrder=" + pageIndex
						+ ", mCharacterOffset=" + pageOffset);
				// -2: the page is found from the offset when the chapter arrives.
				pageIndex = -2;
				pageOffset = pageOffset >= 0 ? pageOffset : 0;
				fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
			} else if (toDisplayChapterId == null && fascicleId == null && !firstPageShown) {
				ToastUtil.showToastResource(this, R.string.download_complete_file_lost_alert_msg, Toast.LENGTH_LONG);
				finish();
			}
		}
		String logCode = StatusCodes.LOG_PREFIX
				+ (StatusCodes.READER_BASE_CODE + 7);
		String logStr = "BookReader.startDataFetching() requesting data from server"
				+ ", chapterID=" + toDisplayChapterId + ", pageOrder=" + pageIndex
				+ ", mCharacterOffset=" + pageOffset;
		TrackLogHelper.getInstance().logDebug(this,
				new CallInfo("Service", logCode), logStr);
	}

	/**
	 * Composes and shows chapterInfo. It settles pageIndex and pageOffset (-2 finds the page by
	 * offset, -1 the last page, offset -1 a cached location), swaps the page content into place,
	 * lays it out through the pager and takes the next or previous page. On success chapterInfo
	 * moves into currentChapter, progress is saved and the neighbours are preloaded; a failed
	 * layout closes the reader with a message.
	 */
	final void parseContent() {
		if (readState != null && readState != ReaderState.EStop && readState != ReaderState.EInit
			&& annotationRefresher != null) {
			// -2: the page that holds the offset, for example offset 0 gives page 0.
			if (pageIndex == -2) {
				pageOffset = pageOffset < 0 ? 0 : pageOffset;
				pageIndex = chapterInfo.findPageIndexByOffset(pageOffset);
			} else if (pageIndex == -1) {
				pageIndex = chapterInfo.getTotalPage() - 1;
				// Cache keys are the chapter id and page index joined with an underscore, for
				// example c1_4.
				String key2 = chapterInfo.getChapterId() + "_" + pageIndex;
				if (!chapterCache.isEmpty() && chapterCache.containsKey(key2)) {
					savedPageLocation = (PageLocation) chapterCache.get(key2);
					forceNewPage = true;
					pageOffset = savedPageLocation.getStartOffset();
					pageDirection = 1;
				} else {
					pageDirection = 2;
					pageOffset = -1;
				}
			} else if (pageOffset == -1) {
				String key = chapterInfo.getChapterId() + "_" + pageIndex;
				if (!chapterCache.isEmpty() && chapterCache.containsKey(key)) {
					savedPageLocation = (PageLocation) chapterCache.get(key);
					forceNewPage = true;
					pageOffset = savedPageLocation.getStartOffset();
					pageDirection = 1;
				}
			}
			// The chapter keeps one page's text in content: the old page's text is stored back and
			// the wanted page's text taken out.
			if (pageIndex != chapterInfo.pageOrder) {
				chapterInfo.setPageContent(chapterInfo.pageOrder, chapterInfo.getContent());
				chapterInfo.pageOrder = pageIndex;
				chapterInfo.setContent(chapterInfo.getPageContent(pageIndex));
			}
			// The chapter shown before becomes a held neighbour: the previous chapter when reading
			// moved forward, the next one when it moved back.
			if (currentChapter != null) {
				if (currentChapter.getChapterId().equalsIgnoreCase(chapterInfo.getPrevChapterId())) {
					cachedChapterInfo = currentChapter;
					cachedChapter = null;
				} else if (currentChapter.getChapterId().equalsIgnoreCase(chapterInfo.getNextChapterId())) {
					cachedChapter = currentChapter;
					cachedChapterInfo = null;
				}
			}
			if (pageOffset == -1) {
				pageDirection = 2;
			} else if (pageOffset < chapterInfo.getPageOffset(pageIndex)) {
				pageOffset = chapterInfo.getPageOffset(pageIndex);
				pageDirection = 1;
			}
			if (annotationRefresher != null) {
				// A cached location lays out from its end offset; without one the layout starts
				// from pageOffset.
				if (forceNewPage) {
					if (savedPageLocation != null && pageOffset != -1) {
						annotationRefresher.setChapterPageData(chapterInfo, bookId2, pageIndex, savedPageLocation.getEndOffset(), false);
					} else {
						annotationRefresher.setChapterPageData(chapterInfo, bookId2, pageIndex, pageOffset, true);
					}
					forceNewPage = false;
				} else {
					annotationRefresher.setChapterPageData(chapterInfo, bookId2, pageIndex, pageOffset,
						intentRead);
					if (intentRead) {
						intentRead = false;
					}
				}
				// Direction 1 takes the page after the layout point, 2 the page before it.
				if (pageDirection == 1) {
					currentPage = annotationRefresher.getNextPage();
				} else {
					currentPage = annotationRefresher.getPrePage();
				}
				if (currentPage == null && !hasComposeError) {
					Logger.e(logTag, "BookReader.parseContent() error when composing; content=" + chapterInfo
							.getContent());
					if (ReaderStatus.ONLINE == readerStatus) {
						ToastUtil.showToastResource(context, R.string.network_error_hint, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToastResource(context, R.string.format_error, Toast.LENGTH_SHORT);
					}
					finish();
				} else {
					// The chapter is shown, so nothing is waited for any more and cached locations
					// are dropped.
					toDisplayChapterId = null;
					clearChapterCache();

					autoSaveEnabled = true;
					readState = ReaderState.EIdle;
					if (chapterInfo != null) {
						currentChapter = chapterInfo;
						if (chapterInfoCache != null) {
							chapterInfoCache = null;
						}
						chargeMode = currentChapter.contentChargeMode;
						chapterInfo = null;
						// Both go back to -2, ready for the next chapter that arrives.
						pageIndex = -2;
						pageOffset = -2;
						// The new chapter's position is saved at once, without overwrite.
						addSystemBookmark(false);
						saveReadingProgress();
						if (readerStatus == ReaderStatus.ONLINE) {
							// Online preloading runs only when no chapter or subscription request
							// is pending.
							if (currentChapter != null && chapterQueue.isEmpty() && fetchQueue.isEmpty()) {
								if (currentChapter != null) {
									int i;
									// This fetches the pages after the shown one that are not yet
									// held. With pageOrder 2 in a 5-page chapter, it starts at
									// page 3. A chapter already in reloadedChapterIds only has its
									// remaining pages requested.
									i = currentChapter.pageOrder + 1;
									String chapterId = currentChapter
										.getChapterId();
									if (i < currentChapter.getTotalPage()) {
										if (!currentChapter.hasPageContent(i)) {
											if (!reloadedChapterIds.contains(currentChapter.getChapterId())) {
												Logger.debug(logTag,
													"BookReader.getNextPreparedPageInfo(),"
														+ " fetch remaining pages from " + i);
												fetchChapterFromServer(chapterId, i, -1, true);
											} else if (reloadedChapterIds.contains(currentChapter.getChapterId())) {
												requestRemainingPages(chapterId, i);
											}

										}
									}
								}
								// A held next chapter with another id is dropped before deciding
								// what to preload.
								if (currentChapter != null && currentChapter.getNextChapterId() != null) {
									if ((cachedChapter != null) && (cachedChapter.getChapterId() != null)
										&& (!cachedChapter.getChapterId().equals(currentChapter.getNextChapterId()))) {
										cachedChapter = null;
									}

									if (cachedChapter == null) {
										// Free next chapter (charge mode 0): the whole chapter is
										// requested from page 0.
										if ("0"
											.equalsIgnoreCase(currentChapter.getNextChargeMode())) {
											Logger.debug(
												logTag,
												"BookReader.getNextPreparedChapterInfo(),"
													+ " charge mode 0, fetching all chapter");
											fetchChapterFromServer(
												currentChapter.getNextChapterId(), 0,
												-1, true);
										} else if (currentChapter.available) {
											String curChapterId = currentChapter.getNextChapterId();
											boolean needManualSubscribe = !hasSubscribedChapter;
											String curChargeMode = null;
											String curPrice = subscribePrice;
											// curChapterId is the next chapter's id here, so the
											// first branch applies and the price and charge mode
											// are the next chapter's.
											if (currentChapter != null && curChapterId != null) {
												if (curChapterId.equals(currentChapter.getNextChapterId())) {
													curPrice = currentChapter.nextPrice;
													curChargeMode = currentChapter.getNextChargeMode();
												} else if (curChapterId.equals(currentChapter.getPrevChapterId())) {
													curPrice = currentChapter.prevPrice;
													curChargeMode = currentChapter.prevChargeMode;
												} else if (curChapterId.equals(currentChapter.getChapterId())) {
													curPrice = subscribePrice;
													curChargeMode = currentChapter.prevChargeMode;
												} else {
													curChargeMode = currentChapter.contentChargeMode;
													curPrice = null;
												}
												// Charge mode 2 needs an order unless the accepted
												// price equals the next price: accepted 0.10 and
												// next 0.10 loads ahead, next 0.20 does not. Without
												// an earlier order (hasSubscribedChapter false) an
												// order is always needed.
												if ("2".equalsIgnoreCase(curChargeMode)) {
													if (subscribePrice == null) {
														needManualSubscribe = true;
													} else if (curPrice == null || !subscribePrice.equals(curPrice)) {
														needManualSubscribe = true;
													}
												}
											}
											Logger.debug(logTag, "BookReader.needManualSubscribe(chapterId=" + curChapterId + "), return " + needManualSubscribe + ", hasSubscribeChapter=" + hasSubscribedChapter + ", chargeMode=" + curChargeMode + ", mSubscribePrice=" + subscribePrice + ", curPrice=" + curPrice);
											if (!needManualSubscribe) {
												Logger.debug(logTag, "BookReader.getNextPreparedChapterInfo(), charge mode 2, reload page 0");
												dispatchPresenterRequest(
														13,
														new Object[]
																		{
																				null,
																				contentId,
																				currentChapter
																						.getNextChapterId()});
												// Queued so the request 13 answer is matched to this
												// chapter.
												chapterQueue.add(currentChapter.getNextChapterId());
											}
										}
									}
								}
							}
						} else if (currentChapter != null) {
							// Local reading: the next and previous chapters are read from the file
							// (types 102 and 101) unless already held or requested.
							if (nextChapter == null || nextChapter.getPrevChapterId() == null || !nextChapter
								.getPrevChapterId()
								.equalsIgnoreCase(
									currentChapter.getChapterId())) {
								String chapterId2 = currentChapter.getNextChapterId();
								if (chapterId2 != null && !chapterQueue.contains(chapterId2)) {
									bookInfoCache.requestChapter(chapterId2,
										102);
									chapterQueue.add(chapterId2);
								} else {
									String logCode = StatusCodes.LOG_PREFIX
											+ (StatusCodes.READER_BASE_CODE + 20);
									String logStr = "BookReader.preloadPageData() entered: "
											+ "NextChapterID = " + chapterId2;
									TrackLogHelper.getInstance().logDebug(
											context,
											new CallInfo("Service", logCode),
											logStr);
								}

							}
							if (prevChapterInfo == null || prevChapterInfo.getNextChapterId() == null || !prevChapterInfo
								.getNextChapterId()
								.equalsIgnoreCase(
									currentChapter.getChapterId())) {
								String chapterId2 = currentChapter.getPrevChapterId();
								if (chapterId2 != null && !chapterQueue.contains(chapterId2)) {
									bookInfoCache.requestChapter(chapterId2,
										101);
									chapterQueue.add(chapterId2);
								} else {
									String logCode = StatusCodes.LOG_PREFIX
											+ (StatusCodes.READER_BASE_CODE + 20);
									String logStr = "BookReader.preloadPageData() entered: "
											+ "PrevChapterID = " + chapterId2;
									TrackLogHelper.getInstance().logDebug(
											context,
											new CallInfo("Service", logCode),
											logStr);
								}
							}

						}
						// Bookmarks and notes are fetched once per book, after its first chapter
						// shows.
						if (!bookMarksLoaded) {
							requestBookmarks();
						}
						if (!hasBookNotesLoaded()) {
							reloadBookNotes();
						}
					}
					// refreshPage also closes the wait dialog.
					refreshPage();
					// The opening animation is removed after the first chapter.
					hideFlipLayout();
					// Opened for listening: speech starts once the chapter is shown (what 4).
					if (Boolean.TRUE.equals(pendingStart)) {
						pendingStart = false;
						ttsMessageHandler.sendEmptyMessageDelayed(4, 500L);
					} else if (highlightPending && isAudioFocused) {
						// Listening ran out of text at the last chapter's end (playText turned on to
						// this one): it goes on here.
						resumeSpeaking();
					}
				}
			}
		}
	}

	/**
	 * Copies a chapter read from the book file into a chapter response: its id and name and those
	 * of its neighbours, one page holding the whole content, the length from the last source
	 * (offset plus length) and the folder of the first source as base path.
	 */
	private void fillPageRspInfo(final ChapterInfo2Rsp csp, NewsArticle article) {
		csp.setChapterId(article.chapterId);
		csp.setChapterName(article.chapterName);
		if (article.content != null) {
			csp.setContent(new String(article.content));
		}
		csp.setNextChapterId(article.nextChapterId);
		csp.setNextChapterName(article.nextChapterName);
		csp.setPrevChapterId(article.prevChapterId);
		csp.setPrevChapterName(article.prevChapterName);
		if (article.sources != null && article.sources.size() > 0) {
			article.sourceCount = article.sources.size();
			ArrayList list = new ArrayList();
			ArticleSource source = (ArticleSource) article.sources.get(article.sources.size() - 1);
			ChapterInfo2Rsp_PageInfo coropSrcObj = new ChapterInfo2Rsp_PageInfo();
			coropSrcObj.setOffset(0);
			coropSrcObj.setLength(source.offset + source.length);
			coropSrcObj.setPageIndex(0);
			// The base path keeps the trailing slash: a/b/c.html gives a/b/.
			coropSrcObj.setBasePath(((ArticleSource) article.sources.elementAt(0)).path.substring(0,
				((ArticleSource) article.sources.elementAt(0)).path.lastIndexOf("/") + 1));
			coropSrcObj.setContent(csp.getContent());
			// pageOffset outside 0 up to the length keeps the flag false unless it was already
			// true.
			if (!hasPageInRange && (pageOffset < coropSrcObj.getOffset() || pageOffset >= coropSrcObj.getOffset()
				+ coropSrcObj.getLength())) {
				hasPageInRange = false;
			} else {
				hasPageInRange = true;
			}
			list.add(coropSrcObj);
			csp.setPageInfoList(list);
			// A last source at offset 900 with length 100 makes the chapter 1000 characters long.
			int length = source.offset + source.length;
			csp.setTotalCount(length);
		}
		csp.setTotalPage(1);
		csp.contentType = String.valueOf(article.contentType);
		csp.sourceType = 1;
		csp.pageOrder = 0;
		BookInfo info = bookInfoCache.getBookInfo();
		if (info != null) {
			csp.contentChargeMode = String.valueOf(info.chargeMode);
		}
		csp.setBookTitle(bookInfoCache.getContentName());
		String logCode = StatusCodes.LOG_PREFIX
				+ (StatusCodes.READER_BASE_CODE + 13);
		String logStr = "BookReader.fillPageRspInfo() entered: chatperId= " + article.chapterId
				+ " nextChapterId= " + article.nextChapterId + " preChapterId= " + article.prevChapterId;
		TrackLogHelper.getInstance().logDebug(context,
				new CallInfo("Service", logCode), logStr);
	}

	/**
	 * Checks that the wanted page of chapterInfo is present: if it is, the chapter is composed; if
	 * not, it is requested; and with no chapter shown at all the reader closes with a network
	 * message.
	 */
	private void sinkOnlineData() {
		if (pageIndex == -2) {
			pageDirection = 1;
			pageOffset = pageOffset < 0 ? 0 : pageOffset;
			pageIndex = chapterInfo.findPageIndexByOffset(pageOffset);
		}
		// -1, here or from findPageIndexByOffset: the last page, laid out backwards from its end.
		if (pageIndex == -1) {
			pageDirection = 2;
			pageOffset = -1;
			pageIndex = chapterInfo.getTotalPage() - 1;
		}
		if (chapterInfo.hasPageContent(pageIndex)) {
			Logger.debug(logTag, "BookReader.sinkOnlineData(), next charge mode=" + chapterInfo.getNextChargeMode()
					+ ", prev charge mode=" + chapterInfo.prevChargeMode);
			parseContent();
			toDisplayChapterId = null;
		} else if (currentChapter != null) {
			Logger.debug(logTag, "BookReader.sinkOnlineData() data is not in current rsp,  fetching it");
			showWaitDialog();
			fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
		} else {
			showToast(getString(R.string.network_error_hint));
			closeReader();
		}
	} // 显示的Chapter

	ChapterInfo2Rsp chapterInfoCache2;

	ChapterInfo2Rsp prevChapter;
    // 已经显示page
    private Page cachedPage;

	ReaderProgressView progressView;


	private int lastScreenOrientation;

	private String bookRef;


	String bookFileName;

	String mIsDownLoad;

	private String chapterRecordId;

	ListeningBookAction listeningBookAction;

	boolean autoPlay;

	public LoadingDialog loadingView1;

	private boolean isOpenBook;

	String readRef = null;

	private String packageId = null;

	private LinkedList mWaitingRemoteRecources = new LinkedList();

	private LinkedList waitingLocalChapterIds = new LinkedList();

	private ChapterInfo2Rsp mToDisplayChapter = null;

	private LinkedList waitingMiddleChapterIDs = new LinkedList();

	LinkedList mWaitingChaptersID = new LinkedList();

	private LinkedList waitingNextChapterIds = new LinkedList();

	/**
	 * Sent to the chapter list as the number of the current chapter.
	 */
	int currentChapterNum;

	ChapterInfo2Rsp previousChapter;
	int pageCount;
	/**
	 * ReadMode of the book; the chapter moves, openCatalog and saveReadingProgress branch on it.
	 */
	int readMode;
	private String imagePath = null;
	// 上一章缓存
	private ChapterInfo2Rsp pendingChapter = null;
	ReaderState readerState;
	private ContentProductInfo productInfo;

	/**
	 * Makes hideFlipLayout act only once.
	 */
	boolean flipAnimationDone;
	boolean needUpdateShelfItem;
	/**
	 * Set by setWholeCoverImage; moving back past the first chapter then shows the cover page.
	 */
	private boolean showCover;
	/**
	 * The cover image is large enough; cleared when a cover page could not be built.
	 */
	private boolean coverAvailable;

	boolean endShown;
	private boolean isFinished;
	private boolean useDownloadCache;

	/**
	 * Listening mode from setReadingMode; at the book end the timer and speech stop.
	 */
	boolean isListening;

	/**
	 * Receives the fascicle end reload sent by moveToNextChapter.
	 */
	Handler chapterReloadHandler = new ReaderMessageHandler(this);

	// 处理各个请求的返回结果
	Handler presenterHandler = new ReaderMessageHandler(this);

	/**
	 * Writes the local read record (type 1) with the start offset of the shown page. Nothing is
	 * saved before a chapter is shown after the last intent, and online books only when they are
	 * downloaded.
	 */
	final void saveReadingProgress() {
		if (!autoSaveEnabled || currentChapter == null || currentPage == null) {
			return;
		}
		// The page's chapterId is stored as the page id, trimmed, or empty when null.
		String pageId = currentPage.getChapterId();
		if (pageId == null)
			pageId = "";
		else
			pageId = pageId.trim();
		int offset = getCurrentOffset();
		String chapterId = currentChapter.getChapterId();
		String chapterName = currentChapter.getChapterName();
		try {
			// 在线阅读时只有已缓存的书才保存阅读记录
			if (readMode == ReadMode.ONLINE && !isContentCached(contentId)) {
				return;
			} else {
				BookShelfManager.getInstance(getApplicationContext())
						.saveReadRecord(1, contentId, chapterId, chapterName, offset, pageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A book counts as downloaded when its record has a local file, or has downloaded chapters
	 * while no fascicle is read. No record, or an error reading it, counts as not downloaded.
	 */
	private boolean isContentCached(String contentId) {
		boolean isCached = true;
		try {
			DownloadItem downloadItem = DownloadFascicleDao.getInstance().getDownloadWithFascicles(contentId);
			if (downloadItem == null || (StringUtil.isEmpty(downloadItem.localPath) && (downloadItem.segments.size() <= 0 || fascicleId != null))) {
				isCached = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isCached = false;
		}
		return isCached;
	}

	/**
	 * Hands the chapter list the book and the chapter read, once; the list slides open only from
	 * the contents buttons.
	 */
	final void openCatalog() {
		if (chapterListView != null && !chapterListView.isActive()) {
			Intent listIntent = new Intent();
			listIntent.putExtra("CONTENT_ID_TAG", contentId);
			listIntent.putExtra("BOOK_NAME_TAG", bookName);
			listIntent.putExtra("CONTENT_TYPE_TAG", "1");
			listIntent.putExtra("DOWNLOAD_FLAG", downloadFlag);
			listIntent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			listIntent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
			listIntent.putExtra("CHARGE_MODE_TAG", chargeMode);
			listIntent.putExtra("CURRENT_CHAPTER_NUM_TAG", currentChapterNum);
			// 当点击上次阅读记录跳转至ChapterListView时，这里需要设置chapterId和pageId，用于阅读位置定位
			listIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			listIntent.putExtra("PAGE_ID_TAG", pageId);
			listIntent.putExtra("BLOCK_ID_TAG", blockId);
			listIntent.putExtra("AUTHOR_NAME_TAG", smallLogoUrl);

			boolean isOnline = readMode == ReadMode.ONLINE;
			listIntent.putExtra("isonline", isOnline);
			listIntent.putExtra("isFinished", isFinished);
			if(!isOnline) { //离线阅读
				listIntent.putExtra("CHARGEMODE", chargeMode);
			}
			listIntent.putExtra("FASCICLE_ID_TAG", fascicleId);

			// The shown chapter overrides the chapter id the intent gave.
			if (currentChapter != null) {
				listIntent.putExtra("ORDER_NUM", currentChapter.orderNum);

				int offset = getCurrentOffset();
				String chapterId = currentChapter.getChapterId();
				String chapterName = currentChapter.getChapterName();

				boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
				// The temp chapter, name and offset are passed only with a network.
				if (hasNetwork) {
					listIntent.putExtra("tempChapterID", chapterId);
					listIntent.putExtra("tempChaterName", chapterName);
					listIntent.putExtra("tempOffset", offset);
				}
				listIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			}
			chapterListView.loadIntentData(listIntent);
		}
	}

	/**
	 * Opens the order screen for the chapter waited for; its answer comes to onActivityResult as
	 * request 10. Product id, charge mode and book id come from productInfo first. Without a
	 * network nothing opens and, with no chapter shown, the reader closes.
	 */
	private void gotoChapterProduct() {
		Logger.info(logTag, "BookReader.gotoChapterProductInfo() entered");

		// When productInfo is null the exception is printed and the old values stay.
		try {
			productId = productInfo.getProductId();
			chargeMode = productInfo.getChargeMode();
			bookId = productInfo.contentId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			if (currentChapter == null) {
				finish();
			}
			return;
		}

		if (!isChapterLoading) {
			isChapterLoading = true;
			hasSubscribedChapter = false;
			Intent intent = new Intent(this, OrderPromptActivity.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", toDisplayChapterId);
			intent.putExtra("CONTENT_TYPE_TAG", "1");
			intent.putExtra("REQUEST_TAG", 14);
			// 定购对话框中书名
			intent.putExtra("BOOKNAME_TAG", bookName);
			intent.putExtra("CHAPTER_FETCHREMAINING_TAG", chapterType);
			intent.putExtra("PAGE_ID_TAG", pageId);
			intent.putExtra("BLOCK_ID_TAG", blockId);
			intent.putExtra("CONTENT_PRODUCT_INFO", productInfo);
			intent.putExtra("CHARGEMODE", chargeMode);
			intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
			startActivityForResult(intent, 10);
			// The wait and exit dialogs close while the order screen is up.
			dismissDialogs();
		}
	}

	final void dismissDialogs() {
		if (exitDialog != null) {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
		}
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
	}

	/**
	 * Runs once: hides the opening animation, hands the chapter list its data, and updates the
	 * shelf state when bookmarks are known or there is no network.
	 */
	final void hideFlipLayout() {
		if (flipLayout != null && !flipAnimationDone) {
			flipLayout.setHidden(true);
			flipLayout.setVisibility(View.GONE);
			flipAnimationDone = true;
			openCatalog();
			boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
			if (bookMarksLoaded || !hasNetwork) {
				updateBookmarkState();
			}
		}
	}

	/**
	 * Returns true when the book or fascicle end has been handled with a message. It returns false
	 * when a load was started or no chapter is shown. In fascicle mode with a network, a reload
	 * request is sent and the result stays false.
	 */
	final boolean moveToNextChapter() {
		boolean result = false;

		if (currentChapter != null) {
			// No next chapter: the end of the book or of the fascicle.
			if (currentChapter.getNextChapterId() == null) {
				// While speaking, the content view shows the end.
				if (isAudioFocused && contentView != null) {
					contentView.onReachEnd();
					endShown = true;
				}

				if (readMode == ReadMode.ONLINE) {
					if (isListening) {
						stopListeningTimer();
						stopSpeaking();
					}

					final String tip = getString(com.evnoto.client.R.string.bookreader_reach_end);
					showToast(tip);

					result = true;
				} else if (readMode == ReadMode.FASCICLE) {

					boolean hasNetwork = NetworkManager.getInstance().isNetworkAvailable();
					if (hasNetwork) {
						// A fascicle's end reloads the chapter info to see whether more follows;
						// the answer goes to chapterReloadHandler.
						if (currentChapter != null && currentChapter.getChapterId() != null) {
							showWaitDialog();
							ChapterReloadPresenter absPresenter = new ChapterReloadPresenter(chapterReloadHandler);
							Bundle bundle = new Bundle();
							bundle.putString("contentId", contentId);
							bundle.putString("chapterId", currentChapter.getChapterId());
							absPresenter.chapterInfo = currentChapter;
							absPresenter.sendRequest(bundle);
						}
					} else {
						if (isListening) {
							stopListeningTimer();
							stopSpeaking();
						}

						dismissDialogs();
						final String tip = getString(com.evnoto.client.R.string.bookreader_fascile_reach_end);
						showToast(tip);
						result = true;
					}

				} else {
					if (isListening) {
						stopListeningTimer();
						stopSpeaking();
					}

					dismissDialogs();
					if (isPreset) {
						DownloadItem downloadItem = DownloadFascicleDao.getInstance().getDownload(contentId);
						// 后续阅读操作弹出下载框
						if (downloadItem != null && downloadItem.extraInfo.contains("isPreSetBook=1")) {
							BookDescDownloadDialog dialog = BookDescDownloadDialog.newInstance(downloadItem);
							dialog.show(getSupportFragmentManager(), "preset");
						} else {
							ToastUtil.showToastResource(this, com.evnoto.client.R.string.preset_book_full_downloaded, Toast.LENGTH_SHORT);
						}
					} else {
						final String tip = getString(com.evnoto.client.R.string.bookreader_reach_end);
						showToast(tip);
					}
					result = true;
				}
			} else {
				// A next chapter exists: it opens at page 0, offset 0, forwards.
				showWaitDialog();

				toDisplayChapterId = currentChapter.getNextChapterId();
				pageDirection = 1;
				pageIndex = 0;
				pageOffset = 0;
				if (cachedChapter != null && !(toDisplayChapterId.equalsIgnoreCase(cachedChapter.getChapterId()))) {
					cachedChapter = null;
				}
				// Local reading: the chapter is asked from the file unless it was already
				// requested.
				if(readMode != ReadMode.ONLINE) {
					if(!chapterQueue.contains(toDisplayChapterId)) {
						requestChapter();
					}
				} else {
					// Online: a held chapter with page 0 shows at once; otherwise it is requested,
					// asking for the remaining pages only when nothing of it is held.
					if (cachedChapter == null || cachedChapter.getPageContent(pageIndex) == null) {
						if (!isChapterRequested(toDisplayChapterId)) {
							readState = ReaderState.EWaitingData;
							boolean requestRemaining = (cachedChapter == null);
							fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, requestRemaining);
						} else {
							// Already requested: only waits for the answer.
							readState = ReaderState.EWaitingData;
						}
					} else {
						currentChapter = cachedChapter;
						cachedChapter = null;
						onChapterInfoReady();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Opens the previous chapter, at its last page when goToPreviousPage set pageIndex to -1, or
	 * at page 0 when it is 0. With no previous chapter the cover page is shown if allowed,
	 * otherwise a head-of-book message; true is returned only when the message was shown.
	 */
	final boolean moveToPreviousChapter() {
		boolean result = false;

		if (currentChapter != null && currentChapter.getPrevChapterId() != null) {
			showWaitDialog();
			toDisplayChapterId = currentChapter.getPrevChapterId();
			// The previous chapter's product is used for any order it needs.
			if (currentChapter.getPrevProductId() != null) {
				productId = currentChapter.getPrevProductId();
			}
			if(readMode != ReadMode.ONLINE) {
				if(!chapterQueue.contains(toDisplayChapterId)) {
					pageIndex = 0;
					requestChapter();
				}
			} else {
				// 当缓存中存在相应内容时直接显示对应内容
				if (pendingChapter != null && toDisplayChapterId != null
						&& toDisplayChapterId.equals(pendingChapter.getChapterId())) {
					boolean bFetchRemain = true;
					// 跳到上一章的最后一页
					if (pageIndex == -1) {

						pageIndex = pendingChapter.getTotalPage() - 1;
						pageOffset = -1;
						pageDirection = 2;
						// The last page is wanted, so pages after it are not requested.
						bFetchRemain = false;

					}
					else if (pageIndex == 0) {
						pageDirection = 1;
					}

					if (pendingChapter.hasPageContent(pageIndex)) {
						currentChapter = pendingChapter;
						pendingChapter = null;
						onChapterInfoReady();
					} else {
						readState = ReaderState.EWaitingData;
						fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, bFetchRemain);
					}
				} else {
					if (!isChapterRequested(toDisplayChapterId)) {
						boolean bFetchRemain = true;
						if (pageIndex == -1) {
							// -1 stays: the page is settled once the chapter arrives.
							pageIndex = -1;
							pageOffset = -1;
							pageDirection = 2;
							bFetchRemain = false;

						}
						else if (pageIndex == 0) {
							pageIndex = 0;
							pageOffset = 0;
							pageDirection = 1;
						}
						showWaitDialog();
						readState = ReaderState.EWaitingData;
						fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, bFetchRemain);
					} else {
						readState = ReaderState.EWaitingData;
					}
				}
			}
		} else {
			// 没有上一章时尝试显示封面页
			ImagePage coverPage = null;
			// The cover is built only while a text page is shown, not when the cover itself is
			// already up.
			if (showCover && currentPage != null && coverAvailable && !(currentPage instanceof ImagePage)
					&& CoverPageFactory.getInstance() != null) {
				coverPage = CoverPageFactory.getInstance().createCoverPage(getCoverImagePath(), currentChapter
						.getNextChapterId());
				if (coverPage == null) {
					coverAvailable = false;
				}
			}

			if (coverPage != null) {
				dismissDialogs();
				currentPage = coverPage;
				toDisplayChapterId = null;

				if (annotationRefresher != null) {
					// The pager forgets its page and the flip cache is emptied, so the cover draws
					// alone.
					annotationRefresher.clearCurrentPage();
				}

				if (pageFlipWidget != null) {
					PageFlipWidget.clearStaticState();
				}
				if (PageBitmapCache.getInstance() != null) {
					PageBitmapCache.getInstance().invalidateBitmaps();
				}

				if (chapterListView != null) {
					chapterListView.setCurrentChapter(currentChapter.getChapterId());
				}
				refreshPage();
			} else {
				dismissDialogs();
				if (readMode != ReadMode.FASCICLE) {
					final String tip = getString(com.evnoto.client.R.string.bookreader_reach_head);
					showToast(tip);
				} else {
					final String tip = getString(com.evnoto.client.R.string.bookreader_fascicle_reach_head);
					showToast(tip);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Start offset of the shown page in its chapter; 0 when there is no page or no position.
	 */
	final int getCurrentOffset() {
		return (currentPage == null || currentPage.getReadingPosition() == null) ? 0
				: currentPage.getReadingPosition().getStartOffset();
	}

	public static BookReader getInstance() {
		return instance;
	}

	/**
	 * waitDialog must be non-null. The dialog is shown only once the flip layout is hidden, so
	 * it never covers the opening animation.
	 */
	public final void showWaitDialog() {
		if (!waitDialog.isShowing() && isFlipLayoutHidden()) {
			waitDialog.show();
		}
	}

	/**
	 * Case-insensitive search of chapterQueue; chapterId must not be null.
	 */
	private boolean isChapterRequested(String chapterId) {
		boolean bExist = false;
		Iterator it = chapterQueue.iterator();
		while (it.hasNext()) {
			String chapter = (String) it.next();
			if (chapterId.equalsIgnoreCase(chapter)) {
				bExist = true;
				break;
			}
		}

		return bExist;
	}

	// 还有页数时发送请求
	private void requestRemainingPages(String requestChapterId, int pageIndex) {
		Logger.info(logTag,
				"BookReader.doAutoSubscribe(), fetch remaining pages, requestChapterId="
						+ requestChapterId + ", pageIndex=" + pageIndex);

		// toDisplayChapterId is queued, and the request 9 answer takes its id from the head of
		// this queue.
		fetchQueue.add(toDisplayChapterId);

		dispatchPresenterRequest(9, "1", productId,
				contentId, requestChapterId, null, null, pageIndex, 0, null, null);

		String track = StatusCodes.code12
				+ (StatusCodes.timeoutShort + 23);
		String callingArea = "BookReader.doAutoSubscribe() entered: requestChapterId="
				+ requestChapterId + ", pageIndex=" + pageIndex;
		TrackLogHelper.getInstance().logDebug(context,
				new CallInfo("Service", track), callingArea);
	}

	/**
	 * Subscribes to the fascicle (request 9 with fascicle and catalog ids) and waits under the
	 * fascicle id; a success answer replaces it with the chapter id it brings.
	 */
	final void fetchFascicleData() {
		// 请求从后台返回订阅数据
		dispatchPresenterRequest(9, "1", productId,
				contentId, null, fascicleId, catalogId, 0,
				0, null, null);

		fetchQueue.add(fascicleId);
		toDisplayChapterId = fascicleId;
		pageIndex = 0;
		pageOffset = 0;

		Logger.info(logTag, "BookReader.fetchFascicleDataOnline(), request subcribeContent2 , mProductID=" + productId + ", mContentID="
						+ contentId + ", mFascicleID=" + fascicleId);
		String track = StatusCodes.code12
				+ (StatusCodes.timeoutShort + 9);
		String callingArea = "BookReader.fetchFascicleDataOnline(), request subcribeContent2 , mProductID="
				+ productId + ", mContentID=" + contentId + ", mFascicleID="
				+ fascicleId;
		TrackLogHelper.getInstance().logDebug(this,
				new CallInfo("Service", track), callingArea);
	}

	/**
	 * Leaves text selection mode, so page flips take touches again.
	 */
	public final void resetDisplayState() {
		animationEnabled = false;
		if (pageFlipWidget != null) {
			pageFlipWidget.setTouchLocked(false);
		}
		if (contentView != null) {
			contentView.setAnimationEnabled(animationEnabled);
		}
	}

	/**
	 * The back key and the title bar's back button: a shown chapter is left through the exit hint
	 * (score, comment, continue or exit, which closes the reader), unless the hint was turned off
	 * there.
	 */
	final void leaveReader() {
		if (currentChapter != null && AppPrefs.isShowHintWindow()) {
			Intent hint = new Intent(this, ReaderExitHint.class);
			hint.putExtra("CONTENT_ID_TAG", contentId);
			startActivity(hint);
		} else {
			LoginManager.onBackPressed(this, loginHandler);
		}
	}

	/**
	 * Releases the book file, finishes, and when opened from the shelf with a known item position
	 * plays the closing book animation back to it.
	 */
	public final void closeReader() {
		if (bookInfoCache != null) {
			bookInfoCache.release();
		}

		finish();

		if (fromBookshelf) {
			if (shelfItemLocation != null) {
				// 播放合书动画
				Intent intent = new Intent(this, BookOpenAnimation.class);
				intent.putExtra("open_book_animation", false);
				intent.putExtra("bookshelf_item_location", shelfItemLocation);
				intent.putExtra("image_path", imagePath);
				intent.putExtra("need_update_shelf_item", needUpdateShelfItem);
				startActivity(intent);
			}
		}
	}

	/**
	 * Records the chapter in chapterQueue, then reads it from the download cache when
	 * useDownloadCache is set, or else sends request 14. An empty id is only logged. fetchRemain
	 * is sent as the fetchRemaining flag, 1 or 0.
	 */
	final void fetchChapterFromServer(String chapterId, int pageIndex, int offset, boolean fetchRemain) {
		Logger.info(logTag, "BookReader.fetchChapterDataOnLine() entered, chapterId=" + chapterId);
		if (chapterId != null && chapterId.trim().length() > 0 && chapterQueue != null) {
			Logger.info(logTag,
					"BookReader.fetchChapterDataOnLine() requesting data from server, chapterID=" + chapterId
							+ ", pageIndex=" + pageIndex + ", offset=" + offset);
			// Queued before sending, because the answer is matched by taking the head of this
			// queue.
			chapterQueue.add(chapterId);
			String fetchRemaining = fetchRemain ? "1" : "0";
			// 优先从下载缓存中读取章节
			if (useDownloadCache) {
				Logger.info(logTag,
						"zxc readChapterFromDownloadCache() contentId = " + contentId + " chapterId = " + chapterId);
				ChapterInfo2Rsp rsp = ChapterCache.loadChapter("1", contentId, chapterId);
				boolean loaded;
				if (rsp != null) {
					Logger.info(logTag, "zxc readChapterFromDownloadCache() success");
					// A cached chapter goes through the same handling as a server answer with
					// status 0.
					processGetChapterInfo2Result("0", rsp);
					loaded = true;
				} else {
					Logger.info(logTag, "zxc readChapterFromDownloadCache() failed");
					loaded = false;
				}
				if (loaded) {
					return;
				}
			}
			dispatchPresenterRequest(14, fetchRemaining, null, contentId, chapterId, pageIndex, offset, pageId,
					blockId);
		} else {
			String track = StatusCodes.code12 + (StatusCodes.timeoutShort + 10);
			String callingArea = "BookReader.fetchChapterDataOnLine() entered: chatperId=" + chapterId + "pageIndex="
					+ pageIndex + "offset=" + offset + "bFetchRemain=" + fetchRemain;
			TrackLogHelper.getInstance().logDebug(context, new CallInfo("Service", track), callingArea);
		}
	}

	// 按请求码创建对应的Presenter并发送请求
	void dispatchPresenterRequest(int requestCode, Object... args) {
		Bundle bundle = new Bundle();
		// Argument positions are fixed per code; the casts below fail when a caller passes them in
		// another order.
		switch (requestCode) {
		// 1: image download of the url in args[0].
		case 1: {
			AbsPresenter absPresenter = new DownloadPresenter(presenterHandler,
					DownloadAction.DOWNLOAD_IMAGE_HTTP);
			bundle.putString("url", (String) args[0]);
			absPresenter.sendRequest(bundle);
			break;
		}
		// 4: user bookmark with book, chapter and offset.
		case 4: {
			AbsPresenter absPresenter = new AddUserBookmarkPresenter(presenterHandler);
			bundle.putString("contentID", (String) args[0]);
			bundle.putString("chapterID", (String) args[1]);
			bundle.putInt("position", (Integer) args[2]);
			absPresenter.sendRequest(bundle);
			break;
		}
		// 5: system bookmark, built with no handler; args[3] is the overwrite flag.
		case 5: {
			getApplicationContext();
			AbsPresenter absPresenter = new AddSystemBookmarkPresenter(null);
			bundle.putString("contentID", (String) args[0]);
			bundle.putString("chapterID", (String) args[1]);
			bundle.putInt("position", (Integer) args[2]);
			bundle.putInt("isResponse", (Integer) args[3]);
			absPresenter.sendRequest(bundle);
			break;
		}
		case 6: {
			AbsPresenter absPresenter = new AddFavoritePresenter(presenterHandler);
			bundle.putString("contentID", contentId);
			absPresenter.sendRequest(bundle);
			break;
		}
		// 9: content subscription from page order args[6], in first mode.
		case 9: {
			AbsPresenter absPresenter = new SubscribeContent2Presenter(presenterHandler);
			bundle.putString("fetchRemaining", (String) args[0]);
			bundle.putString("productId", (String) args[1]);
			bundle.putString("contentId", (String) args[2]);
			bundle.putString("chapterId", (String) args[3]);
			bundle.putString("fascicleId", (String) args[4]);
			bundle.putString("catalogId", (String) args[5]);
			bundle.putInt("pageOrder", (Integer) args[6]);
			((SubscribeContent2Presenter) absPresenter).subscribeMode = SubscribeMode.MODE_FIRST;
			absPresenter.sendRequest(bundle);
			break;
		}
		case 13: {
			AbsPresenter absPresenter = new ReloadChapterInfoPresenter(presenterHandler);
			bundle.putString("catalogId", null);
			bundle.putString("contentId", contentId);
			// This asks for the chapter after the one shown, so currentChapter must be non-null
			// when code 13 is dispatched.
			bundle.putString("chapterId", currentChapter.getNextChapterId());
			absPresenter.sendRequest(bundle);
			break;
		}
		// 14: chapter content with fetch flag, catalog, book, chapter, page order, offset, page id
		// and block id.
		case 14: {
			getApplicationContext();
			AbsPresenter absPresenter = new ChapterInfo2Presenter(presenterHandler);
			bundle.putString("fetchRemaining", (String) args[0]);
			bundle.putString("catalogID", (String) args[1]);
			bundle.putString("contentId", (String) args[2]);
			bundle.putString("chapterId", (String) args[3]);
			bundle.putInt("pageOrder", (Integer) args[4]);
			bundle.putInt("offset", (Integer) args[5]);
			bundle.putString("pageId", (String) args[6]);
			bundle.putString("blockId", (String) args[7]);
			absPresenter.sendRequest(bundle);
			break;
		}
		// 15: month ticket submission for this book.
		case 15: {
			AbsPresenter absPresenter = new SubmitMonthlyTicketPresenter(presenterHandler);
			bundle.putString("contentId", contentId);
			bundle.putInt("type", 1);
			bundle.putString("ticketCode", null);
			bundle.putString("verifyCode", null);
			bundle.putString("needSubVC", null);
			absPresenter.sendRequest(bundle);
			break;
		}
		// 83: removal from favourites.
		case 83: {
			AbsPresenter absPresenter = new DeleteFavoritePresenter(presenterHandler);
			bundle.putString("contentID", contentId);
			absPresenter.sendRequest(bundle);
			break;
		}
		default:
			break;
		}
	}
    
    /**
     * Price description of the month ticket to buy, for the buy dialog.
     */
    String bookAuthor;

    private AddUserBookMarkRsp bookMarkRsp;

    private boolean HasSubscribedChapter = false;
    // 资源队列
    private LinkedList pendingResourceUrls = new LinkedList<>();

    /**
     * Id of the bookmark deleted after status 3124.
     */
    protected String bookPath;

    /**
     * Flip cache slot redrawn as current while a flip runs.
     */
    int currentPageIndex;

    /**
     * Sent message 0 after the bookmarks load.
     */
    Handler handler = new FlipLayoutHideHandler(this);

    Handler bookmarkHandler = new ReaderMessageHandler(this);
    
    /**
     * Takes every presenter result by request type and server status. Chapter requests (14, 13, 9,
     * 11, 8 and 82) take their chapter id from the head of chapterQueue or fetchQueue, falling
     * back to toDisplayChapterId, and act fully only for the chapter waited for; other answers
     * update neighbours or are logged. Bookmark, favourite, ticket and image answers show toasts
     * or dialogs.
     */
    public final void handleResult(String status, int requestType, Object object) {
        switch (requestType) {
            // System bookmarks need no answer.
            case 5:
                break;
            case 1:
            case 20:
                Logger.info(logTag , "zxc processGetResourcesResult()");
                String chapterResourceUrl = "";
                // The answer to the cover download only sets the notification cover.
                if (isDeleteRequest) {
                    isDeleteRequest = false;
                    TtsNotificationManager.getInstance(context).setCoverImage(bigLogoUrl);
                    break;
                }
                
                // Image urls are taken in order: pending ones first, then the download queue.
                if(pendingResourceUrls.size() > 0) {
                    chapterResourceUrl = (String)pendingResourceUrls.removeFirst();
                } else if (downloadQueue.size() > 0) {
                    chapterResourceUrl = (String)downloadQueue.removeFirst();
                }
                if (chapterResourceUrl == null || chapterResourceUrl.equals("")) {
                    Logger.error(logTag, "BookReader.processGetResourcesResult(), error url");
                    break;
                }
                if (currentPage != null && PageBitmapCache.getInstance() != null
                        && pageFlipWidget != null && contentView != null) {
                    String filename = StorageUtil.getImageFileName(chapterResourceUrl);
                    // During a flip the current slot and the front slot are redrawn when they show
                    // this image; otherwise the front slot and the back slot.
                    if (pageFlipWidget != null && !pageFlipWidget.isIdle()) {
                        if(currentPage.hasImage(filename)){
                            contentView.renderPage(PageBitmapCache.getInstance().getPage(currentPageIndex));
                        } 
                        Page frontPage = (Page)PageBitmapCache.getInstance()
                                .getPage(PageFlipDirection.FRONT).getTag();
                        if(frontPage != null && frontPage.hasImage(filename)){
                            contentView.drawPage(
                                    PageBitmapCache.getInstance().getPage(PageFlipDirection.FRONT),
                                    frontPage, true);
                        } 
                    } else {
                        if(currentPage.hasImage(filename)){
                            contentView.renderPage(
                                    PageBitmapCache.getInstance().getPage(PageFlipDirection.FRONT));
                            contentView.invalidateFlip();
                        }
                        Page backPage = (Page)PageBitmapCache.getInstance()
                                .getPage(PageFlipDirection.BACK).getTag();
                        if(backPage != null && backPage.hasImage(filename)){
                            contentView.drawPage(
                                    PageBitmapCache.getInstance().getPage(PageFlipDirection.BACK),
                                    backPage, true);
                        }
                    }
                }
                break;
            // 4: a user bookmark was added.
            case 4:
                final ResponseData response = (ResponseData) object;
                int responseCode = StringUtil.parseInt(status, -1);
                switch (responseCode) {
                    case 0:
                        clearChapterCache();
                        showToast(getString(R.string.abstract_addbookmark_from_bs_successed));
                        break;
                    case 3109:
                        clearChapterCache();
                        break;
                    case 3125:
                        clearChapterCache();
                        // The overwrite question confirms through OverwriteBookmarkListener.
                        final ReaderDialog rd = new ReaderDialog(this, 0);
                        rd.setTitleText(R.string.default_title_text).setMessageText(
                                R.string.abstract_addbookmark_overwrite).setPositiveButton(
                                R.string.button_confirm, new OverwriteBookmarkListener(this, rd))
                                .show();
                        break;
                    // 3124: the old bookmark's id is taken and a delete sent to bookmarkHandler.
                    case 3124:
                        if (response != null) {
                            bookPath = bookMarkRsp.getBookmarkId();
                            response.getContent();
                        }
                        // 删除原书签
                        DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(bookmarkHandler);
                        Bundle b = new Bundle();
                        b.putString("bookmarkId", bookPath);
                        presenter.sendRequest(b);
                        break;
                    case -1:
                    case 7071:
                        clearChapterCache();
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, new EmptyRetryListener(this));
                        }
                        break;
                    default:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        break;
                }
                
                break;
            // 38: a bookmark was deleted.
            case 38:
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 0:
                        ToastUtil.showToastWithDuration(this, getString(R.string.delete_bookmark_sucess), Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        break;
                }
                break;
            case 14:
                processGetChapterInfo2Result(status, object);
                break;
            // 15: month ticket submitted; 7107 offers to buy a ticket, with its code and price
            // kept for the dialog.
            case 15:
                ResponseData resp = (ResponseData)object;
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 0:
                        MonthTicketPresenter.getInstance();
                        gestureHandler = MonthTicketPresenter.parseSubmitResult(resp);
                        if (resp == null || gestureHandler == null) {
                            ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showToastResource(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG);
                        }
                        
                        break;
                    case 7107:
                        try {
                            MonthTicketPresenter.getInstance();
                            gestureHandler = MonthTicketPresenter.parseSubmitResult(resp);
                            
                            if (resp == null || gestureHandler == null) {
                                ToastUtil.showToastResource(this, R.string.network_error_hint, Toast.LENGTH_LONG);
                            } else {
                                // the ticket to buy, as MagazineReader hands it on
                                bookFileName = gestureHandler.getTicketCode();
                                bookAuthor = gestureHandler.getPriceDesc();
                                NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
                                dialog.setCallback(new BuyTicketDialogListener(this, dialog));
                                dialog.setTipsText(getString(R.string.need_buy_month_ticket)
                                        .replace("$", bookName));
                                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            clearChapterCache();
                            e.printStackTrace();
                        }
                        break;
                    case 7187:
                        LoginDialogs.showWarningDialog(context);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_LONG);
                        break;
                }
                break;
            // 13: the info of a chapter reloaded by parseContent's preload.
            case 13:
                String requestChapterID = null;
                ResponseData data = (ResponseData)object;
                Logger.error(logTag , "BookReader.processGetReloadChapterInfoResult() entered"
                        + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                        + ", mDataRequestChapterIDLinkedList[0]="
                        + (chapterQueue.isEmpty() ? null : ((String)chapterQueue.getFirst()))
                        + ", mReaderStatus=" + readState
                        + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true));
                
                // The request's chapter is the head of chapterQueue, or the chapter waited for
                // when the queue is empty.
                requestChapterID = chapterQueue.isEmpty() ? 
                        toDisplayChapterId : ((String)chapterQueue.removeFirst());
                switch ((StringUtil.parseInt(status, -1))) {
                    case 0:
                        ChapterInfo2Rsp reloadedChapterInfo2Rsp = null;
                        ReloadChapterInfoParser chapterParser = 
                            new ReloadChapterInfoParser(data);
                        reloadedChapterInfo2Rsp = chapterParser.parse();
                        Logger.error(logTag 
                                , "BookReader.processGetReloadChapterInfoResult(), "
                                + "handle 0: reloadedChapterInfo2Rsp.chapterId="
                                + (reloadedChapterInfo2Rsp == null ? null : 
                                  reloadedChapterInfo2Rsp.getChapterId())
                                + ", reloadedChapterRsp.prevChapterId="
                                + (reloadedChapterInfo2Rsp == null ? null : 
                                  reloadedChapterInfo2Rsp.getPrevChapterId()));

                        if (reloadedChapterInfo2Rsp != null) {
                            // A reloaded chapter is marked unavailable, so parseContent does not
                            // load ahead after it.
                            reloadedChapterInfo2Rsp.available = false;
                        }
                        if (reloadedChapterInfo2Rsp == null) {
                            String callID = StatusCodes.code12 
                                + StatusCodes.timeoutShort;
                            String exceptionPosition = "BookReader.processGetReloadChapterInfoResult(), "
                                + "handle 0: reloadedChapterInfo2Rsp.chapterId="
                                + (reloadedChapterInfo2Rsp == null ? null : 
                                    reloadedChapterInfo2Rsp.getChapterId())
                                + ", reloadedChapterRsp.prevChapterId="
                                + (reloadedChapterInfo2Rsp == null ? null : 
                                    reloadedChapterInfo2Rsp.getPrevChapterId());
                            TrackLogHelper.getInstance().logDebug(context
                                    , new CallInfo("Service"
                                            , callID), exceptionPosition);
                            Logger.error(logTag 
                                    , "BookReader.processGetReloadChapterInfoResult(), "
                                    + "error parsing chapterinfo");
                        } else if(reloadedChapterInfo2Rsp.getChapterId().equalsIgnoreCase(
                                toDisplayChapterId) && (readState == ReaderState.EWaitingData)) {                            
                            currentChapter = reloadedChapterInfo2Rsp;
                            // Remembered so its remaining pages go through request 9.
                            reloadedChapterIds.add(reloadedChapterInfo2Rsp.getChapterId());
                            onChapterInfoReady();
                        } else if (currentChapter != null && 
                                !reloadedChapterInfo2Rsp.getChapterId().equalsIgnoreCase(
                                        currentChapter.getNextChapterId())) {
                            Logger.error(logTag 
                                    , "BookReader.processGetReloadChapterInfoResult()"
                                    + ", error request condition");
                        } else {
                            cachedChapter = reloadedChapterInfo2Rsp;
                            reloadedChapterIds.add(reloadedChapterInfo2Rsp.getChapterId());
                        }
                        
                        break;
                        
                    case -1:
                    case -2:
                        if((readState == ReaderState.EWaitingData) 
                            && (requestChapterID != null)
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            clearChapterCache();
                            ToastUtil.showToastWithDuration(this, getString(
                                R.string.network_error_hint), Toast.LENGTH_SHORT);
                            if (currentChapter == null) {
                                finish();
                            }
                        } else {
                            String callID = StatusCodes.code12 + StatusCodes.timeoutShort;
                            String exceptionPosition = 
                                "BookReader.processGetReloadChapterInfoResult(), handle -1 or -2:requestChapterID="
                                + requestChapterID + " mToDisplayChapterID = " + toDisplayChapterId;
                            TrackLogHelper.getInstance().logWarn(context
                                , new CallInfo(null, callID), 
                                new ExceptionDetail("GetReloadChapterInfo"
                                        ,"fetchRemaining,catalogID,contentId,chapterId"
                                        +",pageOrder,offset,pageId,blockId"
                                        , "-1")
                                , exceptionPosition);
                        }
                        break;
                    case 7071:
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, 
                                     new NetworkErrorRetryListener(this, requestChapterID));
                            
                            String callID = StatusCodes.code12 + StatusCodes.timeoutShort;
                            String exceptionPosition = "BookReader.processGetReloadChapterInfoResult(), handle 7071:requestChapterID="
                                + requestChapterID + " mToDisplayChapterID = " + toDisplayChapterId;
                            TrackLogHelper.getInstance().logWarn(context
                                    , new CallInfo(null, callID), 
                                    new ExceptionDetail("GetReloadChapterInfo"
                                            ,"fetchRemaining,catalogID,contentId,chapterId"
                                            +",pageOrder,offset,pageId,blockId"
                                            , "7071")
                                    , exceptionPosition);
                        }
                        break;
                    default:
                        clearChapterCache();
                        if((readState == ReaderState.EWaitingData) 
                            && (requestChapterID != null)
                            && (requestChapterID.equalsIgnoreCase(toDisplayChapterId))) {
                            ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        }
                        break;
                }
                break;

            // 9: content subscription answer.
            case 9:
                requestChapterID = null;
                Logger.error(logTag , "BookReader.processSubscribeContent2Result() entered"
                    + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                    + ", mSubscribeContentChapterIDLinkedList[0]="
                    + (fetchQueue.isEmpty() ? null : ((String)fetchQueue.getFirst()))
                    + ", mReaderStatus=" + readState
                    + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true));
                requestChapterID = fetchQueue.isEmpty() ?
                    toDisplayChapterId : ((String)fetchQueue.removeFirst());
                String callID = StatusCodes.code12
                    + (StatusCodes.timeoutShort + 27);
                String exceptionPosition = "BookReader.processSubscribeContent2Result() entered"
                    + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                    + ", mSubscribeContentChapterIDLinkedList[0]="
                    + (fetchQueue.isEmpty() ? null : ((String)fetchQueue.getFirst()))
                    + ", mReaderStatus=" + readState
                    + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true);
                TrackLogHelper.getInstance().logDebug(context,
                    new CallInfo("Service", callID), exceptionPosition);
                
                ChapterInfo2Rsp subscribedChapterRsp = null;
                switch (StringUtil.parseInt(status, -1)) {
                    case -2:
                    case -1:
                        if (readState == ReaderState.EWaitingData
                            && requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            clearChapterCache();
                            ToastUtil.showToastWithDuration(this,
                                getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                            if (currentChapter == null) {
                                finish();
                            }
                        }
                        break;

                    case 0:
                    case 2017:
                    case 2022:
                        subscribedChapterRsp = (ChapterInfo2Rsp)object;
                        // 不是正在等待的章节时，只把订购结果合并到已有的章节信息中
                        if (readState != ReaderState.EWaitingData 
                            || requestChapterID == null
                            || !requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            if (currentChapter != null) {
                                currentChapter.mergeFrom(subscribedChapterRsp);
                            }
                            if (chapterInfo != null) {
                                chapterInfo.mergeFrom(subscribedChapterRsp);
                            }
                            break;
                        }
                        
                        // An empty answer for the chapter waited for closes the reader.
                        if (subscribedChapterRsp == null) {
                            clearChapterCache();
                            ToastUtil.showToastWithDuration(this,
                                getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT);
                            finish();
                            break;
                        }
                        if (!HasSubscribedChapter && status.equalsIgnoreCase("0")) {
                            ToastUtil.showToastWithDuration(this,
                                    getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                        }
                        
                        HasSubscribedChapter = true;
                        // The subscribed chapter becomes the one shown, under its own id; a
                        // fascicle request waited under the fascicle id.
                        currentChapter = subscribedChapterRsp;
                        this.toDisplayChapterId = currentChapter.getChapterId();
                        
                        onChapterInfoReady();
                        break;

                    // 2049 shows the consume warning and closes the reader when nothing is shown
                    // or the chapter waited for failed.
                    case 2049:
                        if (currentChapter == null
                            || (readState == ReaderState.EWaitingData
                            && requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId))) {
                            ConsumeWarningDialog.show(context,
                                    getString(R.string.consume_warning_title),
                                    getString(R.string.server_response_2049));
                            isActive = false;
                            finish();
                        }
                        break;

                    // 2053 opens the order screen for the chapter waited for.
                    case 2053:
                        if (currentChapter == null
                            || (requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId))) {
                            isChapterLoading = false;
                            gotoChapterProduct();
                        }
                        break;

                    case 7071:
                    case 9002:
                    case 9003:
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status,
                                                  new ChapterRetryListener(this, requestChapterID));
                        }
                        break;

                    case 7187:
                        clearChapterCache();
                        LoginDialogs.showWarningDialog(context);
                        break;

                    default:
                        clearChapterCache();
                        if (readState == ReaderState.EWaitingData
                            && requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            ToastUtil.showToastWithDuration(this, 
                            getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                            if (currentChapter == null) {
                                isActive = false;
                                finish();
                            }
                        }
                        break;
                }
                break;
                
            // 11: catalog subscription; success requests the chapter waited for again from the
            // waited page.
            case 11:
                requestChapterID = fetchQueue.isEmpty() ?
                    toDisplayChapterId : ((String)fetchQueue.removeFirst());
                Logger.error(logTag , "BookReader.processSubscribeCatalogResult() entered "
                    + ",requestChapterID=" + requestChapterID
                    + " ,mToDisplayChapterID=" + toDisplayChapterId
                    + " ,mToDisplayPageIndex=" + pageIndex
                    + " ,mCharacterOffset=" + pageOffset);
                switch (StringUtil.parseInt(status, -1)) {
                    case -2:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        if (currentChapter == null) {
                            finish();
                        }
                        break;
                    case 7086:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, 
                            getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG);
                        finish();
                        break;
                    case 2049:
                        clearChapterCache();
                        ConsumeWarningDialog.show(context,
                                getString(R.string.consume_warning_title),
                                getString(R.string.server_response_2049));
                        finish();
                        break;
                    case 2027:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, 
                                getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG);
                        finish();
                        break;
                    case 0:
                        HasSubscribedChapter = true;
                        // Success clears reloadedChapterIds, so remaining pages go through request
                        // 14 again.
                        reloadedChapterIds.clear();
                        sendBroadcast(new Intent("com.evnoto.client.BOUTIQUEMONTHDETAIL_NEW"));
                        if (OrderPromptActivity.getInstance() != null 
                                && ("3".equals(bookId) || "4".equals(bookId))) {
                            ToastUtil.showToastWithDuration(this,
                                    this.getString(R.string.boutique_reserve_success1) + 
                                    OrderPromptActivity.getEmptyString() + 
                                    this.getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToastWithDuration(this,
                                    this.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                        }
                        
                        fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
                        
                        break;
                        
                    case 7071:
                    case 9002:
                    case 9003:
                    case -1:
                        clearChapterCache();
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, new QuietRetryListener(this));
                        }
                        break;
                    default:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, 
                                getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                        break;
                }                
                break;
            // 8 and 82: content subscription; 82 also starts the whole book download after
            // success.
            case 8:
            case 82:
                Logger.error(logTag , "BookReader.processSubscribeContentResult() entered"
                    + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                    + ", mSubscribeContentChapterIDLinkedList[0]="
                    + (fetchQueue.isEmpty() ? null : ((String)fetchQueue.getFirst()))
                    + ", mReaderStatus=" + readState
                    + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true));
                requestChapterID = fetchQueue.isEmpty() ?
                    toDisplayChapterId : ((String)fetchQueue.removeFirst());
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 2049:
                        ConsumeWarningDialog.show(context,
                                getString(R.string.consume_warning_title),
                                getString(R.string.server_response_2049));
                        isActive = false;
                        finish();
                        break;
                    case 0:
                    case 2022:
                        HasSubscribedChapter = true;
                        reloadedChapterIds.clear();
                        ToastUtil.showToastWithDuration(context, 
                                getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT);
                        fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
                        if (requestType == 82) {
                            chargeMode2 = "1";
                            downloadChapter();
                        }                        
                        break;
                    case 7071:
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, 
                                    new ContentResendListener(this, requestChapterID));
                        }
                        break;
                    case 9002:
                    case 9003:
                    case -1:
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, 
                                 new ContentResendListener(this, requestChapterID));
                        }
                        break;
                    case 2053:
                        isActive = false;
                        if (requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            isChapterLoading = false;
                            gotoChapterProduct();
                        }
                        break;
                    default:
                        ToastUtil.showToastWithDuration(context, 
                                getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                        isActive = false;
                        finish();
                        break;
                }
                
                break;
            // 6: add to favourites; 2019 sends a removal instead, and success records the book in
            // bookShelfChapters.
            case 6:
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 7018:
                        final ReaderDialog dialog = new ReaderDialog(this, 1);
                        dialog.setTitleText(R.string.abstract_favoriate_full).setPositiveButton(
                                R.string.button_confirm, new FavoriteFullListener(this, dialog))
                                .show();
                        break;
                    case 2019:
                        dispatchPresenterRequest(83, new Object[0]);
                        break;
                        
                    case 7071:
                    case -1:
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, new IdleRetryListener(this));
                        }
                        break;
                    case 0:
                        if(bookShelfChapters == null){
                          bookShelfChapters = new ArrayList<>();
                        }
                        if(contentId != null && !bookShelfChapters.contains(contentId)) {
                            bookShelfChapters.add(contentId);
                        }
                        ToastUtil.showToastWithDuration(this, 
                                getString(R.string.abstract_favoriate_toast) 
                                + getString(R.string.success), Toast.LENGTH_SHORT);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                        break;
                }
                // The shelf button follows the new favourites state whatever the status.
                updateBookmarkState();
                break;
                
            // 83: removed from favourites; success drops the book from bookShelfChapters.
            case 83:
                clearChapterCache();
                if (!status.equalsIgnoreCase("0")) {
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT);
                } else {
                    if( contentId != null && bookShelfChapters != null){
                      bookShelfChapters.remove(contentId);
                    }
                    ToastUtil.showToastWithDuration(this, 
                            getString(R.string.abstract_delete_favoriate_toast)
                            + getString(R.string.success), Toast.LENGTH_SHORT);
                }
                break;
            
            // 123: the user's bookmarks for this book.
            case 123:
                ResponseData response2 = object == null ? null : (ResponseData) object;
                if (status != null && status.equals("0")) {
                    if (recentlyReadManager == null) {
                        break;
                    } 
                    newBookMarks = recentlyReadManager.parseBookmarks(response2);
                       
                    // Whether bookmarks were held before the merge; only then is the list trimmed
                    // to 5.
                    boolean updatingExisting = bookmarks != null && bookmarks.size() > 0;
                    // Server bookmarks are merged once per book.
                    if (newBookMarks != null && !bookMarksLoaded) {
                        if(bookmarks == null){
                            bookmarks = new ArrayList<>();
                        }
                        bookmarks.addAll(newBookMarks); 
                    }
                        
                    if (updatingExisting) {
                        trimBookmarks();
                    }

                    if (handler != null){
                        handler.sendEmptyMessage(0);
                    }   
                    bookMarksLoaded = true;
                    updatePageBookmarkState();
                    
                } else {
                    if (status != null && status.equalsIgnoreCase("7071")) {
                        if (!ErrorDialog.dismissDialogs(context)) {
                             new ErrorDialog(context).handleError(status, new LoginResendListener(this));
                        }
                    }
                }
                // Allows the next bookmark request whatever the status.
                bookmarkRequested2 = false;
                if (chapterListView != null) {
                    chapterListView.refreshBookmarkView();
                }
                Logger.info(logTag, "zxc processGetContentBookMark() status = " + status);
                break;
                
            default:
                if ("7071".equalsIgnoreCase(status)) {
                    if (!ErrorDialog.dismissDialogs(this)) {
                        new ErrorDialog(this).handleError(status, new NoopRetryListener(this));
                    }                               
                }
                String callID2 = StatusCodes.code12
                    + (StatusCodes.timeoutShort + 24);
                String exceptionPosition2 = "BookReader.handleResult() entered: request = "
                    + requestType + " status = " + status;
                TrackLogHelper.getInstance().logDebug(context,
                    new CallInfo("Service", callID2), exceptionPosition2);
                break;
        }
    }

    ChapterInfo2Rsp prefetchedChapterInfo;

    /**
     * One toast reused by showToast, so a new message replaces the shown one.
     */
    private Toast toast;

    ShareDialog dialog;

    String bookType;

    private FinishReaderDialog adController;

    ReaderDialog dialogBuilder;

    ReaderDialog dialog2;

    /**
     * Set by clear(); later bookmark refreshes and relayouts then return at once.
     */
    boolean isClearing;

    /**
     * Countdown of the listening timer.
     */
    CountdownTimer listeningBookManager;

    ReaderDialog progressDialog;

    SelectedContent readerModel;

    BookNote bookNote;

    private float minFontRatio;

    ReaderAction adBanner;

    ReaderAction adOverlay;

    boolean skipChargeCheck;

    /**
     * The first network failure while speaking only stops speech; later ones ask whether to retry.
     */
    boolean hasShownRetry;

    Handler pageHandler = new BookReaderHandler(this);

    List pageRecords;

    private boolean isChargeChapter;

    boolean isSpeaking;

    Handler uiHandler = new ReaderHandler(this);

    ReaderToolsCallback pageLoader = new BookReaderListener(this);

    ReaderSettingCallback flipController = new DisplaySettingListener(this);

    Handler flipHandler;

    LoginCallback loginCallback;

    LoginCallback retryLoginCallback;

    LoginCallback orderLoginCallback;

    LoginCallback bookmarkLoginCallback;

    LoginCallback noteLoginCallback;

    private LoginCallback shareLoginCallback;

    LoginCallback commentLoginCallback = new CommentListAction(this);

    private Handler readerHandler;

    TtsStateListener bookPresenter = new TtsControlListener(this);

    LoginCallback downloadLoginCallback;

    TtsController ttsController;

    Handler ttsHandler;

    InitListener initListener;

    /**
     * Handles a chapter content answer from request 14 or the download cache. Status 0 shows the
     * chapter waited for or holds or merges a neighbour; 2016 continues with a subscription when
     * the accepted price matches or else opens the order screen; network errors and other statuses
     * show messages and close the reader when nothing is shown.
     */
    private void processGetChapterInfo2Result(String statusCode, Object response)
    {
        Logger.error(logTag, "BookReader.processGetChapterInfo2Result() entered, " +
                "status=" + statusCode +
                ", mToDisplayChapterID=" + toDisplayChapterId +
                ", mDataRequestChapterIDLinkedList[0]=" + (chapterQueue.isEmpty() ? null : (String) chapterQueue.getFirst()) +
                ", mReaderStatus=" + readState +
                ", isFirstPageDisplayed=" + (chapterInfo != null));
        String requestChapterId;
        if (chapterQueue.isEmpty())
            requestChapterId = toDisplayChapterId;
        else
            requestChapterId = (String) chapterQueue.removeFirst();

        switch (StringUtil.parseInt(statusCode, -1))
        {
            case -2:
            case -1:
            {
                if (readState == ReaderState.EWaitingData && requestChapterId != null
                        && requestChapterId.equalsIgnoreCase(toDisplayChapterId))
                {
                    clearChapterCache();
                    // While speaking the first network failure stops speech with a toast; later
                    // ones ask to retry or exit.
                    if (isSpeaking) {
                        if (hasShownRetry) {
                            boolean speaking = this.isSpeaking;
                            View titleView = LayoutInflater.from(context).inflate(com.evnoto.client.R.layout.bookstore_dialog, null);
                            ((TextView) titleView.findViewById(com.evnoto.client.R.id.TitleText))
                                    .setText(com.evnoto.client.R.string.book_reader_exit_remind);
                            TextView dialogContentText = (TextView) titleView.findViewById(com.evnoto.client.R.id.DialogText);
                            dialogContentText.setTextColor(ThemeResources.getThemeColor(com.evnoto.client.R.color.content_text_color));
                            ((LinearLayout) titleView.findViewById(com.evnoto.client.R.id.line_layout)).setVisibility(View.VISIBLE);
                            RelativeLayout dialogCheckboxLayout = (RelativeLayout) titleView.findViewById(com.evnoto.client.R.id.DialogLinearLayout_checkbox);
                            context.getResources().getDimension(com.evnoto.client.R.dimen.cm_reader_dialog_width);
                            context.getResources().getDimension(com.evnoto.client.R.dimen.Common_Padding2);
                            dialogContentText.setText(instance.getResources().getString(com.evnoto.client.R.string.tts_connect_tip));
                            dialogCheckboxLayout.setVisibility(View.GONE);

                            dialogBuilder = new ReaderDialog(context, 2);
                            dialogBuilder.addTitleView(titleView)
                                    .setPositiveButton(com.evnoto.client.R.string.tts_connect_retry, new DialogActionClickListener(this, speaking))
                                    .setNegativeButton(com.evnoto.client.R.string.tts_connect_cancle, new DialogCloseClickListener(this));
                            dialogBuilder.setOnCancelListener(new DialogCancelListener(this));
                            dialogBuilder.show();
                        } else {
                            hasShownRetry = true;
                            stopSpeaking();
                            ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.network_error_hint), Toast.LENGTH_SHORT);
                        }
                    } else if (!isNetworkErrorShown) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.network_error_hint), Toast.LENGTH_SHORT);
                    }

                    // Nothing shown yet: after an earlier network error the first chapter notice
                    // opens, otherwise the reader closes.
                    if (currentChapter == null) {
                        if (isNetworkErrorShown) {
                            isNetworkErrorShown = false;
                            showFirstPageDialog();
                            break;
                        }
                        finish();
                    }
                    break;
                }
                String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                String logMessage = "BookReader.processGetChapterInfo2Result() entered: requestChapterID=" + requestChapterId
                        + " mToDisplayChapterID = " + toDisplayChapterId;
                TrackLogHelper.getInstance().logWarn(context, new CallInfo(null, details),
                        new ExceptionDetail("GetChapterInfo2", "fetchRemaining,catalogID,contentId,chapterId,pageOrder,offset,pageId,blockId", "-1"), logMessage);
                break;
            }
            case 0:
            {
                ChapterInfo2Rsp requestedChapterRsp = (ChapterInfo2Rsp) response;
                // chargeFlag 0 marks a free chapter; any other value, or none, a charged one.
                if (!skipChargeCheck && requestedChapterRsp != null) {
                    if (requestedChapterRsp.chargeFlag != null && requestedChapterRsp.chargeFlag.equalsIgnoreCase("0")) {
                        isChargeChapter = false;
                    } else {
                        isChargeChapter = true;
                    }
                }
                if (requestedChapterRsp == null) {
                    Logger.error(logTag, "BookReader.processGetChapterInfo2Result(), error parsing chapter info, requestedChapterRsp is null");
                    clearChapterCache();
                    if (readState == ReaderState.EWaitingData) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.bookreader_format_error), Toast.LENGTH_SHORT);
                    }
                    if (currentChapter == null && toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId)) {
                        finish();
                    }
                    String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                    TrackLogHelper.getInstance().logWarn(context, new CallInfo("Service", details), null,
                            "BookReader.processGetChapterInfo2Result() entered: requestedChapterRsp = null");
                    break;
                }
                // A chapter other than the one being waited for only updates the neighbours
                // Once shown, the chapter on screen is held in currentChapter (parseContent clears
                // chapterInfo), so a neighbour that arrives then is not taken for the awaited one.
                ChapterInfo2Rsp shownChapter = chapterInfo != null ? chapterInfo : currentChapter;
                if (shownChapter != null && (!requestedChapterRsp.getChapterId().equalsIgnoreCase(toDisplayChapterId)
                        || readState != ReaderState.EWaitingData)) {
                    if (requestedChapterRsp.getChapterId().equalsIgnoreCase(shownChapter.getNextChapterId())) {
                        cachedChapter = requestedChapterRsp;
                        break;
                    }
                    if (chapterInfo != null) {
                        chapterInfo.mergeFrom(requestedChapterRsp);
                    }
                    if (currentChapter != null) {
                        currentChapter.mergeFrom(requestedChapterRsp);
                    }
                    break;
                }
                currentChapter = requestedChapterRsp;
                // Data already held for the chapter waited for is merged into the new answer.
                if (chapterInfo != null && chapterInfo.getChapterId().equals(toDisplayChapterId)) {
                    currentChapter.mergeFrom(chapterInfo);
                }
                onChapterInfoReady();
                break;
            }
            case 2016:
            {
                // 2016 for the chapter waited for carries product info: the price of the accepted
                // order continues by subscription (request 9) from page 0, another price opens the
                // order screen.
                if (toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId))
                {
                    Logger.info(logTag, new StringBuilder("BookReader.processGetChapterInfo2Result(), handle 2016: ").append(", mSubscribePrice=").append(subscribePrice).append(", mProductID=")
                            .append(productInfo != null ? productInfo.getProductId() : null).append(
                                    ", mChargeMode=").append(productInfo != null ? productInfo.getChargeMode() : null)
                            .append(", curPrice=").append(productInfo != null ? productInfo.getProductPrice() : null).
                            toString());
                    this.productInfo = (ContentProductInfo) response;
                    if (this.productInfo != null)
                    {
                        this.productId = productInfo.getProductId();
                        this.chargeMode = productInfo.getChargeMode();
                        String curPrice = productInfo.getProductPrice();
                        // For example accepted 0.10 and product 0.10 continues; 0.20 asks again.
                        if (curPrice != null && curPrice.equalsIgnoreCase(subscribePrice))
                        {
                            requestRemainingPages(toDisplayChapterId, 0);
                            break;
                        }
                        isChapterLoading = false;
                        gotoChapterProduct();
                        break;
                    }
                    if (currentChapter == null) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.bookreader_format_error), Toast.LENGTH_SHORT);
                        finish();
                    }
                    break;
                }
                String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                String logMessage = "BookReader.processGetChapterInfo2Result() entered : mToDisplayChapterID=" + toDisplayChapterId;
                TrackLogHelper.getInstance().logWarn(context, new CallInfo(null, details),
                        new ExceptionDetail("GetChapterInfo2", "fetchRemaining,catalogID,contentId,chapterId,pageOrder,offset,pageId,blockId", "2016"), logMessage);
                break;
            }
            // 2056 opens the order screen for the book and closes the reader if no page is shown.
            case 2056:
                if (readState == ReaderState.EWaitingData && requestChapterId != null && requestChapterId.equalsIgnoreCase(toDisplayChapterId)) {
                    clearChapterCache();
                    Intent intent = new Intent(this, OrderPromptActivity.class);
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    startActivity(intent);
                    if (currentPage == null)
                        finish();
                }
                break;
            case 7071:
            {
                if (readState == ReaderState.EWaitingData && toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId))
                {
                    if (!ErrorDialog.dismissDialogs(null)) {
                        new ErrorDialog(this).handleError(statusCode, new ReloadRetryListener(this, requestChapterId));
                    }
                    break;
                }
                String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                String logMessage = "BookReader.processGetChapterInfo2Result() entered: mToDisplayChapterID=" + toDisplayChapterId;
                TrackLogHelper.getInstance().logWarn(context, new CallInfo(null, details),
                        new ExceptionDetail("GetChapterInfo2", "fetchRemaining,catalogID,contentId,chapterId,pageOrder,offset,pageId,blockId", "7071"), logMessage);
                break;
            }
            // 8001 closes the reader only in shelf view.
            case 8001:
                clearChapterCache();
                if (bookShelfView) {
                    finish();
                }
                break;
            // 9009 for the chapter waited for, or with nothing shown, starts a login with
            // LoginResumeTask as its callback.
            case 9009:
                if (this.currentChapter != null && (toDisplayChapterId == null || !toDisplayChapterId.equalsIgnoreCase(requestChapterId))) {
                    String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                    String logMessage = "BookReader.processGetChapterInfo2Result() entered: mToDisplayChapterID=" + toDisplayChapterId;
                    TrackLogHelper.getInstance().logWarn(context, new CallInfo(null, details),
                            new ExceptionDetail("GetChapterInfo2", "fetchRemaining,catalogID,contentId,chapterId,pageOrder,offset,pageId,blockId", "9009"), logMessage);
                    break;
                }
                LoginManager.loginWithCallback(this, new LoginResumeTask(this));
                break;
            default:
                clearChapterCache();
                if (this.toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId))
                {
                    if (readState == ReaderState.EWaitingData) {
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(statusCode), Toast.LENGTH_SHORT);
                    }
                    if (currentChapter == null) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Reuses one toast: a new message replaces the text instead of queuing another toast.
     */
    private void showToast(String message)
    {
        if (toast == null)
        {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Tears the reader down from onDestroy: stops and destroys the synthesizer, dismisses dialogs,
     * releases chapters, pages, views and loaders, empties and drops every queue and cache,
     * unregisters the audio focus receiver and drops listener references. Most fields are null
     * afterwards.
     */
    @Override
    public void clear() {
        // Set first, so bookmark refreshes that run while tearing down return at once.
        isClearing = true;
        readerStatus = 0;
        subscribePrice = null;
        if (speechSynthesizer != null) {
            stopSpeaking();
            Logger.info("zc_1", "6419...stopSpeaking()");
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog.release();
            waitDialog = null;
        }

        if (flipLayout != null) {
            flipLayout.destroy();
            flipLayout = null;
        }

        if (listeningBookManager != null) {
            listeningBookManager.stop();
            listeningBookManager.release();
            listeningBookManager = null;
        }
        blockId = null;
        loadThread = null;
        bigLogoUrl = null;
        smallLogoUrl = null;
        contentId = null;
        chapterId = null;
        fascicleId = null;
        bookName = null;
        chargeMode = null;
        productId = null;
        chapterType = null;
        chargeMode2 = null;
        authorName = null;

        if (pendingResourceUrls != null) {
            pendingResourceUrls.clear();
            pendingResourceUrls = null;
        }
        if (downloadQueue != null) {
            downloadQueue.clear();
            downloadQueue = null;
        }
        if (currentChapter != null) {
            currentChapter.release();
            currentChapter = null;
        }
        if (chapterInfo != null) {
            chapterInfo.release();
            chapterInfo = null;
        }
        if (fallbackChapterInfo != null) {
            fallbackChapterInfo.release();
            fallbackChapterInfo = null;
        }
        if (prefetchedChapterInfo != null) {
            prefetchedChapterInfo.release();
            prefetchedChapterInfo = null;
        }
        if (nextChapter != null) {
            nextChapter.release();
            nextChapter = null;
        }
        if (cachedChapter != null) {
            cachedChapter.release();
            cachedChapter = null;
        }
        if (cachedChapterInfo != null) {
            cachedChapterInfo.release();
            cachedChapterInfo = null;
        }
        if (fetchQueue != null) {
            fetchQueue.clear();
            fetchQueue = null;
        }
        if (chapterQueue != null) {
            chapterQueue.clear();
            chapterQueue = null;
        }
        if (reloadedChapterIds != null) {
            reloadedChapterIds.clear();
            reloadedChapterIds = null;
        }
        if (chapterCache != null) {
            chapterCache.clear();
            chapterCache = null;
        }
        if (bookInfoCache != null) {
            bookInfoCache.cancel();
            bookInfoCache = null;
        }
        bookId = null;
        catalogId = null;
        bookId2 = null;
        logTag = null;
        pageId = null;
        blockId2 = null;
        displayMetrics = null;
        if (pageFlipWidget != null) {
            pageFlipWidget = null;
        }
        centerRect = null;
        if (gestureHandler != null) {
            gestureHandler.release();
            gestureHandler = null;
        }
        bookFileName = null;
        bookAuthor = null;
        bookType = null;
        toDisplayChapterId = null;

        if (currentPage != null) {
            currentPage.reset();
            currentPage = null;
        }
        if (cachedPage != null) {
            cachedPage.reset();
            cachedPage = null;
        }
        if (annotationRefresher != null) {
            annotationRefresher.clearCurrentPage();
            annotationRefresher = null;
        }
        if (toolsBar != null) {
            toolsBar.release();
            toolsBar = null;
        }
        toast = null;
        gestureDetector = null;

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        readState = null;

        if (productInfo != null) {
            productInfo.release();
            productInfo = null;
        }
        if (displaySettingView != null) {
            displaySettingView.release();
            displaySettingView = null;
        }
        if (fontPanel != null) {
            fontPanel.reset();
            fontPanel = null;
        }
        if (progressView != null) {
            progressView.release();
            progressView = null;
        }
        if (moreView != null) {
            moreView.release();
            moreView = null;
        }
        if (contentHelper != null) {
            contentHelper.release();
            contentHelper = null;
        }
        bookPath = null;

        if (bookMarkRsp != null) {
            bookMarkRsp.release();
            bookMarkRsp = null;
        }
        if (chapterBodyView != null) {
            chapterBodyView.recycle();
            chapterBodyView = null;
        }
        if (chapterListView != null) {
            chapterListView.release();
            chapterListView = null;
        }
        adBanner = null;
        adOverlay = null;
        savedPageLocation = null;

        if (bookmarkView != null) {
            bookmarkView.release();
            bookmarkView = null;
        }
        if (recentlyReadManager != null) {
            recentlyReadManager.release();
            recentlyReadManager = null;
        }
        if (newBookMarks != null) {
            newBookMarks.clear();
            newBookMarks = null;
        }
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        if (removedBookmarks != null) {
            removedBookmarks.clear();
            removedBookmarks = null;
        }
        if (cacheMap != null) {
            cacheMap.clear();
            cacheMap = null;
        }
        if (bookShelfChapters != null) {
            bookShelfChapters.clear();
            bookShelfChapters = null;
        }
        lastChapterKey = null;
        isAudioFocused = false;

        if (loadingView != null) {
            loadingView.dismiss();
            loadingView.release();
            loadingView = null;
        }
        if (adController != null) {
            adController.release();
            adController = null;
        }
        if (bookmarkManager != null) {
            bookmarkManager.release();
            bookmarkManager = null;
        }
        bookForm = null;
        chapterRecordId = null;

        if (dialogBuilder != null) {
            dialogBuilder.releaseViews();
            dialogBuilder = null;
        }
        pageHandler = null;
        isDtTracked = null;
        isAutoBuy = null;
        fromDownloadNotice = null;

        if (dialog2 != null) {
            dialog2.releaseViews();
            dialog2 = null;
        }
        intent = null;
        currentPageIndex = 0;

        if (dbHelper != null) {
            dbHelper.release();
            dbHelper = null;
        }
        if (bookNoteLoader != null) {
            bookNoteLoader.cancel();
            bookNoteLoader = null;
        }
        if (bookNotes != null) {
            bookNotes.clear();
            bookNotes = null;
        }
        readerModel = null;
        bookNote = null;

        if (pageRecords != null) {
            pageRecords.clear();
            pageRecords = null;
        }
        if (contentView != null) {
            contentView.release();
            contentView = null;
        }

        // The speech notification is released with the reader.
        TtsNotificationManager.getInstance(context).release();

        if (audioFocusReceiver != null) {
            unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }

        // The audio focus manager stops calling this reader.
        AudioFocusManager.getInstance(getApplicationContext()).setObserver((AudioFocusCallback) null);

        if (bookmarkHandler != null) {
            // A pending message 3 on the bookmark handler is dropped before the handler goes.
            bookmarkHandler.removeMessages(3);
        }
        bookmarkHandler = null;

        if (instance == this) {
            instance = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.releaseViews();
            progressDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.releaseViews();
            progressDialog = null;
        }

        context = null;
        paymentManager = null;
        bookPresenter = null;
        ttsController = null;
        downloadLoginCallback = null;
        ttsHandler = null;
        readerHandler = null;
        retryLoginCallback = null;
        loginCallback = null;
        flipHandler = null;
        gestureListener = null;
        flipWidgetListener = null;
        flipController = null;
        readerListener = null;
        pageLoader = null;
        menuController = null;
        readerSettings = null;
        flipController = null;
        uiHandler = null;
        loadListener = null;
        synthListener = null;
        loginHandler = null;
        commentLoginCallback = null;
        shareLoginCallback = null;
        noteLoginCallback = null;
        bookmarkLoginCallback = null;
        orderLoginCallback = null;
        viewHolder = null;
        bookFlipper = null;
        initListener = null;
        chapterMenu = null;

        if (headSetListener != null) {
            headSetListener.release();
            headSetListener = null;
        }

        // The window background is dropped with the views.
        getWindow().getDecorView().setBackgroundDrawable(null);

        super.clear();
    }

    /**
     * Finishes the paper, magazine and local book readers if open, so only this reader remains.
     */
    private static void finishReaderActivities() {
        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().finish();
        }

        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }

        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
    }

    // Applies the page turning mode to the views and stores it in the preferences
    final void setFlipMode(int displayMode) {
        // Modes 0 to 3 are the more settings' 无, 仿真, 平滑 and 平移 (ReaderSettingMoreActivity):
        // NONE, SIMULATE, COVER and SLIDE. Any other value leaves the widget's
        // mode unchanged but is still stored in displayMode and in the preferences. Needs
        // contentView and pageFlipWidget, so it cannot be called after clear().
        this.displayMode = displayMode;
        // The content view keeps its own copy of the mode.
        contentView.displayMode = displayMode;
        switch (displayMode) {
            case 0:
                pageFlipWidget.setFlipMode(FlipMode.NONE);
                break;
            case 1:
                pageFlipWidget.setFlipMode(FlipMode.SIMULATE);
                break;
            case 2:
                pageFlipWidget.setFlipMode(FlipMode.COVER);
                break;
            case 3:
                pageFlipWidget.setFlipMode(FlipMode.SLIDE);
                break;
            default:
                break;
        }
        AppPrefs.setFlippingMode(displayMode);
        AppPrefs.commit();
    }
	private VoiceItemView voiceOptionView;

	private String extraInfo;

	ReaderDialog ttsDialog;

	boolean hasIntent;

	boolean voiceChanged;

	TtsStateListener mSynListener;

	/**
	 * Restyles every view for night (theme 5) or day (baseLevel), sets ReaderResource's night
	 * flag, redraws, and tells the speech panel whether speech is playing. Always returns true.
	 */
	final boolean applyDisplayMode(boolean night) {
		bookmarkView.setNightMode(night);
		if (toolsBar != null) {
			toolsBar.refreshTheme();
		}
		this.nightMode = night;

		if (night) {
			contentView.setTheme(5);
			chapterListView.setTheme(5);
		} else {
			contentView.setTheme(baseLevel);
			chapterListView.setTheme(baseLevel);
		}

		ReaderResource.getInstance(this);
		ReaderResource.setNightMode(night);
		this.chapterListView.setNightMode(night);
		if (this.toolsBar != null) {
			ReaderProgressBar readerProgressBar = this.toolsBar.progressBar;
			readerProgressBar.setNightMode(AppPrefs.isNightTheme());
			this.toolsBar.refreshTheme();
		}

		if (moreView != null) {
			moreView.applyTheme();
		}

		if (progressView != null) {
			ReaderProgressView.reservedHook();
		}
		// 更新页面
		if (contentView != null) {
			contentView.refresh();
		}

		// nightMode ends up as the stored preference, which can differ from the argument.
		nightMode = AppPrefs.isNightTheme();
		if (contentHelper != null) {
			// 播放状态 "3"、"4" 视为未在朗读
			boolean paused;
			if (speechSynthesizer != null) {
				String playState = speechSynthesizer.getParameter("tts_play_state");
				paused = playState.equals("3") || playState.equals("4");
			} else {
				paused = true;
			}
			// The panel shows playing only while speech is on, not paused by the reader, and the
			// synthesizer is not in state 3 or 4.
			contentHelper.setPlayStatus(isAudioFocused && !isPaused && !paused,
					false);
		}

		return true;
	}

	@Override
	public final void onChapterListClose() {
		if (chapterBodyView != null) {
			chapterBodyView.close();
		}
	}

	@Override
	public final void onChapterListBack() {
		if (chapterBodyView != null) {
			chapterBodyView.close();
		}
	}

	/**
	 * The chapter picked in the list is opened once the list has closed (action 3 of the body
	 * view).
	 */
	@Override
	public final void turnToChapter(Intent intent) {
		setLaunchIntent(intent);
	}

	@Override
	public final void onVoiceReady() {
		if (contentHelper != null) {
			contentHelper.setPlayStatus(true, ttsStarted);
		}
	}

	/**
	 * Held until the body view closes the list; endIntentHandling clears it.
	 */
	@Override
	public final void setLaunchIntent(Intent intent2) {
		this.hasIntent = true;
		this.intent = intent2;
	}

	@Override
	public final void onVoiceStopped() {
		if (contentHelper != null) {
			contentHelper.setPlayStatus(false, ttsStarted);
		}
	}

	// 书签
	// //////////////////////////////////////////////////////////////////////////////////////////
	final void requestBookmarks() {
		// Asks for the user's bookmarks once, only online and signed in; handleResult request 123
		// parses the answer through recentlyReadManager.
		if (!NetworkManager.getInstance().isNetworkAvailable() || !LoginModel.isSessionValid()
				|| bookmarkRequested2) {
			return;
		}
		Logger.info(logTag, "zxc sendGetContentBookMarkRequest()");
		bookmarkRequested2 = true;

		recentlyReadManager = new BookmarkLoader(this, contentId, bookmarkHandler);
	}

	// 超出上限的书签移入 removedBookmarks
	private void trimBookmarks() {

		if (this.bookmarks != null) {
			int i = this.bookmarks.size();
			if (i > maxBookmarkCount) {
				while (i > maxBookmarkCount) {
					this.removedBookmarks.add(this.bookmarks
							.get(this.bookmarks.size() - 1));
					this.bookmarks.remove(this.bookmarks.size() - 1);
					i--;
				}
			}
		}
	}

	// 当前页是否有书签，并刷新书签图标
	final void updatePageBookmarkState() {
		if (isClearing) {
			return;
		}

		if (this.bookmarks == null || this.currentChapter == null
				|| this.currentPage == null) {
			return;
		}
		cacheMap = null;
		int startIndex = this.currentPage.startOffset;
		int endIndex = this.currentPage.endOffset;
		String chapterId = this.currentChapter.getChapterId();

		if (this.currentPage != null && this.currentPage instanceof SpecialPage) {
			this.cacheMap = null;
		} else {
			Map map;
			Iterator iterator = this.bookmarks.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				map = (Map) iterator.next();
				// The range is start inclusive and end exclusive: a page from 100 to 250 holds
				// bookmark 100 but not 250, which belongs to the next page.
				int index = Integer.parseInt((String) map.get("location"));

				if (map.get("contentId").equals(this.contentId)
						&& map.get("chapterID").equals(chapterId)
						&& (index >= startIndex && index < endIndex)) {
					this.cacheMap = map;
					break;
				}
			} while (true);
		}

		if (cacheMap != null) {
			bookmarkView.setBookmarked(true);
			toolsBar.topPanel.setBookmarked(true);
		} else {
			bookmarkView.setBookmarked(false);
			toolsBar.topPanel.setBookmarked(false);
		}
	}

	// 内容翻页

	private void updatePageFlip(boolean reset) {
		// Head (cover image) and tail (special) pages are skipped entirely.
		if (this.currentPage != null
				&& (this.currentPage == null || !this.currentPage.isNormalPage() && !this.currentPage.isSpecialPage())) {
			// The page after the current one comes from the pager, or is built from chapterInfo
			// when the pager has none.
			if (this.annotationRefresher != null
					&& PageBitmapCache.getInstance() != null) {
				if (contentView != null) {
					Page nextPage = this.annotationRefresher
							.getPageAfter(this.currentPage);
					if (nextPage == null) {
						nextPage = this.buildCurrentPage();
					}

					if (nextPage != null) {
						com.neusoft.reader.core.Page page = nextPage
								.getPageContent();
						// Notes are attached once per page; attaching them forces the redraw.
						if (page != null && !page.hasFillExtraAnt()) {
							this.applyNoteAnnotations(page, this.bookNotes);
							reset = true;
						}
					}

					// The page after goes to the flip's next slot; the shown one is drawn again last,
					// so the screen and the text selection stay on the current page.
					this.contentView.drawPage(PageBitmapCache.getInstance()
							.getPage(PageFlipDirection.NEXT), nextPage, reset);
					this.contentView.renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
				}
			}
		}
	}

	/**
	 * The cover path is the book id with .jpg in the images folder; the first call also stores it
	 * in blockId when none is set.
	 */
	private String getCoverImagePath() {
		String path = StorageUtil.getImagesDir() + this.contentId + ".jpg";

		if (this.blockId == null) {
			this.blockId = path;
		}

		return path;
	}

	/**
	 * Reads only the image bounds; at least 172800 pixels counts, for example 360 by 480. A
	 * missing file gives -1 by -1, a product of 1, so false.
	 */
	private boolean isCoverLargeEnough() {
		boolean b_size = false;

		try {
			String coverPath = this.getCoverImagePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(coverPath, options);
			if (options.outWidth * options.outHeight >= 172800) {
				b_size = true;
			} else {
				b_size = false;
			}
		} catch (OutOfMemoryError e) {
			String logCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 3);
			CallInfo callInfo = new CallInfo("Service", logCode);
			TrackLogHelper.getInstance().logError(this, callInfo, null, e);
		} catch (Exception e_1) {

		}

		return b_size;
	}

	// TTS相关函数
	// //////////////////////////////////////////////////////////////////////////////////////////
	final void startSpeech(boolean timedPause) {
		String name = bookName != null ? bookName : "";
		TtsNotificationManager.getInstance(this.context).setTickerText(name);
		TtsNotificationManager.getInstance(this.context).setMessage(getBookTitle());
		// Off while the synthesizer is rebuilt, and on again before speaking, since pauseReading
		// only speaks while it is set.
		isAudioFocused = false;

		if (contentHelper != null) {
			contentHelper.setPlayStatus(isAudioFocused, false);
		}

		// The voice type is looked up before the synthesizer changes and set on the panel
		// afterwards.
		ReaderAction newVoiceSettings = contentHelper != null
				? contentHelper.voiceTypeFromIndex(lastRequestId) : null;

		boolean locEnable = false;
		Setting.setLocationEnable(locEnable);

		if (speechSynthesizer != null) {
			speechSynthesizer.destroy();
		}

		if (ttsRetrying) {
			// 在线合成
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
					initListener);
			speechSynthesizer.setParameter("engine_type", "cloud");
		}

		else {

			initSpeechUtility();

			String filePath;

			if (lastRequestId == 11) {

				filePath = PluginPaths.maleTtsFile;
			}

			else {
				filePath = PluginPaths.femaleTtsFile;
			}

			// 本地合成，使用插件中的发音人资源
			speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
					initListener);
			speechSynthesizer.setParameter("engine_type", "local");
			speechSynthesizer.setParameter("engine_start", "tts");

			// Resource path of the plugin file joined with the voice name, as
			// path,voice_name=name.
			String voiceTypeId = new StringBuffer()
					.append(ResourceUtil.generateResourcePath(
							this,
							ResourceUtil.RESOURCE_TYPE.path,
							filePath))
					.append(",")
					.append("voice_name=" + getVoiceName()).toString();
			speechSynthesizer.setParameter("tts_res_path", voiceTypeId);
		}

		// The synthesizer does not take audio focus itself; the reader does through
		// AudioFocusManager.
		speechSynthesizer.setParameter("request_audio_focus", "false");
		if (contentHelper != null) {
			contentHelper.setVoiceType(newVoiceSettings);
		}

		setVoiceSpeed(voiceSpeed);

		isAudioFocused = true;

		if (!timedPause) {
			pauseReading();
		}

		else {
			resumeSpeaking();
		}

		scheduleIdleTimeout();
	}

	// 读取朗读设置，本地资源不存在时在有网的情况下改用在线朗读
	// //////////////////////////////////////////////////////////////////////////////////////////
	private void loadVoiceSettings() {
		voiceSpeed = AppPrefs.getTtsVoiceSpeed();
		boolean primaryExists = PluginUtils.isPrimaryPluginFilePresent();
		boolean secondaryExists = PluginUtils.isSecondaryPluginFilePresent();
		boolean useOnlineTTS = AppPrefs.isTtsVoiceOnline();
		Logger.debug("TTSPlayer",
				"BookReader.mSynListener.getVoiceAttr(), mVoiceSpeed="
						+ voiceSpeed);
		// Cloud when chosen or when no plugin file exists, but only with a network; a stored local
		// voice 10 or 11 then becomes cloud voice 1.
		if (useOnlineTTS || (!primaryExists && !secondaryExists)) {
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				ttsRetrying = true;
				AppPrefs.setTtsVoiceOnline(true);
				this.lastRequestId = AppPrefs.getTtsVoiceType();
				if (this.lastRequestId == 11 || this.lastRequestId == 10) {
					lastRequestId = 1;
				}
			} else {
				useOnlineTTS = false;
			}
		}
		// Local: the stored voice when its file exists, else the other file's voice, else cloud
		// voice 1. For example voice 11 with only the second plugin gives 10.
		if (!useOnlineTTS) {
			int voiceType = AppPrefs.getTtsVoiceType();
			if (voiceType == 11) {
				if (primaryExists) {
					lastRequestId = 11;
					ttsRetrying = false;
				} else if (secondaryExists) {
					lastRequestId = 10;
					ttsRetrying = false;
				} else {
					lastRequestId = 1;
					ttsRetrying = true;
				}
			} else {
				if ((voiceType != 10 && voiceType != 11)
						&& voiceOptionView != null) {
					voiceOptionView.showUnselectedState();
				}
				if (secondaryExists) {
					lastRequestId = 10;
					ttsRetrying = false;
				} else if (primaryExists) {
					lastRequestId = 11;
					ttsRetrying = false;
				} else {
					lastRequestId = 1;
					ttsRetrying = true;
				}
			}
		}
	}

	final void saveVoiceSettings() {
		AppPrefs.setTtsVoiceOnline(ttsRetrying);
		AppPrefs.setTtsVoiceSpeed(voiceSpeed);
		AppPrefs.setTtsVoiceType(lastRequestId);
		AppPrefs.commit();
	}

	// 在线/本地朗读切换
	// //////////////////////////////////////////////////////////////////////////////////////////
	final void setCloudVoice(boolean isCloud) {
		// 如果不发生改变，什么都不做
		if (isCloud == ttsRetrying && this.isAudioFocused) {
			return;
		}

		// Cloud with a network: local voices 11 and 10 map to cloud voices 0 and 1 and speech
		// restarts.
		if (isCloud && NetworkManager.getInstance().isNetworkAvailable()) {
			if (lastRequestId == 11 || lastRequestId == 10) {
				if (lastRequestId == 11) {
					lastRequestId = 0;
				} else {
					lastRequestId = 1;
				}
			}

			this.ttsRetrying = isCloud;
			this.startSpeech(false);
		}
		else {
			// Cloud asked without a network: the same mapping, then local speech when a plugin
			// file exists, or only a network message when none does.
			if (isCloud) {
				if (lastRequestId == 11 || lastRequestId == 10) {
					if (lastRequestId == 11) {
						lastRequestId = 0;
					} else {
						lastRequestId = 1;
					}
				}
				if (!PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(
							BookReader.this,
							com.evnoto.client.R.string.network_error_hint,
							Toast.LENGTH_LONG);
					return;
				}
				ToastUtil.showToastResource(
						BookReader.this,
						com.evnoto.client.R.string.tts_online_voice_disconnect_toast,
						Toast.LENGTH_LONG);
			}

			boolean primaryExists = PluginUtils
					.isPrimaryPluginFilePresent();
			boolean secondaryExists = PluginUtils
					.isSecondaryPluginFilePresent();

			// Local: no file opens the voice management screen; otherwise the chosen local voice
			// is kept if its file exists, or the other one is taken.
			if (!primaryExists && !secondaryExists) {
				openTtsManagement(true);
			} else {
				ttsRetrying = false;
				if (lastRequestId == 11
						&& primaryExists) {
					lastRequestId = 11;
				} else if (lastRequestId == 10
						&& secondaryExists) {
					lastRequestId = 10;

				} else {

					if (voiceOptionView != null) {
						voiceOptionView.showUnselectedState();
					}

					if (!primaryExists) {
						lastRequestId = 10;
					} else {
						lastRequestId = 11;
					}
				}

				startSpeech(false);
			}
		}
	}

	/**
	 * Handles a voice pick from the panel (source) or by code (op). A cloud voice needs a network
	 * and switches at once; offline it falls back to local speech. A local voice needs its plugin
	 * file, or the voice management screen opens.
	 */
	final void switchVoice(View source, ReaderAction op) {
		requestAudioFocus(true);
		ReaderAction action = null;
		if (source != null)
			action = (ReaderAction) source.getTag();
		else
			action = op;

		// 除本地男女声外均为在线发音人
		boolean isOnlineSpeaker = action != ReaderAction.LOC_VOICE_FEMALE
				&& action != ReaderAction.LOC_VOICE_MALE;

		// 发音人对应的编号
		int requestIdTemp = 1;
		// The voice items' tags: online voices 0 to 9 (VOICE_FEMALE falls to 1), LOC_VOICE_MALE 11;
		// LOC_VOICE_FEMALE yields 1, and the local branch then picks 10 or 11 by the files present.
		switch (action) {
		case VOICE_MALE:
			requestIdTemp = 0;
			break;
		case LOC_VOICE_FEMALE:
			requestIdTemp = 1;
			break;
		case VOICE_NET_XIAOLING:
			requestIdTemp = 2;
			break;
		case VOICE_NET_XIAOHUI:
			requestIdTemp = 3;
			break;
		case VOICE_NET_XIAOYING:
			requestIdTemp = 4;
			break;
		case VOICE_NET_XIAOXIN:
			requestIdTemp = 5;
			break;
		case VOICE_NET_GUANGDONG:
			requestIdTemp = 6;
			break;
		case VOICE_NET_SICHUAN:
			requestIdTemp = 7;
			break;
		case VOICE_NET_DONGBEI:
			requestIdTemp = 8;
			break;
		case VOICE_NET_HUNAN:
			requestIdTemp = 9;
			break;
		case LOC_VOICE_TYPE_XIAOLEI:
			requestIdTemp = 10;
			break;
		case LOC_VOICE_MALE:
			requestIdTemp = 11;
			break;
		default:
			break;
		}

		int newRequestId = requestIdTemp;

		if (isOnlineSpeaker) {
			if (newRequestId != lastRequestId) {
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					updateVoiceState(action);
					ttsRetrying = true;
					voiceChanged = true;
					lastRequestId = newRequestId;

					((VoiceItemView) source).showSelectedState();
					voiceOptionView = (VoiceItemView) source;

					saveVoiceSettings();
					startSpeech(false);
				} else if (PluginUtils.isAnyPluginFilePresent()) {
					ToastUtil.showToastResource(
							BookReader.this,
							com.evnoto.client.R.string.tts_online_voice_disconnect_toast,
							Toast.LENGTH_LONG);

					updateVoiceState(action);

					setCloudVoice(false);

				} else {
					ToastUtil.showToastResource(BookReader.this,
							com.evnoto.client.R.string.network_error_hint,
							Toast.LENGTH_LONG);

				}
			}

		} else {
			boolean
			hasXiaoyuResources = PluginUtils
					.isPrimaryPluginFilePresent();
			boolean
			hasYangYangResources = PluginUtils
					.isSecondaryPluginFilePresent();
			// Switches when the voice differs, or when the chosen local voice's file is missing.
			if (newRequestId != lastRequestId
					|| ((newRequestId != 11 || !hasXiaoyuResources)
							&& (newRequestId != 10 || !hasYangYangResources))) {

				if (!hasXiaoyuResources && !hasYangYangResources) {
					openTtsManagement(true);
				} else {

					ttsRetrying = false;
					if (newRequestId == 11) {
						if (!hasXiaoyuResources) {
							openTtsManagement(true);
							return;
						}
						lastRequestId = 11;
						updateVoiceState(action);
					} else if (newRequestId == 10) {
						if (!hasYangYangResources) {
							openTtsManagement(true);
							return;
						}
						lastRequestId = 10;
						updateVoiceState(action);
					} else {
						// LOC_VOICE_FEMALE (1) takes 10 when its file exists, else 11.
						if (hasYangYangResources) {
							lastRequestId = 10;
						} else {
							lastRequestId = 11;
						}
					}

					startSpeech(false);
				}
			}
		}
	}

	/**
	 * With withDialog a toast first says the local resources are missing.
	 */
	final void openTtsManagement(boolean withDialog) {
		if (withDialog) {
			ToastUtil.showToastResource(context,
					com.evnoto.client.R.string.tts_local_res_not_found,
					Toast.LENGTH_LONG);
		}
		Intent newIntent2 = new Intent(this, TTSManagement.class);
		startActivity(newIntent2);
	}

	// 获取发音人名称
	private String getVoiceName() {
		String voice = null;
		// Cloud voices by number 0 to 9; any other number falls back to voice 1's name.
		if (ttsRetrying) {
			switch (lastRequestId) {
			case 0:
				voice = "vivixiaohong";
				break;
			case 1:
				voice = "vixy";
				break;
			case 2:
				voice = "xiaoling";
				break;
			case 3:
				voice = "xiaohui";
				break;
			case 4:
				voice = "xiaorui";
				break;
			case 5:
				voice = "vixx";
				break;
			case 6:
				voice = "vixm";
				break;
			case 7:
				voice = "vixr";
				break;
			case 8:
				voice = "xiaoqian";
				break;
			case 9:
				voice = "vixqa";
				break;
			default:
				voice = "vixy";
				break;
			}

		} else {
			// Local: 10 has its own voice and every other number the other one.
			if (lastRequestId == 10) {
				voice = "xiaoyan";
			} else {
				voice = "xiaofeng";
			}
		}
		return voice;
	}

	/**
	 * Stops speech, clears the highlight and shows stopped on the panel and notification; the text
	 * splitter is reset even without a synthesizer.
	 */
	final void stopSpeaking() {
		if (speechSynthesizer != null) {
			Logger.info("zc_1", "7859...stopSpeaking()");
			speechSynthesizer.stopSpeaking();
			contentView.clearHighlight();
			isAudioFocused = false;
			if (contentHelper != null) {
				contentHelper.setPlayStatus(false, false);
			}
			TtsNotificationManager.getInstance(context).showStartState();
		}
		if (bookmarkManager != null) {
			bookmarkManager.reset();
		}
		needsRedraw = false;
		highlightIndex = -1;
	}

	/**
	 * Pauses rather than stops, so isAudioFocused stays true and speech can resume.
	 */
	public final void pauseSpeaking() {
		if (isAudioFocused && speechSynthesizer != null) {
			speechSynthesizer.pauseSpeaking();
			TtsNotificationManager.getInstance(this).showStartState();
			if (contentHelper != null) {
				contentHelper.setPlayStatus(false, false);
			}
		}
		needsRedraw = false;
		highlightIndex = -1;

		if (contentView != null) {
			contentView.clearHighlight();
		}
	}

	/**
	 * Pauses the synthesizer and at once starts it again on the current block, with the next block
	 * set as next_text.
	 */
	final void pauseReading() {
		if (ttsDialog != null && ttsDialog.isShowing()) {
			ttsDialog.dismiss();
		}
		if (isAudioFocused && speechSynthesizer != null) {
			if (loadingView != null) {
				loadingView.dismiss();
			}
			speechSynthesizer.pauseSpeaking();
			String speechText = getSpeechText(true);
			appendNextBlock();
			playText(speechText);

		}
	}

	@Override
	public void onPhoneRing() {
		if (isAudioFocused) {
			pauseSpeaking();
		}

	}

	@Override
	public void onPhoneIdle() {
		// After a call speech restarts unless the user had paused it.
		if (!isPaused && isAudioFocused) {
			pauseReading();
		}

	}

	private String getBookTitle() {
		String bookTitle = "";
		if (currentPage != null) {
			bookTitle = currentPage.getPageTitle();
			return null == bookTitle ? "" : bookTitle.trim();
		}
		return bookTitle;
	}

	/**
	 * Splits the shown page afresh and speaks its text; a paused synthesizer is stopped first.
	 * Needs a page, splitter, synthesizer and content view, or does nothing.
	 */
	public final synchronized void resumeSpeaking() {
		if (currentPage != null && bookmarkManager != null
				&& speechSynthesizer != null && null != contentView) {
			highlightPending = false;
			needsRedraw = false;
			contentView.clearHighlight();
			if (isPaused) {
				Logger.info("zc_1", "8152...pauseSpeaking()");
				speechSynthesizer.stopSpeaking();
			}
			bookmarkManager.reset();
			bookmarkManager.splitPage(currentPage);
			isAudioFocused = true;

			String speechText = getSpeechText(false);
			appendNextBlock();
			playText(speechText);
		}
	}

	public final synchronized void restartSpeech() {
		String playState = speechSynthesizer
				.getParameter("tts_play_state");
		// Returns without action only when speech is off, not paused, and the play state is
		// neither 2 nor 0.
		if (!isAudioFocused && !playState.equals("2") && !playState.equals("0")
				&& !isPaused) {
			return;
		}
		speechSynthesizer.pauseSpeaking();

		String speechText = getSpeechText(true);
		appendNextBlock();
		playText(speechText);
	}

	/**
	 * Hands the synthesizer the block after the current one as next_text. book_title is set twice,
	 * so the book name set last is what stays.
	 */
	public final synchronized void appendNextBlock() {
		if (annotationRefresher == null || speechSynthesizer == null
				|| bookmarkManager == null) {
			return;
		}

		String appendContent = null;
		appendContent = bookmarkManager.nextBlock();

		Logger.debug("TTSPlayer",
				"appendNextBlockContent() appendContent = " + appendContent);

		speechSynthesizer.setParameter("next_text", appendContent);
		speechSynthesizer.setParameter("book_title",getResources().getString(com.evnoto.client.R.string.tts_novel_type));
		speechSynthesizer.setParameter("book_title",bookName);

	}

	final boolean isFlipLayoutHidden() {
		return (flipLayout == null) || (flipLayout.getVisibility() != View.VISIBLE);
	}

	// 构造下一页的 Page 对象，必要时先排版该页内容
	final Page buildCurrentPage() {

		Page result = null;

		if ((annotationRefresher != null) && (chapterInfo != null)) {

			// The page after chapterInfo's current page index.
			int index = chapterInfo.pageIndex + 1;

			if (chapterInfo.hasPageContent(index)) {

				ChapterInfo2Rsp_PageInfo info = chapterInfo.findPage(index);

				if (info != null) {

					String title = null;
					// Only page 0 carries the chapter title; title level 2 or more drops it, and
					// for special books a missing level does too.
					if (index == 0) {
						title = chapterInfo.getChapterName();
						try{
							if (readerStatus == ReaderConstants.BOOK_TYPE_SPECIAL) {
								if (chapterInfo.getTitleLevel() == null || Integer.parseInt(chapterInfo.getTitleLevel()) >= 2) {
									title = null;
								}
							}else {
								if (chapterInfo.getTitleLevel() != null && Integer.parseInt(chapterInfo.getTitleLevel()) >= 2) {
									title = null;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					String html = info.getContent();

					// A page is parsed once; the layout is kept on the page info.
					if (info.getRenderer() == null && html != null) {

						ParseOptions opt = ParseOptions.PARSE_MEB_BOOK;

						// 特殊字符替换为空格后再排版
						LayoutContent content = contentView
								.getLayoutView()
								.parseHtmlDocument(
										html.replaceAll(
												"[\\ue618\\ue011\\ue10b]",
												" "),
										opt,
										true,
										info.getOffset(),
										title, true);

						annotationRefresher.renderChapter(
								chapterInfo.getChapterId(), bookId2, content,
								readerStatus == ReaderConstants.BOOK_TYPE_SPECIAL, bookInfoCache);

						info.setRenderer(content);
					}

					result = annotationRefresher.createChapterPage(chapterInfo, index);
				}

			}

			// 当前章节已读完，取下一章的第一页
			else if ((nextChapter != null) || (cachedChapter != null)) {

				ChapterInfo2Rsp info2 = nextChapter;

				String title = chapterInfo.getNextChapterId();

				if (info2 == null) {

					info2 = cachedChapter;
				}

				// The held chapter is used only when it is chapterInfo's next chapter.
				if ((title != null)
						&& (title.equalsIgnoreCase(info2.getChapterId()))) {

					ChapterInfo2Rsp_PageInfo firstPage = info2.findPage(0);

					if (firstPage != null) {

						String chapterTitle = info2.getChapterName();

						try{
							if (readerStatus == ReaderConstants.BOOK_TYPE_SPECIAL) {
								if (info2.getTitleLevel() == null || Integer.parseInt(info2.getTitleLevel()) >= 2) {
									chapterTitle = null;
								}
							}else {
								if (info2.getTitleLevel() != null && Integer.parseInt(info2.getTitleLevel()) >= 2) {
									chapterTitle = null;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

						String html = firstPage.getContent();

						if (firstPage.getRenderer() == null
								&& html != null) {

							ParseOptions opt = ParseOptions.PARSE_MEB_BOOK;

							LayoutContent content = contentView
									.getLayoutView().parseHtmlDocument(
											html.replaceAll(
													"[\\ue618\\ue011\\ue10b]",
													" "),
											opt,
											true,
											0,
											chapterTitle, true);

							annotationRefresher
									.renderChapter(info2.getChapterId(), bookId2,
											content,
											readerStatus == ReaderConstants.BOOK_TYPE_SPECIAL,
											bookInfoCache);
							firstPage.setRenderer(content);
						}

						result = annotationRefresher
								.createChapterPage(info2, 0);
					}
				}
			}
		}

		return result;
	}

	private DownloadItem getPreBook() {

		DownloadItem form = null;

		// The record is reloaded only when one is already held. The result is non-null only when
		// localPath contains "pre_".
		if (bookForm != null) {

			bookForm = DownloadFascicleDao.getInstance().getDownloadWithFascicles(
					contentId);

			String vt = bookForm.localPath;

			if ((vt != null) && (vt.contains("pre_"))) {

				form = bookForm;
			}
		}

		return form;
	}

	/**
	 * Code 0401 selects the local male voice and 0402 the local female one, after switching to
	 * local speech.
	 */
	public final void onVoiceCodeChanged(String action) {
		if (contentHelper == null && !this.isAudioFocused){
			startSpeech(false);
		}
		if(contentHelper != null){
			contentHelper.hideSelectPanel();
		}

		setCloudVoice(false);

		if ("0401".equals(action)) {
			switchVoice(null, ReaderAction.LOC_VOICE_MALE);
		} else if ("0402".equals(action)) {
			switchVoice(null, ReaderAction.LOC_VOICE_FEMALE);
		}
	}
    /**
     * Message what of the speech timeout on ttsMessageHandler.
     */
    private static final int msg_cancel_time_idle = 3;
    ChapterInfo2Rsp chapterInfoCache4;
    long listeningDurationMs;
    /**
     * Timer option in use; null when no timer runs.
     */
    ReaderAction listeningTimerMode;
    boolean ttsSuspended;
    /**
     * Set when the user paused speech; it blocks the resume on regained audio focus.
     */
    boolean readingPaused = false;
    int currentOffset;
    ReaderAction selectedAction;
    boolean recentlyReadVisible;
    boolean notesChanged;
    /**
     * Image urls already requested, so each one is fetched once.
     */
    List requestedUrls;
    boolean hasAutoFetch;
    private boolean isIdleTimerPending;
    boolean isTtsStarting;
    boolean ttsResumeEnabled;
    boolean finishing;
    CountdownListener listeningCallback = new ListeningProgressListener(this);

    // Shows the notice that the reader is already at the first chapter.
    final void showFirstPageDialog() {
        if (dialog2 == null) {
            final String message = instance.getResources().getString(
                    R.string.readlocal_first_chapter);
            LayoutInflater mFactory = LayoutInflater.from(context);
            View layout = mFactory.inflate(R.layout.bookstore_dialog, null);
            TextView title = (TextView) layout.findViewById(R.id.TitleText);
            title.setTextColor(ThemeResources.getThemeColor(R.color.blue));
            title.setText(context.getResources().getString(R.string.book_reader_fist_page_title));
            TextView Dialogtext = (TextView) layout.findViewById(R.id.DialogText);
            Dialogtext.setTextColor(ThemeResources.getThemeColor(R.color.black));
            RelativeLayout mDialogLinearLayoutcheckbox = (RelativeLayout) layout
                    .findViewById(R.id.DialogLinearLayout_checkbox);
            TextView dialog_text_checkbox = (TextView) layout.findViewById(R.id.DialogText_checkbox);
            dialog_text_checkbox.setTextColor(ThemeResources.getThemeColor(R.color.black));
            Dialogtext.setText(message);
            mDialogLinearLayoutcheckbox.setVisibility(View.GONE);
            dialog2 = new ReaderDialog(context, 2);
            dialog2.addTitleView(layout);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setPositiveButton(R.string.readlocal_confirm, new DialogDismissClickListener(this))
                    .setNegativeButton(R.string.readlocal_cancel, new DialogExitClickListener(this));
            dialog2.setOnCancelListener(new DialogExitCancelListener(this));
        }

        if (!dialog2.isShowing()) {
            dialog2.show();
        }
    }

    public final boolean isChapterListReady() {
        return chapterListView != null ? ChapterListViewBook.sScrollEnabled : true;
    }

    public final boolean isPlayerActive() {
        return chapterBodyView != null && !chapterBodyView.isRendering();
    }

    // Registers the speech service with its app id and server address.
    final boolean initSpeechUtility() {
        SpeechUtility.createUtility(this,
                new StringBuffer().append("appid=YOUR_APP_ID")
                        .append(new StringBuilder(",besturl_search=0,server_url=")
                                .append("http://tts.example/msp.do").toString()).toString());
        return true;
    }

    public final boolean isRecentlyReadShown() {
        return recentlyReadManager != null && recentlyReadVisible;
    }

    /**
     * Cancels a running note load and starts another; bookNotesLoaded is set when the load starts,
     * not when it ends.
     */
    public final void reloadBookNotes() {
        if (bookNoteLoader != null) {
            bookNoteLoader.cancel();
            bookNoteLoader = null;
        }

        bookNotesLoaded = true;
        notesChanged = false;
        bookNoteLoader = new BookNoteLoader(this, contentId, new BookNoteLoadCallback(this));
    }

    private static void applyPageAnnotations(Page page, List notes) {
        if (page != null && page.getPageContent() != null) {
            applyNoteAnnotations(page.getPageContent(), notes);
        }
    }

    // Attaches the notes that overlap the page's text range as annotations.
    private static void applyNoteAnnotations(com.neusoft.reader.core.Page page, List notes) {
        page.clearExtraAnnotations();
        if (notes != null) {
            String chapterId = page.getChapterId();
            // Page and note ranges are compared in one offset system: a note from 90 to 110 on a
            // page from 100 to 200 overlaps, since 100 < 110 and 200 > 90.
            int pageStart = page.transformOffset(page.getOffset(), true);
            int pageEnd = page.transformOffset(page.getContentLength() + page.getOffset(), true);
            for (BookNote note : (List<BookNote>) notes) {
                if (note.getChapterId() != null && note.getChapterId().equalsIgnoreCase(chapterId)) {
                    int noteStart = note.getStartPosition();
                    int noteEnd = note.getEndPosition();
                    if (pageStart < noteEnd && pageEnd > noteStart) {
                        // Note positions are turned back into page offsets for the annotation.
                        int annotationStart = page.transformOffset(noteStart, false);
                        int annotationEnd = page.transformOffset(noteEnd, false);
                        BookNoteAnnotation annotation = new BookNoteAnnotation(note.getNoteId(),
                                annotationStart, annotationEnd, note.getDigestText(), note.getNoteContent());
                        annotation.setRelatedData(note);
                        page.addExtraAnnotion(annotation);
                    }
                }
            }
        }

        // Marked filled even with no notes, so updatePageFlip does not fill it again.
        page.setHasFillExtraAnt(true);
    }

    public final boolean hasBookNotesLoaded() {
        return bookNotesLoaded;
    }

    public final void removeBookNote(BookNote bookNote) {
        if (bookNotes != null && bookNote != null && bookNotes.contains(bookNote)) {
            bookNotes.remove(bookNote);
            refreshNoteView();
            notesChanged = true;
            if (chapterListView != null) {
                chapterListView.importBooknotes("0");
            }
        }
    }

    public final String findNoteContent(String chapterId, int startPos, int endPos) {
        if (bookNotes == null || bookNotes.size() == 0) {
            return null;
        }
        Iterator iterator = bookNotes.iterator();
        while (iterator.hasNext()) {
            BookNote item = (BookNote) iterator.next();
            if (chapterId != null && chapterId.equalsIgnoreCase(item.getChapterId())
                    && (startPos == item.getStartPosition())
                    && (endPos == item.getEndPosition())) {
                return item.getNoteId();
            }
        }
        return null;
    }

    /**
     * New notes go first; the chapter list imports them again.
     */
    public final void addBookNote(BookNote bookNote) {
        if (bookNotes == null) {
            bookNotes = new ArrayList();
        }
        if (!bookNotes.contains(bookNote)) {
            bookNotes.add(0, bookNote);
            refreshNoteView();
            notesChanged = true;
            if (chapterListView != null) {
                chapterListView.importBooknotes("0");
            }
        }
    }

    /**
     * Updates the note with this id and moves it to the front; an unknown id changes nothing.
     */
    public final void updateBookNote(String noteId, String digest, String noteText) {
        if (noteId != null && bookNotes != null) {

            if (null == bookNotes) {
                bookNotes = new ArrayList();
            }
            Iterator iterator = bookNotes.iterator();
            BookNote note;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                note = (BookNote) iterator.next();
            } while (!noteId.equalsIgnoreCase(note.getNoteId()));
            note.setDigestText(digest);
            note.setNoteContent(noteText);
            bookNotes.remove(note);
            bookNotes.add(0, note);
            refreshNoteView();
            if (chapterListView != null) {
                chapterListView.importBooknotes("0");
            }
        }
    }

    public final void deleteBookNote(BookNote bookNote) {
        if (bookNote != null) {
            if (bookNotes == null) {
                bookNotes = new ArrayList();
            }

            if (bookNotes != null) {
                if (bookNotes.contains(bookNote)) {
                    bookNotes.remove(bookNote);
                    refreshNoteView();
                    if (chapterListView != null) {
                        chapterListView.importBooknotes("0");
                    }
                }
            }
        }
    }

    /**
     * Applies the notes to the current page again and redraws: during a flip the next slot too,
     * otherwise through updatePageFlip.
     */
    final void refreshNoteView() {
        if (annotationRefresher != null) {
            annotationRefresher.clearAnnotations();
        }

        applyPageAnnotations(currentPage, bookNotes);
        if (PageBitmapCache.getInstance() != null) {
            if (pageFlipWidget != null && !pageFlipWidget.isIdle()) {
                contentView.renderPage(PageBitmapCache.getInstance().getPage(currentPageIndex));
                Page nextPage = (Page) PageBitmapCache.getInstance()
                        .getPage(PageFlipDirection.NEXT).getTag();
                applyPageAnnotations(nextPage, bookNotes);
                contentView.drawPage(
                        PageBitmapCache.getInstance().getPage(PageFlipDirection.NEXT), nextPage, true);
            } else {
                contentView.renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.NEXT));
                updatePageFlip(true);
            }
        }

        contentView.refresh();
    }

    public final List getBookNotes() {
        return bookNotes;
    }

    public final boolean hasNotesChanged() {
        return notesChanged;
    }

    public final BookNote getCurrentNote() {
        return bookNote;
    }

    final void resumeAfterTts() {
        if (!isClearing) {
            finishing = false;
            if (firstPageShown) {
                repaginate();
            }
        }
    }

    // Starts a request for the url unless one was already made; returns whether it was started.
    public final boolean requestUrl(String url) {
        if (requestedUrls == null) {
            requestedUrls = new ArrayList<>();
        }
        boolean requested;
        if (!requestedUrls.contains(url)) {
            requestedUrls.add(url);
            DownloadPresenter presenter = new DownloadPresenter(bookHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            presenter.sendRequest(bundle);
            requested = true;
        } else {
            requested = false;
        }
        return requested;
    }

    /**
     * Takes audio focus, listens to the notification buttons and starts speech; on first use with
     * no plugin file it asks first instead.
     */
    final void startTts() {
        isTtsStarting = false;
        requestAudioFocus(true);
        TtsNotificationManager.getInstance(context).addListener(bookPresenter);
        Logger.info("reader_tts", "startTTS");

        // On the first use without any voice plugin, offer to pick one before reading.
        if (AppPrefs.isTtsFirstRead()) {
            AppPrefs.clearTtsFirstRead();
            AppPrefs.commit();
            if (!PluginUtils.isAnyPluginFilePresent()) {
                TtsFirstReadDialog ttsFirstReadDialog = new TtsFirstReadDialog(this);
                progressDialog = new ReaderDialog(this, 2);
                progressDialog.addTitleView(ttsFirstReadDialog)
                        .setPositiveButton(R.string.tts_first_read_dialog_ok, new SettingsResetClickListener(this))
                        .setNegativeButton(R.string.tts_first_read_dialog_cancel, new SettingsCloseClickListener(this));
                progressDialog.setCancelable(true);
                progressDialog.show();
                return;
            }
        }

        startSpeech(false);
    }

    public static BookReader getInstance2() {
        return instance;
    }

    public final boolean isClearing() {
        return isClearing;
    }

    // Restarts the 15 second idle timeout.
    public final void scheduleIdleTimeout() {
        if (ttsMessageHandler != null) {
            // Removing first keeps only one timeout pending.
            ttsMessageHandler.removeMessages(msg_cancel_time_idle);
            ttsMessageHandler.sendEmptyMessageDelayed(msg_cancel_time_idle, 15000L);
        }
    }

    public final void cancelIdleTimeout() {
        if (ttsMessageHandler != null) {
            ttsMessageHandler.removeMessages(msg_cancel_time_idle);
            isIdleTimerPending = false;
        }
    }

    public final void stopListeningTimer() {
        if (listeningBookManager != null) {
            listeningBookManager.stop();
        }

        if (contentHelper != null) {
            contentHelper.resetTimerView();
        }

        ReaderAction previousMode = listeningTimerMode;
        if (contentHelper != null) {
            contentHelper.setTimerVoiceType(previousMode);
        }

        listeningTimerMode = null;
        hasAutoFetch = false;
    }

    /**
     * Marks the colors of every held chapter to be rebuilt.
     */
    final void recycleChapterInfos() {
        if (currentChapter != null) {
            currentChapter.markColorsDirty();
        }

        if (chapterInfo != null) {
            chapterInfo.markColorsDirty();
        }

        if (fallbackChapterInfo != null) {
            fallbackChapterInfo.markColorsDirty();
        }

        if (chapterInfoCache4 != null) {
            chapterInfoCache4.markColorsDirty();
        }

        if (nextChapter != null) {
            nextChapter.markColorsDirty();
        }

        if (cachedChapter != null) {
            cachedChapter.markColorsDirty();
        }

        if (cachedChapterInfo != null) {
            cachedChapterInfo.markColorsDirty();
        }
    }

    public final void setVoiceSwitcher(VoiceItemView localVoice) {
        this.voiceOptionView = localVoice;
    }

    /**
     * The previously selected item is unmarked, or shown in its local state for a local voice,
     * unless it is the one picked now.
     */
    private void updateVoiceState(ReaderAction voiceId) {
        if (voiceOptionView != null && voiceOptionView.getTag() != voiceId) {
            Object currentTag = voiceOptionView.getTag();
            if (currentTag != ReaderAction.LOC_VOICE_FEMALE && currentTag != ReaderAction.LOC_VOICE_MALE) {
                voiceOptionView.showUnselectedState();
            } else {
                voiceOptionView.showLocalVoiceState();
            }
        }
    }

    final void requestAudioFocus(boolean preferTts) {
        AudioFocusManager.getInstance(getApplicationContext()).requestAudioFocus(preferTts);
        if (preferTts) {
            // Taking focus for speech is also announced by broadcast.
            AudioFocusManager.getInstance(context).broadcast("action_audiofucusnamager_getcom.evnoto.client");
        }
    }

    protected final void onTtsRequested() {
        startTts();
    }

    // Sets the listening countdown for the chosen timer option; the last option cancels it.
    static void applyListeningTimer(BookReader reader, ReaderAction mode) {
        // The durations are 10, 30, 60, 120, 20 and 90 minutes; for example, 600000 ms is
        // 10 × 60 × 1000.
        switch (mode) {
            case TIMER10:
                reader.listeningDurationMs = 600000L;
                break;
            case TIMER30:
                reader.listeningDurationMs = 1800000L;
                break;
            case TIMER60:
                reader.listeningDurationMs = 3600000L;
                break;
            case TIMER120:
                reader.listeningDurationMs = 7200000L;
                break;
            case TIMER20:
                reader.listeningDurationMs = 1200000L;
                break;
            case TIMER90:
                reader.listeningDurationMs = 5400000L;
                break;
            case TIMER0:
                reader.stopListeningTimer();
                return;
            default:
                break;
        }
        // One countdown is reused; a new pick restarts it with the new duration.
        if (reader.listeningBookManager == null) {
            reader.listeningBookManager = new CountdownTimer();
        }
        reader.listeningBookManager.setListener(reader.listeningCallback);
        reader.listeningBookManager.startCountdown(reader.listeningDurationMs);
        reader.listeningTimerMode = mode;
    }

    // Pauses reading when audio focus is lost and resumes it when focus comes back.
    static void handleAudioFocusIntent(BookReader reader, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc")) {
                Logger.info("reader_focus", "LOSE_FOCUS=7454=" + reader.isAudioFocused);
                if (reader.isAudioFocused) {
                    reader.pauseReading();
                }
            } else if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc")) {
                Logger.info("reader_focus", "GET_FOCUS=7463=" + reader.isAudioFocused);
                if (reader.speechSynthesizer != null) {
                    String playState = reader.speechSynthesizer.getParameter("tts_play_state");
                    // Resumes only when the play state is not 2 or 1, the user did not pause,
                    // speech is on and not suspended.
                    if (!playState.equals("2") && !playState.equals("1") && !reader.readingPaused
                            && reader.isAudioFocused && !reader.ttsSuspended) {
                        reader.ttsResumeEnabled = false;
                        reader.resumeSpeaking();
                        reader.ttsResumeEnabled = true;
                    }
                }
            }
        }
    }

    static void checkLoginAndSync(BookReader reader) {
        // Syncs user data only online and signed in.
        if (NetworkManager.getInstance().isConnected() && LoginModel.isLoggedIn()) {
            new UserDataSync(reader, new UserDataSyncCallback(reader));
        }
    }

    private void superFinish() {
        super.finish();
    }

    /**
     * Cached pages depend on the font and the layout settings, so they are dropped whenever one of
     * them or the chapter changes.
     */
    final void clearChapterCache() {
        if (chapterCache != null) {
            chapterCache.clear();
        }
    }

    /**
     * @return true when the reading page is visible, that is the chapter list is closed
     */
    public final boolean isReaderPageShown() {
        return chapterBodyView == null || !chapterBodyView.isChapterListOpen();
    }

    final void hideNoteLoadingProgress() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    public final boolean isPaused() {
        return isPaused;
    }

    /**
     * Like LocalBookReader.getTtsText, the shown page is split into blocks on first use.
     * @param fromCurrent true to read the current sentence again, false to move to the next one
     * @return the text to speak, or null when there is no page or text manager
     */
    final String getSpeechText(boolean fromCurrent) {
        if (bookmarkManager == null || currentPage == null) {
            return null;
        }
        if (bookmarkManager.currentPage == null) {
            bookmarkManager.splitPage(currentPage);
        }
        return fromCurrent ? bookmarkManager.readCurrent(currentPage) : bookmarkManager.readNext(currentPage);
    }

    /**
     * @param forSpeech true for the text at the speech position, false for the whole page
     */
    final String getPageText(boolean forSpeech) {
        if (forSpeech) {
            return getSpeechText(true);
        }
        if (currentPage == null || currentPage.getPageContent() == null) {
            return null;
        }
        return currentPage.getPageContent().getPageCharacterContent();
    }

    /**
     * Saves the night theme flag; the views are switched by applyDisplayMode.
     */
    static void saveNightMode(boolean night) {
        AppPrefs.setNightTheme(night);
        AppPrefs.commit();
    }

    /**
     * Applies the four spacing values of a layout preset and lays the pages out again.
     */
    final void applySpacing(float lineScale, float paragraphScale, float vertical, float horizontal) {
        clearChapterCache();
        lineSpacingScale = lineScale;
        paragraphSpacingScale = paragraphScale;
        verticalSpace = vertical;
        horizontalSpace = horizontal;
        contentView.setLineSpace(lineScale);
        contentView.setParagraphSpace(paragraphScale);
        contentView.setVerticalSpace(vertical);
        contentView.setHorizontalSpace(horizontal);
        AppPrefs.setLineSpace(lineScale);
        AppPrefs.setParagraphSpace(paragraphScale);
        AppPrefs.setVerticalSpace(vertical);
        AppPrefs.setHorizontalSpace(horizontal);
        AppPrefs.commit();
        repaginate();
    }

    /**
     * Enables the font size buttons of the display settings within the sizes changeFontSize
     * allows, 12 to 35.
     */
    final void updateFontSizeButtons() {
        if (displaySettingView != null) {
            displaySettingView.setFontButtonEnabled(ReaderAction.INCREASEBUTTON, fontSize < 35);
            displaySettingView.setFontButtonEnabled(ReaderAction.DECREASEBUTTON, fontSize > 12);
        }
    }

    /**
     * Lays the current chapter out again after a layout setting changed, keeping the reading
     * position: pageIndex -2 makes parseContent find the page from the offset, laid out forwards.
     */
    final void repaginate() {
        clearChapterCache();
        // Shared layout data is reset before the chapter is laid out again.
        ContentDisplayView.resetLayoutCache();
        if (currentChapter == null || annotationRefresher == null) {
            return;
        }
        chapterInfo = currentChapter;
        pageOffset = getCurrentOffset();
        pageIndex = -2;
        pageDirection = 1;
        parseContent();
    }

    /**
     * Redraws the shown pages and the menus in the current theme.
     */
    final void refreshTheme() {
        if (annotationRefresher != null) {
            if (AppPrefs.isNightTheme()) {
                annotationRefresher.enableReverseColor();
            } else {
                annotationRefresher.disableReverseColor();
            }
        }
        if (contentView != null && PageBitmapCache.getInstance() != null && !PageBitmapCache.getInstance().isEmpty()) {
            contentView.renderPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
            updatePageFlip(true);
        }
        if (toolsBar != null) {
            toolsBar.refreshTheme();
        }
    }

    /**
     * Moves to the next page of the chapter; after its last page the next chapter is loaded.
     */
    final void goToNextPage() {
        if (annotationRefresher == null) {
            return;
        }
        Page next = annotationRefresher.getNextPage();
        // The pager returns the same page, or null, at the chapter end.
        if (next != null && next != currentPage) {
            currentPage = next;
            contentView.setCurrentPage(next);
            updatePageBookmarkState();
        } else {
            moveToNextChapter();
        }
    }

    /**
     * Moves to the previous page of the chapter; before its first page the previous chapter is
     * loaded at its last page.
     */
    final void goToPreviousPage() {
        if (annotationRefresher == null) {
            return;
        }
        Page previous = annotationRefresher.getPrePage();
        if (previous != null && previous != currentPage) {
            currentPage = previous;
            contentView.setCurrentPage(previous);
            updatePageBookmarkState();
        } else {
            // -1 asks moveToPreviousChapter for the previous chapter's last page.
            pageIndex = -1;
            moveToPreviousChapter();
        }
    }

    /**
     * Draws the current page into the cache slot of the flip direction before the flip animation
     * shows it.
     */
    final void prepareFlipPage(int direction) {
        if (contentView != null && currentPage != null && PageBitmapCache.getInstance() != null) {
            contentView.drawPage(PageBitmapCache.getInstance().getPage(direction), currentPage, true);
        }
    }

    /**
     * Takes the intent set by setLaunchIntent; it is handled once.
     */
    final void prepareNewIntent() {
        hasIntent = false;
    }

    /**
     * The chapter picked in the list is being opened.
     */
    final void beginIntentHandling() {
        isJumping = true;
    }

    final void endIntentHandling() {
        intent = null;
        isJumping = false;
    }

    /**
     * Shows the page at a character offset of the chapter being read. toEnd opens its last page,
     * and fromOld converts an offset stored by an older layout first.
     */
    final void jumpToPosition(int offset, boolean toEnd, boolean fromOld) {
        if (annotationRefresher == null) {
            return;
        }
        // Direction 1 lays the page out forwards from the offset.
        Page page = annotationRefresher.seekToOffset(offset, toEnd, 1, fromOld);
        if (page != null) {
            currentPage = page;
            refreshPage();
        }
    }

    /**
     * The option to keep the book on the shelf at its last position when leaving it.
     */
    final void updateOption(boolean checked) {
        autoBookmark = checked;
    }

    /**
     * Listening mode: the end of the book stops the listening timer and speech.
     */
    final void setReadingMode(boolean enabled) {
        isListening = enabled;
    }

    /**
     * Keeps the shown position as the book's local reading record, as the other readers do,
     * and sends it as the book's system bookmark (request 5) for a
     * signed-in user: the shown chapter's id (a page's own chapterId holds the chapter's name).
     * overwrite replaces a newer one the server holds, as when leaving the book.
     */
    final void addSystemBookmark(boolean overwrite) {
        if (contentId == null || currentPage == null || currentChapter == null) {
            return;
        }
        // The local record is written even offline or signed out.
        SystemBookmarkDao.getInstance().saveBookmark(contentId, bookName, 1, currentChapter.getChapterId(),
                currentChapter.getChapterName(), smallLogoUrl, bigLogoUrl, getCurrentOffset(), null, authorName);
        if (!LoginModel.isSessionValid() || !NetworkManager.getInstance().isNetworkAvailable()) {
            return;
        }
        dispatchPresenterRequest(5, contentId, currentChapter.getChapterId(), getCurrentOffset(),
                overwrite ? 1 : 0);
    }

    /**
     * Puts the book on the shelf at the shown position. The local shelf row is always written;
     * syncServer also sends it to the user's server shelf.
     */
    final void addToBookShelf(boolean syncServer) {
        if (contentId == null) {
            return;
        }
        String chapter = currentChapter != null ? currentChapter.getChapterId() : toDisplayChapterId;
        String chapterName = currentChapter != null ? currentChapter.getChapterName() : null;
        int position = getCurrentOffset();
        if (syncServer) {
            new BookmarkManager(getApplicationContext()).addBookmark(contentId, position, chapter, true);
        }
        ShelfBookmarkDao.getInstance().upsertBookmark(contentId, bookName, 1, chapter, chapterName,
                bigLogoUrl, position, null, Integer.valueOf(0));
        if (toolsBar != null && toolsBar.titleBar != null) {
            toolsBar.titleBar.setAddToBookshelfState(true);
        }
    }

    /**
     * A downloaded book file is laid out as a MEB book.
     */
    private ParseOptions buildReadParameter() {
        return ParseOptions.PARSE_MEB_BOOK;
    }

    /**
     * A downloaded book has a position to go back to once it has been read; -1 means never read.
     */
    private boolean hasBookmarkToRestore() {
        return bookForm != null && bookForm.lastReadPosition != -1;
    }

    /**
     * Draws currentPage into the shown slot of the flip cache and redraws the reader; the wait
     * dialog of a chapter change closes with it.
     */
    final void refreshPage() {
        if (currentPage == null || contentView == null) {
            return;
        }
        dismissDialogs();
        contentView.setCurrentPage(currentPage);
        if (dbHelper != null) {
            dbHelper.setCurrentPage(currentPage);
        }
        if (PageBitmapCache.getInstance() != null) {
            contentView.drawPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT), currentPage, true);
        }
        contentView.refresh();
        // From now on touches and settings changes act on the page.
        firstPageShown = true;
        updatePageBookmarkState();
    }

    /**
     * Asks the book file for the chapter to display (request type 100), once.
     */
    private void requestChapter() {
        if (bookInfoCache == null) {
            return;
        }
        readState = ReaderState.EWaitingData;
        // Queued so the chapter moves know it is already requested.
        chapterQueue.add(toDisplayChapterId);
        bookInfoCache.requestChapter(toDisplayChapterId, 100);
    }

    /**
     * The chapter waited for is in currentChapter: it is composed and shown.
     */
    private void onChapterInfoReady() {
        chapterInfo = currentChapter;
        sinkOnlineData();
    }

    /**
     * Starts downloading the whole book through the download manager.
     */
    final void downloadChapter() {
        HashMap map = new HashMap();
        map.put("contentID", contentId);
        map.put("contentType", "1");
        map.put("contentName", bookName);
        map.put("authorName", authorName);
        map.put("bigLogo", bigLogoUrl);
        map.put("chargeMode", chargeMode2);
        map.put("firstChapterId", toDisplayChapterId);
        ArrayList contents = new ArrayList();
        contents.add(DownloadContentController.buildContentData(map, 1));
        Bundle datas = new Bundle();
        datas.putSerializable("datas", contents);
        datas.putInt("DownloadType", 1);
        datas.putString("imageUrl", bigLogoUrl);
        datas.putString("contentType", "1");
        DownloadContentController.getInstance(this).startRequest(datas);
    }

    /**
     * Warns once per image when less than 1 MB of storage is left.
     */
    final void checkFreeMemory() {
        if (StorageUtil.getFreeSpace() < 1048576L && uiHandler != null) {
            uiHandler.post(new LowSpaceNotifier(this));
        }
    }

    /**
     * 设置整本Cover: the cover is shown before the first chapter when its image is large enough.
     */
    final void setWholeCoverImage() {
        showCover = true;
        coverAvailable = isCoverLargeEnough();
    }

    /**
     * Refreshes the title bar's shelf state for the chapter now read.
     */
    final void initMenu() {
        updateBookmarkState();
    }

    /**
     * The download item of the more panel is hidden for free books (charge mode "0").
     */
    final void updateBuyItem() {
        if (moreView != null && chargeMode2 != null) {
            moreView.setButtonVisibility(ReaderAction.DOWNLOAD, "0".equals(chargeMode2) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Opens a page of the chapter shown, by its page index.
     */
    final void goToPage(int index) {
        if (currentChapter == null) {
            return;
        }
        chapterInfo = currentChapter;
        pageIndex = index;
        pageOffset = 0;
        pageDirection = 1;
        parseContent();
    }

    /** Progress chosen while a page turn is locked; -1 when none. */
    int bufferedProgress = -1;

    final void bufferTurnReadProgress(int percent) {
        bufferedProgress = percent;
    }

    /**
     * Ends a running flip before the chapter changes.
     */
    final void finalizePageTurning() {
        if (pageFlipWidget != null && !pageFlipWidget.isIdle()) {
            pageFlipWidget.cancelFlip();
        }
        pendingPageTurn = false;
    }

    /**
     * The chapter moved to next opens at its first page.
     */
    final void delayLoad() {
        pageIndex = 0;
        pageOffset = 0;
    }

    /**
     * The first-chapter notice was confirmed: waiting ends on what is shown, or the reader closes
     * when nothing is.
     */
    final void loadDataFinished() {
        readState = ReaderState.EIdle;
        dismissDialogs();
        hideFlipLayout();
        if (currentPage == null) {
            finish();
        }
    }

    /**
     * The listening timer ran out: the timer view goes back to no timer.
     */
    final void onListeningTimeout() {
        hasAutoFetch = false;
        listeningTimerMode = null;
        if (contentHelper != null) {
            contentHelper.resetTimerView();
            contentHelper.setPlayStatus(false, false);
        }
    }

    /**
     * Loads the ids of the books on the user's server shelf into bookShelfChapters.
     */
    final void getBookShelfChapterIds() {
        new com.obletec.bplusc.reader.FavoriteBooksLoader(this, new BookListLoadListener(this));
    }

    /**
     * A long press goes to the page content first; true when it took it (text selection starts).
     */
    final boolean handleLongPress(MotionEvent e) {
        return currentPage != null && currentPage.isTouchable() && currentPage.dispatchTouch(e);
    }

    /**
     * Text selection mode: touches go to the selection handles instead of the page flip.
     */
    final void beginTextSelection() {
        animationEnabled = true;
        if (contentView != null) {
            contentView.setAnimationEnabled(true);
        }
    }

    /**
     * Selection by swiping: the next move picks the handle to drag.
     */
    final void prepareShareGuide() {
        beginTextSelection();
        swipeArmed = true;
    }

    /**
     * Sizes the flip cache and the flip widget to the measured page.
     */
    final void initView() {
        // Before layout the widget reports 0, so the recorded screen size is used.
        int width = pageFlipWidget.getWidth() > 0 ? pageFlipWidget.getWidth() : screenWidth;
        int height = pageFlipWidget.getHeight() > 0 ? pageFlipWidget.getHeight() : screenHeight;
        new PageBitmapCache(width, height);
        pageFlipWidget.setPageSize(width, height);
    }

    /**
     * Splits the page in thirds each way: the middle opens the menu, the upper left part turns
     * back and the lower right part turns forward.
     */
    final void updateLayout() {
        int w = pageFlipWidget.getWidth() > 0 ? pageFlipWidget.getWidth() : screenWidth;
        int h = pageFlipWidget.getHeight() > 0 ? pageFlipWidget.getHeight() : screenHeight;
        // For a 900 by 1500 page the middle runs from 300 to 600 across and 500 to 1000 down.
        centerRect = new Rect(w / 3, h / 3, w * 2 / 3, h * 2 / 3);
        pageFlipWidget.updateRects(new Rect(0, 0, w / 3, h / 3), new Rect(w / 3, 0, w * 2 / 3, h / 3),
                new Rect(w * 2 / 3, h / 3, w, h * 2 / 3), new Rect(w / 3, h * 2 / 3, w * 2 / 3, h));
    }

    /**
     * Gives the layout the stored reading settings before the first chapter is laid out.
     */
    final void chapterAdapt() {
        if (fontSize > 0) {
            contentView.setFontSize(fontSize);
        }
        contentView.setLineSpace(lineSpacingScale);
        contentView.setParagraphSpace(paragraphSpacingScale);
        contentView.setVerticalSpace(verticalSpace);
        contentView.setHorizontalSpace(horizontalSpace);
        fontName = AppPrefs.getFontName();
        if (fontName != null) {
            contentView.setFontName(fontName);
        }
        // Night mode uses theme 5 instead of the day theme.
        contentView.setTheme(nightMode ? 5 : baseLevel);
    }

    /**
     * Applies the page turn mode and shows the current page again.
     */
    final void resumePage(int mode) {
        setFlipMode(mode);
        if (currentPage != null) {
            refreshPage();
        }
    }

    /**
     * Online speech failed again and again: it is stopped and the error count starts over.
     */
    final void releaseOnlineTts() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        retryCount = 0;
        isAudioFocused = false;
        if (contentHelper != null) {
            contentHelper.setPlayStatus(false, false);
        }
    }

    final void clearSpeechSynthesizer() {
        speechSynthesizer = null;
    }

    final void clearListeningBookManager() {
        listeningBookManager = null;
    }

    /**
     * A page holding only an image has nothing to read, so reading goes on with the next page.
     */
    final void checkIsShowContImg() {
        if (isAudioFocused && currentPage != null && currentPage.isImageContent()) {
            goToNextPage();
        }
    }

    /**
     * Shows in the speech panel and notification whether speech is playing.
     */
    final void refreshTtsState() {
        boolean playing = isAudioFocused && !isPaused;
        if (contentHelper != null) {
            contentHelper.setPlayStatus(playing, ttsStarted);
        }
        if (playing) {
            TtsNotificationManager.getInstance(this).showPauseState();
        } else {
            TtsNotificationManager.getInstance(this).showStartState();
        }
    }

    /**
     * A chapter read from the book file: the one waited for is shown, a neighbour (101 previous,
     * 102 next) is kept for the page turn.
     */
    final void processFlipPage(NewsArticle article, int type) {
        if (article == null) {
            return;
        }
        ChapterInfo2Rsp csp = new ChapterInfo2Rsp();
        fillPageRspInfo(csp, article);
        if (chapterQueue != null) {
            // The answer for this chapter is no longer pending.
            chapterQueue.remove(csp.getChapterId());
        }
        // Type 100, or any chapter arriving while it is the one waited for, is shown.
        if (type == 100 || (readState == ReaderState.EWaitingData && csp.getChapterId() != null
                && csp.getChapterId().equalsIgnoreCase(toDisplayChapterId))) {
            chapterInfo = csp;
            parseContent();
        } else if (type == 101) {
            prevChapterInfo = csp;
        } else if (type == 102) {
            nextChapter = csp;
        }
    }

    /**
     * After a page turn the progress panel follows the new page, and progress chosen during the
     * turn is applied.
     */
    final void startBatteryMonitorDelayed(boolean changed) {
        if (changed && progressView != null && progressView.isShown()) {
            progressView.bindChapterInfo(currentPage, false, false);
        }
        if (bufferedProgress >= 0 && currentChapter != null) {
            int percent = bufferedProgress;
            // Cleared before the seek, so it is applied once.
            bufferedProgress = -1;
            seekToPercent(this, percent);
        }
    }

    /**
     * Local speech needs a voice plugin; cloud speech does not.
     */
    static boolean isPlaybackAllowed(BookReader reader) {
        if (reader.ttsRetrying || PluginUtils.isAnyPluginFilePresent()) {
            return true;
        }
        reader.openTtsManagement(true);
        return false;
    }

    /**
     * Speech paused by the user stays paused when audio focus comes back.
     */
    static void refreshAfterPause(BookReader reader) {
        reader.readingPaused = true;
    }

    static void resumePlaybackState(BookReader reader) {
        reader.readingPaused = false;
    }

    /**
     * Back from a sub panel to the speech select panel.
     */
    static void clearTtsState() {
        if (instance != null && instance.contentHelper != null) {
            instance.contentHelper.switchToSelectPanel();
        }
    }

    /**
     * Hands a speech error to ttsMessageHandler (what 1), which retries or falls back to local speech.
     */
    static void showSpeechError(BookReader reader, int errorCode) {
        // Ignored once speech is off.
        if (reader.ttsMessageHandler == null || !reader.isAudioFocused) {
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        message.setData(bundle);
        message.what = 1;
        // Handed over after 2 seconds.
        reader.ttsMessageHandler.sendMessageDelayed(message, 2000L);
    }

    /**
     * Removes the bookmark of the shown page; it is deleted on the server when the reader pauses.
     */
    static void removeBookMark(BookReader reader) {
        Map map = reader.cacheMap;
        // The server delete follows in onPause when the map has a bookmarkID.
        if (map != null && reader.bookmarks != null) {
            reader.bookmarks.remove(map);
            reader.removedBookmarks.add(map);
        }
        reader.updatePageBookmarkState();
    }
}
