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
import com.obletec.bplusc.cache.BookDownloader;
import com.obletec.bplusc.login.LoginHelper;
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
import com.obletec.bplusc.reader.ReaderToolsListener;
import com.obletec.bplusc.reader.SpeedChangeListener;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.content.ChapterContent;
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
import com.neusoft.reader.ui.pageflip.CachedPage;
import com.neusoft.reader.ui.pageflip.PageCacheManager;
import com.neusoft.reader.ui.pageflip.PageFlipHandler;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class BookReader extends CMActivity implements BookNoteOwner {
    public static boolean enabled = true;
    public static BookReader instance = null;
    static int maxBookmarkCount = 5;
    ChapterInfo2Rsp chapterInfoRsp;
    ChapterInfo2Rsp chapterInfo;
    ChapterInfo2Rsp cachedChapter;
    ChapterContent chapterContent;
    BookInfoDialog infoDialog;
    SpaceSettingLayout fontPanel;
    MoreView moreView;
    TtsController contentHelper;
    int displayMode;
    int baseLevel;
    float lineSpacingScale;
    float paragraphSpacingScale;
    boolean isAudioFocused;
    private int lastRequestId;
    int voiceSpeed;
    private String blockId2;
    DisplayMetrics displayMetrics;
    PageFlipWidget pageFlipWidget;
    /** Container for the {@link PageContentView}. */
    ContentDisplayView contentView;
    PullAddBookMarkView bookmarkView;
    Rect centerRect;
    private MonthTicketInfo gestureHandler;
    Context context;
    SpeechSynthesizer speechSynthesizer;
    private BroadcastReceiver audioFocusReceiver;
    TtsContentManager bookmarkManager;
    float verticalSpace;
    float horizontalSpace;
    int userLinePercent;
    int userParagraphPercent;
    int userVerticalPercent;
    int userHorizontalPercent;
    int readerFormatType;
    int fontSize;
    private int baseLevel2;
    ReaderContainerLayout chapterBodyView;
    ChapterListViewBook chapterListView;
    ArrayList bookmarks;
    ArrayList removedBookmarks;
    private Map cacheMap;
    SlideOverlayLayout chapterMenu;
    boolean ttsStarted;
    boolean isJumping;
    private boolean nightMode;
    private HeadSetPlugListenner headSetListener;
    public ReaderToolsBar toolsBar;
    boolean isFirstLoad;
    public LoadingDialog loadingView;
    private boolean hasPageInRange = false;
    private boolean isChapterLoading = false;
    public boolean autoScroll = false;
    boolean comeFromOffline = false;
    LoadingDialog loadingView2 = null;
    BookFlipAnimationLayout flipLayout = null;
    protected Thread loadThread = null;
    String chapterId = null;
    String contentId = null;
    String fascicleId = null;
    String bigLogoUrl = null;
    String bookName = null;
    private LinkedList downloadQueue = new LinkedList<>();
    Hashtable chapterCache = new Hashtable<>();
    BookDownloader bookInfoCache = null;
    private String bookId = null;
    boolean isPaused = false;
    boolean ttsRetrying = false;
    String logTag = "BookReader";
    private GestureDetector gestureDetector;
    boolean firstPageShown;
    boolean skipNextResume;
    int highlightIndex;
    boolean isNetworkErrorShown;
    boolean needReload;
    Intent intent;
    boolean isMenuShowing;
    boolean isTurningPage;
    boolean highlightPending;
    int pageRetryCount;
    private SynthesizerListener synthListener;
    private SelectionCallback paymentManager;
    private ReaderToolsListener readerSettings;
    private SpeedChangeListener menuController;
    private PageFlipHandler pageFlipHandler;
    private PageFlipListener flipWidgetListener;
    //滑屏阅读页面监听
    GestureDetector.OnGestureListener gestureListener;
    private PullViewHolder viewHolder;
    private BroadcastReceiver connectivityReceiver;
    boolean isAudioFocusHeld;
    ReaderClickListener readerListener;
    private TimerChangeListener timerListener;
    Handler handler2;
    private TtsPageProvider bookFlipper;
    private AudioFocusCallback audioFocusCallback;
    private BroadcastReceiver authReceiver;
    boolean needsRedraw;
    TimerSelectListener touchListener;
    private CoverCallback coverCallback;

    static void changeFontSize(BookReader reader, ReaderAction action) {
        int size = 0;
        switch (action) {
            case FONT_DECREASE:
                reader.startTrackOnEvent("book_dis_fontDec", "");
                // The size moves in steps of 2 within 12 to 35, e.g. 34 plus 2 gives 35 and 13
                // minus 2 gives 12. At a bound the size does not change, so no repagination
                // happens.
                size = Math.max(reader.fontSize - 2, 12);
                break;
            case FONT_INCREASE:
                reader.startTrackOnEvent("book_dis_fontInc", "");
                size = Math.min(reader.fontSize + 2, 35);
                break;
            default:
                break;
        }
        if (size != reader.fontSize) {
            // Cached chapters were paginated with the old size, so the cache is cleared before the
            // new size is set and the text repaginated. The same order is followed in the spacing
            // setters below.
            reader.chapterCache.clear();
            reader.contentView.setFontSize(size);
            reader.fontSize = size;
            reader.repaginate();
        }
        // Runs even when the size did not change, so the increase and decrease controls can
        // reflect a bound that was reached.
        reader.updateFontState();
    }

    static void addBookMark(BookReader reader) {
        int offset = reader.getCurrentOffset();
        String chapterId = reader.chapterInfo.getChapterId();
        String contentId = reader.contentId;
        String position = String.valueOf(offset);
        Logger.info(reader.logTag, "zxc addBookMark() position = " + position);
        // Only the newest bookmarks stay in the visible list; the oldest moves to the removed list
        if (reader.bookmarks.size() >= maxBookmarkCount) {
            // New bookmarks go in at index 0, so the last index is the oldest. Trimming before the
            // insert keeps the visible list at maxBookmarkCount, e.g. 5 before the call is still 5
            // after it.
            reader.removedBookmarks.add(reader.bookmarks.get(reader.bookmarks.size() - 1));
            reader.bookmarks.remove(reader.bookmarks.size() - 1);
        }
        // A bookmark removed earlier at the same content, chapter and location is moved back to
        // the front rather than added again, so the two lists never hold the same spot twice.
        // Locations are compared as strings, so the offset must always be stored with
        // String.valueOf.
        Iterator iterator = reader.removedBookmarks.iterator();
        boolean found;
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            }
            Map map = (Map) iterator.next();
            if (map.get("contentId").equals(contentId) && map.get("chapterID").equals(chapterId)
                    && map.get("location").equals(position)) {
                reader.bookmarks.add(0, map);
                // Removing through the list while iterating is allowed only because the loop
                // breaks right after it; continuing would make the iterator fail.
                reader.removedBookmarks.remove(map);
                found = true;
                break;
            }
        }
        if (!found) {
            Map map = new HashMap<>();
            map.put("contentId", contentId);
            map.put("chapterID", chapterId);
            map.put("location", position);
            map.put("chapterName", reader.chapterContent.getChapterName());
            reader.bookmarks.add(0, map);
        }
        // The pull view, its icon and the top panel all show the bookmarked state so they stay
        // consistent.
        reader.bookmarkView.setBookmarkAdded(true);
        reader.bookmarkView.showBookmarkIcon(true);
        reader.toolsBar.topPanel.setBookmarked(true);
        Logger.info(reader.logTag, "addBookMark() chapterID = " + chapterId + ", offset = " + offset);
        reader.startTrackOnEvent("book_pull_addbookM", "");
    }

    /**
     * Like the other one-line helpers here, this sets a field and returns the value it set, so
     * callers can use it inside an expression.
     */
    static boolean setMenuShowing(BookReader reader) {
        reader.isMenuShowing = true;
        return true;
    }

    static boolean clearTurningPage(BookReader reader) {
        reader.isTurningPage = false;
        return false;
    }

    static void cancelPendingPageMessage(BookReader reader) {
        if (reader.handler2 != null) {
            // Drops only queued messages with what 4. Other messages on handler2 stay queued.
            reader.handler2.removeMessages(4);
        }
    }

    static boolean setSkipNextResume(BookReader reader) {
        reader.skipNextResume = true;
        return true;
    }

    static void reloadChapter(BookReader reader) {
        if (reader.bookInfoCache != null) {
            Intent intent = reader.getIntent();
            // The activity's own intent is modified and fed back through onNewIntent, so the
            // chapter from bookInfoCache becomes the current launch data with chapter number 0.
            // Nothing happens while bookInfoCache is null.
            intent.putExtra("CHAPTER_ID_TAG", reader.bookInfoCache.getChapterId());
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            reader.onNewIntent(intent);
        }
    }

    static boolean clearJumping(BookReader reader) {
        reader.isJumping = false;
        return false;
    }

    static void showInfoDialog(BookReader reader) {
        // A new dialog is built only when none is showing, so repeated taps never stack dialogs.
        if (reader.infoDialog == null || !reader.infoDialog.isShowing()) {
            reader.infoDialog = new BookInfoDialog(reader, null, reader.bookName, reader.chapterId, "1",
                    reader.contentId, null, null, "1", true);
            reader.infoDialog.show();
            if (reader.toolsBar != null) {
                reader.toolsBar.hide();
            }
        }
    }

    static void changeLineSpace(BookReader reader, float space) {
        if (space != AppPrefs.getParagraphSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setLineSpace(space);
            AppPrefs.setLineSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    static void changeLayoutFormat(BookReader reader, ReaderAction action) {
        // The three presets are normal 1.34/0.4, compact 1.14/0.2 and loose 1.54/0.6. Any other
        // action keeps the normal values. Every preset also resets both margins to the resource
        // defaults, dropping any custom margin.
        float lineScale = 1.34F;
        float paragraphScale = 0.4F;
        float vertical = reader.context.getResources().getDimension(com.evnoto.client.R.dimen.reader_common_vertical_space);
        float horizontal = reader.context.getResources()
                .getDimension(com.evnoto.client.R.dimen.reader_common_horizontal_space);
        switch (action) {
            case FORMAT_NORMAL:
                reader.startTrackOnEvent("book_dis_nomForm", "");
                break;
            case FORMAT_COMPACT:
                reader.startTrackOnEvent("book_dis_comForm", "");
                lineScale = 1.14F;
                paragraphScale = 0.2F;
                break;
            case FORMAT_LOOSE:
                reader.startTrackOnEvent("book_dis_looForm", "");
                lineScale = 1.54F;
                paragraphScale = 0.6F;
                break;
            default:
                break;
        }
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
        reader.setDisplayMode(mode);
    }

    static void changeTheme(BookReader reader, ReaderAction action) {
        switch (action) {
            case THEME_WHITE:
                reader.startTrackOnEvent("book_dis_whiThem", "");
                reader.baseLevel = 0;
                break;
            case THEME_GREEN:
                reader.startTrackOnEvent("book_dis_greThem", "");
                reader.baseLevel = 1;
                break;
            case THEME_PARCHMENT:
                reader.startTrackOnEvent("book_dis_parThem", "");
                reader.baseLevel = 2;
                break;
            case THEME_PINK:
                reader.startTrackOnEvent("book_dis_pinThem", "");
                reader.baseLevel = 3;
                break;
            case THEME_BLACK:
                reader.startTrackOnEvent("book_dis_blaThem", "");
                reader.baseLevel = 4;
                break;
            default:
                break;
        }
        // The theme is applied when it differs from the saved one, and also whenever night theme
        // is on, so picking the same base level still leaves night mode. Otherwise nothing is
        // redrawn.
        if (reader.baseLevel != AppPrefs.getBookReaderTheme() || AppPrefs.isNightTheme()) {
            reader.contentView.setTheme(reader.baseLevel);
            reader.chapterListView.setTheme(reader.baseLevel);
            // The resource singleton is fetched first and then marked uninitialized, so
            // refreshTheme reloads resources for the new level instead of reusing the old ones.
            ReaderResource.getInstance(reader);
            ReaderResource.setInitialized(false);
            AppPrefs.setBookReaderTheme(reader.baseLevel);
            AppPrefs.commit();
            reader.refreshTheme();
        }
    }

    static void checkDisplaySize(BookReader reader) {
        boolean changed = false;
        int widthPixels;
        int heightPixels;
        // Missing metrics count as 0x0, so the first call records the real display and reports a
        // change.
        if (reader.displayMetrics != null) {
            widthPixels = reader.displayMetrics.widthPixels;
            heightPixels = reader.displayMetrics.heightPixels;
        } else {
            heightPixels = 0;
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
            // Pages are relaid only after the first page is shown and the widget is ready. Until
            // then needsRedraw stays set so the change is handled later.
            if (reader.firstPageShown && reader.pageFlipWidget != null && reader.pageFlipWidget.isReady()) {
                reader.relayoutPages();
            }
        }
    }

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

    static void changeVerticalSpace(BookReader reader, float space) {
        if (space != AppPrefs.getParagraphSpace()) {
            reader.chapterCache.clear();
            reader.contentView.setVerticalSpace(space);
            AppPrefs.setVerticalSpace(space);
            AppPrefs.commit();
            reader.repaginate();
        }
    }

    static void seekToPercent(BookReader reader, int percent) {
        // Maps a 0–100 percent to a character offset in the chapter, e.g. a total length of 2000
        // at 37 percent gives 740. Only exactly 100 sets the second flag, so the last position is
        // reached even when the float result falls short of the length.
        reader.jumpToPosition((int) (reader.chapterInfo.getTotalLength() * percent / 100.0F), percent == 100, false);
    }

    static boolean setHighlightPending(BookReader reader) {
        reader.highlightPending = true;
        return true;
    }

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
        // The clamped value is turned into the window's 0–1 scale. A level of 10 becomes 30, or
        // about 0.118, and 300 becomes 255, or 1.0. The same clamped value is broadcast and saved.
        attributes.screenBrightness = brightness / 255.0F;
        reader.getWindow().setAttributes(attributes);
        // The action string includes the package name.
        Intent intent = new Intent("pdf_broadcast_receivercom.evnoto.client");
        intent.putExtra("BRIGHTNESS", brightness);
        intent.putExtra("ISAUTOBRIGHT", AppPrefs.isAutoBrightness());
        reader.sendBroadcast(intent);
        AppPrefs.setBrightness(brightness);
        AppPrefs.commit();
    }

    static void jumpToPage(BookReader reader, int position) {
        // Unlike seekToPercent, this passes the position as given, never as the end, and sets the
        // third flag.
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

    static String getCurrentPageText(BookReader reader) {
        return reader.getPageText(false);
    }

    static Bitmap getPageBitmap(BookReader reader, int index) {
        Bitmap bitmap = null;
        if (PageCacheManager.getInstance() != null) {
            CachedPage page = PageCacheManager.getInstance().getPage(index);
            Bitmap pageBitmap = page.getBitmap();
            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                // A cached bitmap drawn from a different ChapterContent is redrawn before use. A
                // null or recycled bitmap yields null, as does a missing cache manager.
                if (page.getChapterContent() != reader.chapterContent && reader.contentView != null) {
                    reader.contentView.drawPage(page, reader.chapterContent, true);
                }
                // Guest mode never shows the bookmark icon over a page.
                if (LoginHelper.isGuestMode()) {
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

    @Override
    protected void onCreate(Bundle bundle) {
    	finishReaderActivities();
    	
    	super.onCreate(bundle);
    	TtsNotificationManager.getInstance(this).release();
    	
    	context = this;
		TrackHelper.getInstance().onEvent(context, "start_bookreader", "sbr_start_bookreader");
		
        // Start time count
    	onKVEventStart("time_bookReader", "tbr_bookReader");
    	startTrackOnEvent("rate_loadBookReade", "");
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Get the display metrics
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        // Fall back to theme 2 when the saved theme is invalid, or is theme 5 while night mode is off
        int themeOfPrefs = AppPrefs.getBookReaderTheme();
        // Theme 5 is kept only while night theme is on. An invalid mode, or 5 outside night theme,
        // is saved back as 2 before resources load.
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

        // Page flip widget
		pageFlipWidget = (PageContentView) contentView.findViewById(com.evnoto.client.R.id.reader_pagecontentview);
		pageFlipWidget.setPageChangeListener(flipWidgetListener);
        
        pageFlipWidget.setTouchInterceptor(pageFlipHandler);
 
        chapterBodyView = new ReaderContainerLayout(this, displayMetrics.widthPixels);
        chapterBodyView.init();
        
        // Chapter list
		chapterListView = new ChapterListViewBook(this);
		chapterBodyView.addView(chapterListView);
		chapterBodyView.addView(bookmarkView);
		
		toolsBar = new ReaderToolsBar(this);
		moreView = new MoreView(this);
		
		toolsBar.setListener(readerSettings);
		toolsBar.setVisibility(View.INVISIBLE);
		// Add tool bar for settings
		bookmarkView.addView(toolsBar);
		
		//滑动事件
		chapterBodyView.setActionListener(new ReaderSlideListener(this));
		// Sizes are not known in onCreate, so work that needs measured views waits for these
		// layout listeners.
		chapterBodyView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		bookmarks = new ArrayList<>();
        removedBookmarks = new ArrayList<>();

        // Ensure we only have one reader activity running
        if(instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        // Initialize fields
        isNetworkErrorShown = false;
        firstPageShown = false;
        
        // Determine the content which we should display
        readIntentData();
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
        
        // The paragraph spacing is derived from the line spacing using the same pairs
        // changeLayoutFormat applies: 1.14 with 0.2, 1.54 with 0.6, and 0.4 otherwise. The exact
        // float comparisons only match because both sides use the same literals.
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
        
        fontSize = AppPrefs.getSettingFontSize();
        baseLevel2 = AppPrefs.getSettingNight(); 
        nightMode = AppPrefs.isNightTheme();
        
		loadingView2 = new LoadingDialog(this);
		// Touches outside the dialog do not dismiss it, but the back key can, and
		// WaitCancelListener handles that cancel.
		loadingView2.setMessage(getString(com.evnoto.client.R.string.loading_inprocess));
		loadingView2.setCancelable(true);
		if (loadingView2.getDialog() != null) {
            loadingView2.getDialog().setCanceledOnTouchOutside(false);
        }
		
		loadingView2.setListener(new WaitCancelListener(this));
        flipLayout = new BookFlipAnimationLayout(this, true);
        contentView.addView(flipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // From offline the flip animation is hidden and its bitmap released, and only the guide
        // may be shown. Otherwise the animation views are built.
        if (!comeFromOffline) {
            flipLayout.initViews();
        } else {
            flipLayout.setVisibility(View.GONE);
            flipLayout.releaseBitmap();
            flipLayout.showGuideIfNeeded();
        }
        
        pageFlipWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this));
        
        // Gesture detection
        gestureDetector = new GestureDetector(this, gestureListener);
        
        applyDisplayMode(nightMode);
        
        chapterListView.setLayoutParams((RelativeLayout.LayoutParams) toolsBar.topPanel.getLayoutParams());
		contentHelper = new TtsController(this, bookmarkView);
		contentHelper.setPageListener(touchListener);
		contentHelper.setTimerListener(menuController);
		contentHelper.setVoiceListener(readerListener);
 		contentHelper.setTimerEvent(timerListener);
 		contentHelper.setReaderListener(coverCallback);
		
		chapterMenu = new SlideOverlayLayout(this, bookmarkView);
		chapterMenu.setListener(coverCallback);
		
        // Audio focus loss and gain arrive as app broadcasts. The receivers registered here stay
        // active until they are unregistered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        filter.addAction("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        audioFocusReceiver = new ReaderBroadcastReceiver2(this);
        registerReceiver(audioFocusReceiver, filter);
        AudioFocusManager.getInstance(this.getApplicationContext()).setObserver(audioFocusCallback);
        
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter2.addAction("PLAY_MEDIAPLAYERcom.evnoto.client");
		filter2.addAction("action_download_finishcom.evnoto.client");
		registerReceiver(connectivityReceiver, filter2);
		initSpeechUtility();
 		
 		bookmarkManager = new TtsContentManager(this);
		bookmarkManager.setPageProvider(bookFlipper);
		
		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("AUTHENTICATE_SUCCESScom.evnoto.client");
		filter5.addAction("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client");
		
		registerReceiver(authReceiver, filter5);

		headSetListener = new HeadSetPlugListenner(context, new ReaderStateListener(this)); 
		
		updateBookmarkState();
    	
    	loadVoiceSettings();
    	// The content view is set last, after every child view, listener and receiver exists.
    	setContentView(chapterBodyView);
    }
    
    /**
     * Sets the voice speed used for the next playback.
     * 
     * @param speed
     *            new speed value
     */
    protected final void setVoiceSpeed(int speed) {
        // Only stores the value. It reaches the synthesizer as the "spd" parameter on the next
        // playText.
        this.voiceSpeed = speed;
        Logger.debug("TTSPlayer", "BookReader.mSynListener.setSpeed(), mVoiceSpeed=" + this.voiceSpeed);
    }
    
    /*
     * content - 要朗读的文字
     */
    protected final void playText(String content) {
    	// Cleared on every call, even when no synthesizer exists and nothing is played.
    	highlightIndex = -1;
        // Without a synthesizer the call does nothing. Empty text is not skipped either, and no
        // page turn happens.
        if (speechSynthesizer != null) {
        	 highlightPending = false;
        	 if (!TextUtils.isEmpty(content)) {
    	    	Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), setSpeed=" + String.valueOf(voiceSpeed));
    	    	Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), content=" + content);
       			speechSynthesizer.setParameter("spd", String.valueOf(voiceSpeed));
       			if (contentHelper != null)
      			{
      				ttsStarted = true;
      				contentHelper.setPlayStatus(true, ttsStarted);
      			}
       			speechSynthesizer.setParameter("voice_name", getVoiceName());
       		   // Normal playback reinitializes and uses the local engine. While ttsRetrying is
       		   // set, the cloud engine is used without reinitializing.
       		   if (!ttsRetrying) {
       				initSpeechUtility();
   			       	// 默认离线
   			       	speechSynthesizer.setParameter("engine_type", "local");
   			       	speechSynthesizer.setParameter("book_type", getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("book_title", bookName);
   			       	ErrorMessages.recordTtsBook(bookName, getResources().getString(com.evnoto.client.R.string.tts_novel_type));
   			       	speechSynthesizer.setParameter("net_type", "custom");
   	   			    int ret = speechSynthesizer.startSpeaking(content, synthListener);
   			       	// A nonzero return code is only shown as a toast. The playing state,
   			       	// notification and saved settings below are still updated.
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
       	       	// The notification switches to its pause control because playback is now running.
       	       	TtsNotificationManager.getInstance(BookReader.instance).showPauseState();
       	       	
       	       	isAudioFocused = true;
       	       	isPaused = false;
       	       	
       	       	// save voice settings
       	        saveVoiceSettings();

		    	/**
    	         * 第一次借取焦点不用重获
    	         */
    			if (isAudioFocusHeld)
    			{
    				AudioFocusManager.getInstance(this.getApplicationContext()).requestAudioFocus(true);
    			}
    			else {
    				isAudioFocusHeld = true;
    			}
        	 } else {
        		 // 内容为空，直接切下一页。
        		 highlightPending = true;
        		 // Marks the highlight as pending before moving on, so reading continues from the
        		 // next page.
        		 goToNextPage();
        	 }
        }
    }
}
