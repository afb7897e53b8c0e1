package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookFileUtils;
import com.obletec.bplusc.core.BookDownloader;
import com.obletec.bplusc.database.ShelfBookmarkDao;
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
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechSynthesizer;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity that shows a book's pages, chapter list, bookmarks and speech playback. The static
 * instance is cleared only by the activity it points to.
 */
public class BookReader extends CMActivity implements BookNoteOwner {
    
    public static boolean isActive = true;

    public static BookReader instance = null;

    ChapterInfo2Rsp currentChapter;

    ChapterInfo2Rsp chapterInfo;

    ChapterInfo2Rsp nextChapter;

    ChapterInfo2Rsp chapterInfoCache3;

    Page currentPage;

    float touchDownX;

    float touchDownY;

    boolean swipeArmed;

    private int touchRegion;

    ReaderDisplaySettingView displaySettingView;

    ReaderLightSettingView lightSettingView;

    MoreView moreView;

    TtsController contentHelper;

    int displayMode;

    boolean isAudioFocused;

    private int lastRequestId;

    private String pageId;

    private String blockId2;

    PageFlipWidget pageFlipWidget;

    ContentDisplayView contentView;

    PullAddBookMarkView bookmarkView;

    Context context;

    SpeechSynthesizer speechSynthesizer;

    private DownloadItem bookForm;

    private String lastChapterKey;

    private int originalBrightness;

    ReaderContainerLayout chapterBodyView;

    ChapterListViewBook chapterListView;

    private boolean brightnessOverride;

    private BookmarkLoader recentlyReadManager;

    private ArrayList newBookMarks;

    ArrayList bookmarks;

    ArrayList removedBookmarks;

    private boolean pauseSkipFlag;

    private int[] shelfItemLocation;

    private boolean fromBookshelf;

    SlideOverlayLayout chapterMenu;

    ContentInteractiveHandler dbHelper;

    private BookNoteLoader bookNoteLoader;

    List bookNotes;

    boolean bookNotesLoaded;

    private boolean nightMode;

    public ReaderToolsBar toolsBar;

    boolean menuVisible;

    public LoadingDialog loadingView;

    int bookType2;

    private boolean isDeleteRequest;

    private boolean bookShelfView = false;

    private boolean isChapterLoading = false;

    private boolean downloadFlag = false;
    
    private boolean hasSubscribedChapter = false;

    private String subscribePrice = null;

    public boolean autoScroll = false;

    private boolean comeFromOffline = false;

    boolean flipAnimation = false;

    protected Thread loadThread = null;

    String bigLogoUrl = null;

    private String authorName = null;

    String contentId = null;

    String chapterId = null;

    String fascicleId = null;

    String bookName = null;

    private String chargeMode = null;

    private String productId = null;

    String authorName2 = null;

    private String blockId = null;
    
    private LinkedList downloadQueue2 = new LinkedList();

    private ChapterInfo2Rsp cachedChapterInfo = null;

    private LinkedList fetchQueue = new LinkedList();

    LinkedList chapterQueue = new LinkedList();

    private LinkedList downloadQueue = new LinkedList();

    /**
     * Cleared whenever the font or the book changes, since cached chapters depend on both.
     */
    Hashtable chapterCache = new Hashtable();

    BookDownloader bookInfoCache = null;

    private String bookId = null;

    private String catalogId = null;

    boolean isDownload = false;

    boolean ttsRetrying = false;

    String logTag = "BookReader";

    String toDisplayChapterId;

    int pageIndex;

    int pageOffset;

    int pageDirection;

    private GestureDetector gestureDetector;

    boolean animationEnabled;

    ReaderState readState;

    private boolean autoBookmark;

    boolean bookMarksLoaded;

    boolean hasComposeError;

    List bookShelfChapters;

    private String fontName;

    boolean firstPageShown;

    private boolean autoSaveEnabled;

    private Boolean isDtTracked;

    Boolean pendingStart;

    private Boolean isAutoBuy;

    private Boolean fromDownloadNotice;

    boolean skipNextResume;

    boolean bookmarkRequested2;

    boolean gestureConsumed;

    private boolean isPreset;

    private boolean intentRead;

    boolean bookChanged;

    private LoginCallback loginListener;

    private Handler fontHandler;
    
    private BroadcastReceiver connectivityReceiver;

    Handler handler2;
    
    private BroadcastReceiver authReceiver;

    Handler bookHandler;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents flagged FromNotice are ignored, and the current intent is kept, so the open book
        // keeps reading.
        if (intent.getBooleanExtra("FromNotice", false)) {
            return;
        }

        // setIntent must come first because readIntentData reads getIntent().
        setIntent(intent);

        if (null != dbHelper) {
            dbHelper.finishPicWatch();
        }

        // The page is reloaded only when readIntentData reports a change. The bookmark state is
        // refreshed in every case.
        if (readIntentData()) {
            BookReader.this.judgeOnline();
            if (null != chapterBodyView) {
                chapterBodyView.resetLayout();
            }
        }

        updateBookmarkState();
    }

    /**
     * Marks the title bar as in the bookshelf when the shelf DAO, the shelf chapter list or the
     * book files contain contentId. Does nothing without a tool bar, title bar or content id.
     */
    final void updateBookmarkState() {
        if (null != toolsBar && toolsBar.titleBar != null && null != contentId) {
            if (ShelfBookmarkDao.getInstance().isOnShelf(contentId)
                    || (bookShelfChapters != null && contentId != null && bookShelfChapters
                    .contains(contentId)) || BookFileUtils.containsBook(this, contentId)) {
                toolsBar.titleBar.setInBookshelf(true);
                moreView.setAddToBookshelfCompleted();
            } else {
                toolsBar.titleBar.setInBookshelf(false);
            }
            toolsBar.titleBar.refreshItem(ReaderAction.TOPBAR_COMMENT);
        }
    }

    /**
     * Reloads reader state from the current intent. Returns true when the caller must load
     * content, false when the same chapter of the same book is already showing. The old ids are
     * captured before the fields are overwritten.
     */
    private boolean readIntentData() {
        final String oldBookId = contentId;
        final String oldCataId = fascicleId;
        // The previous chapter is the loaded one if any, otherwise the one still waiting to be
        // displayed.
        final String oldChapterId = chapterInfo == null ? toDisplayChapterId : chapterInfo.getChapterId();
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
        authorName2 = intent.getStringExtra("AUTHOR_NAME_TAG");
        // An intent from a download-completed notice with no offset resumes at the stored offset.
        if (pageOffset == 0 && fromDownloadNotice) {
            pageOffset = getCurrentOffset();
        }
        // A negative offset is clamped to 0.
        pageOffset = pageOffset < 0 ? 0 : pageOffset;

        // A new book means no previous book, a different content id, or a fascicle that was set
        // and now differs. A fascicle going from null to a value on the same book does not count.
        if (oldBookId == null || !oldBookId.equals(contentId)
                || (oldCataId != null && !oldCataId.equals(fascicleId))) {

            bookName = intent.getStringExtra("BOOKNAME_TAG");
            bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
            authorName = intent.getStringExtra("SMALL_LOGO_TAG");
            isPreset = intent.getBooleanExtra("IS_PRESET", false);
            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            shelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");

            // Speech and its timer are stopped before chapter state is reset, so playback does not
            // continue into the new book.
            stopSpeaking2();
            stopListeningTimer();

            readState = ReaderState.EInit;
            isChapterLoading = false;
            hasSubscribedChapter = false;
            subscribePrice = null;
            currentChapter = null;
            chapterInfo = null;
            nextChapter = null;
            cachedChapterInfo = null;
            downloadQueue.clear();
            chapterQueue.clear();
            fetchQueue.clear();
            chapterCache.clear();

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
                    blockId = imgFilePath;
                }
            } else if (bookForm != null
                    && bookForm.categoryName != null
                    && bookForm.categoryName.contains("pre")) {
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
            // lastChapterKey is cleared only when a previous book or fascicle existed and differs.
            // On a first open it is kept.
            if ((oldCataId != null && !oldCataId.equals(fascicleId))
                    || (oldBookId != null && !oldBookId.equals(contentId))) {
                lastChapterKey = null;
            }
            // The chapter list is rebuilt only when switching from one book to another.
            // bookmarkView is removed and re-added after the new list, keeping the same child
            // order.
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
                chapterBodyView.removeView(chapterListView);
                chapterBodyView.removeView(bookmarkView);
                chapterListView.release();
                chapterListView = new ChapterListViewBook(this);
                chapterBodyView.addView(chapterListView);
                final int theme = AppPrefs.getListTheme();
                if (!AppPrefs.isNightMode()) {
                    chapterListView.setTheme2(theme);
                } else {
                    // Night mode always uses list theme 5, whatever theme is saved.
                    chapterListView.setTheme2(5);
                }
                chapterBodyView.addView(bookmarkView);

                chapterListView.setNightMode(AppPrefs.isNightMode());

                if (bookNoteLoader != null) {
                    bookNoteLoader.cancel();
                    bookNoteLoader = null;
                    bookNotesLoaded = false;
                }
                bookNotes = null;
            }
            // These flags are reset so the new book's first page is treated as the first one
            // shown.
            skipNextResume = false;

            firstPageShown = false;
        } else if (skipNextResume) {
            skipNextResume = false;
        } else if ((toDisplayChapterId != null && toDisplayChapterId.equals(oldChapterId))
                || (toDisplayChapterId == null && oldChapterId == null)) {
            // Same book and same chapter: nothing to reload.
            return false;
        }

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
        
        // A missing or empty page id becomes "-99" and a missing or empty block id becomes "-1".
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        if (blockId2 == null || blockId2.equals("")) {
            blockId2 = "-1";
        }

        if (speechSynthesizer != null) {
            Logger.info("zc_1", "998...stopSpeaking()");
            speechSynthesizer.stopSpeaking();
            TtsNotificationManager.refresh();
        }
        pageIndex = -2;
        pageDirection = 1;
        isAudioFocused = false;
        TtsNotificationManager.getInstance(context).setTickerText(bookName);

        Logger.info(logTag, "BookReader.getIntentData() entered: mContentID="
                + contentId + ", mToDisplayChapterID=" + toDisplayChapterId
                + ", mCharacterOffset=" + pageOffset);
        // The parentheses make timeoutShort + 5 an integer sum before it is appended to code12, so
        // a timeoutShort of 10 gives the suffix "15", not "105".
        String methodCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 5);
        String methodInfo = "BookReader.getIntentData() entered: mContentID="
                + contentId + ", mToDisplayChapterID=" + toDisplayChapterId
                + ", mCharacterOffset=" + pageOffset;
        CallInfo callInfo = new CallInfo("Service", methodCode);
        TrackLogHelper.getInstance().logDebug(this, callInfo, methodInfo);
        Logger.info(logTag, "zxc getIntent() mCharacterOffset = " + pageOffset);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info(logTag, "BookReader.onResume() entered!");

        if (contentView != null) {
            contentView.refresh();
        }
        
        finishReaderActivities();
        
        FontManager.getInstance().loadFonts(PluginPaths.fontDir);

        if (displaySettingView != null) {
            FontManager.getInstance();
            ReaderDisplaySettingView.refreshFonts();
        }

        originalBrightness = AppPrefs.getBrightness();
        // Unlike the null-checked call above, this dereferences contentView directly, so
        // contentView must exist by the first onResume.
        contentView.refresh();

        ReaderToolsBar.refreshState();
        
        // Preferences are reloaded here, before the font, page style and night mode values below
        // are read. refreshState runs before the reload and refreshStyle after it.
        AppPrefs.reload();
        
        ReaderToolsBar.refreshStyle();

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
                && (fontName == null ? true : !FontManager.getInstance()
                .hasFontNamed(fontName))) {
            ReaderDisplaySettingView.resetFontSelection();
        }

        if (null != chapterBodyView) {
            chapterBodyView.onReaderResume();
        }

        if (lightSettingView != null) {
            lightSettingView.refresh();
        }
        

        String key = AppPrefs.getFontName();
        int pageStyle = AppPrefs.getPageStyle();
        // Current preferences are compared with the values applied last time. The font name
        // comparison ignores case, and getFontName must not return null.
        boolean keyChanged = !key.equalsIgnoreCase(fontName);
        boolean modeChanged = displayMode != pageStyle;
        boolean isNightMode = AppPrefs.isNightMode();
        boolean nightModeChanged = isNightMode != nightMode;
        if (nightModeChanged) {
            nightMode = isNightMode;
            applyDisplayMode(nightMode);
        }

        if (modeChanged) {
            setPageFlipStyle(pageStyle);
            contentView.applyTheme(contentView.theme);
            chapterListView.setTheme2(contentView.theme);
        }
        if (keyChanged) {
            // Cached chapters were composed with the old font, so they are dropped before the font
            // name is switched.
            if (chapterCache != null) {
                chapterCache.clear();
            }
            fontName = key;

            if (null != contentView) {
                contentView.setFontName(key);
            }
        }
        // Only one redraw happens per resume, and only after the first page has been shown. A font
        // change takes precedence over night mode, and night mode over page style.
        if (keyChanged && firstPageShown) {
            reloadCurrentPage();
        } else if (nightModeChanged && firstPageShown) {
            switchReadMode();
        } else if (modeChanged && firstPageShown && null != PageBitmapCache.getInstance()) {
            contentView.setPage(PageBitmapCache.getInstance().getPage(PageFlipDirection.CURRENT));
            updatePageFlip(true);
        }

        boolean localTtsFilePresent = false;
        boolean convertTtsFilePresent = false;
        boolean shouldDelayPlay = false;

        Logger.info("tts.check",
                "check ttsPlugin when back to onresume! 0");
        if (!ttsRetrying) {
            Logger.info(
                    "tts.check",
                    "check ttsPlugin when back to onresume! 1");
            localTtsFilePresent = PluginUtils.isPrimaryPluginFilePresent();
            convertTtsFilePresent = PluginUtils.isSecondaryPluginFilePresent();
            // Request id 11 needs the primary plugin file and 10 needs the secondary one. A
            // missing file for the active id marks playback for retry.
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
            // A retry is attempted only when a plugin file was missing and audio focus is held.
            if (shouldDelayPlay && isAudioFocused) {
                // If either plugin file exists, its presence is checked again. The engine already
                // chosen is kept if its plugin is present. Otherwise 11 (primary) is preferred
                // over 10 (secondary).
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
            saveVoiceSettings();
        }
        if (contentHelper != null) {
            Logger.info(
                    "tts.check",
                    "check ttsPlugin when back to onresume! 9");
            contentHelper.refreshVoiceOption(ReaderAction.LOC_VOICE_MALE);
            contentHelper.refreshVoiceOption(ReaderAction.LOC_VOICE_FEMALE);
        }
        if (contentHelper != null) {
            contentHelper.refresh();
        }
        if (null != chapterMenu) {
            SlideOverlayLayout.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cache is cleared and progress and the system bookmark are saved before user
        // bookmarks are synced.
        clearChapterCache();

        addSystemBookmark(true);

        saveReadingProgress();

        // Only removed bookmarks that carry a server id are deleted remotely. Ones without an id
        // never reached the server. removedBookmarks must be non-null here.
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

        // Bookmarks with no server id are new local ones and get uploaded. "location" must hold an
        // integer string, or parseInt throws and the rest of onPause is skipped.
        for (Iterator iterator = bookmarks.iterator(); iterator.hasNext();) {
            Map map = (Map) iterator.next();
            if (map.get("bookmarkID") == null||map.get("bookmarkID").equals("")) {
                String chapterID = (String) map.get("chapterID");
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

        if (pageFlipWidget != null) {
            PageFlipWidget.clearStaticState();
        }

        // The book is re-added to the shelf only if it is already on it, autoBookmark is set and
        // pauseSkipFlag is not.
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
        LoginManager.loginWithCallback(this, loginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDtTracked and isAutoBuy are Boolean objects, so readIntentData must have run before
        // this point or unboxing null throws.
        if (bookType2 != ReaderStatus.ONLINE) {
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
        // Writing the system brightness can throw a SecurityException without the settings
        // permission. It is caught and only printed.
        int brightness = ScreenSettingsHelper
                .getScreenBrightness(this);
        try {
            android.provider.Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clear();
        // unregisterReceiver throws if a receiver was never registered, so both must have been
        // registered by now.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(authReceiver);
        bookHandler = null;
        authReceiver = null;
        connectivityReceiver = null;
        System.gc();
        // The static instance is cleared only if it still points to this activity, since a newer
        // reader may already have replaced it.
        if (instance == this) {
            instance = null;
        }
        // As in readIntentData, the sum is taken first, so a timeoutShort of 10 appends "35".
        String methodCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 25);
        CallInfo callInfo = new CallInfo("Service", methodCode);
        String methodInfo = "BookReader.onDestroy() entered";
        TrackLogHelper.getInstance().logDebug(context, callInfo, methodInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The switch is on resultCode. Request 10 comes back from the chapter product screen, and
        // 0 with result 5 closes the reader.
        switch (resultCode) {
        case 1:
            if (requestCode == 10) {
                isChapterLoading = false;
                Logger.info(
                        logTag,
                        "BookReader.onActivityResult(), back from ChapterProductInfoActivtiy reserve canceled");
                // On cancel with no chapter loaded, the next chapter becomes current. Only if
                // there is none does the reader finish.
                if (null == this.chapterInfo) {
                    if (null != this.nextChapter) {
                        this.chapterInfo = this.nextChapter;
                        this.nextChapter = null;

                        this.toDisplayChapterId = null;
                        // Breaking here skips the finish() below.
                        break;
                    }
                    finish();
                } else {
                    // On cancel with a chapter loaded, queued loads are dropped and the reader
                    // goes idle on that chapter.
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
                // The price is read only when result data came back. Otherwise the old
                // subscribePrice stays.
                if (data != null) {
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
        // super runs after every case, including the ones that call finish().
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Until the first page has been shown, every touch is dropped.
        if (firstPageShown) {
            gestureConsumed = false;

            // With no chapter loaded, touches are consumed so nothing underneath reacts.
            if (chapterInfo == null) {
                return true;
            }
            if (!hasComposeError
                    || (chapterListView != null && chapterListView
                    .isAnimating())) {
                return false;
            }

            // dbHelper gets the first chance at the event. If it blocks the event, the event goes
            // no further.
            if (dbHelper != null && dbHelper.shouldIntercept(event)) {
                return dbHelper.handleTouch(event);
            }
            if (dbHelper != null && dbHelper.isBlocking(event)) {
                return false;
            }

            boolean isFlipAnimationIdle = pageFlipWidget.isIdle();

            // The page's own touch handling runs only in non-animated mode, with no overlay,
            // chapter list, bookmark pull or menu open, and no flip in progress.
            if (!animationEnabled
                    && toolsBar.isHidden()
                    && isFlipAnimationIdle
                    && !chapterBodyView.isChapterListOpen()
                    && !bookmarkView.isPulling()
                    && (contentHelper == null || !contentHelper
                    .isShown())
                    && (chapterMenu == null || !chapterMenu.isShown()) && null != currentPage) {

                gestureConsumed = currentPage.dispatchTouch(event);

                // A touch the page consumed stops any flip animation. Returning false keeps the
                // activity from also processing it.
                if (gestureConsumed) {

                    if (null != pageFlipWidget) {
                        pageFlipWidget.abortAnimation();
                    }
                    return false;
                }
            }

            // A new press cancels pending message 3 and any running flip, so each gesture starts
            // from rest.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (null != handler2) {
                    handler2.removeMessages(3);
                }

                if (null != pageFlipWidget) {
                    pageFlipWidget.abortAnimation();
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                // 0 and 8 are View.VISIBLE and View.GONE. The chapter list is shown when the press
                // lands outside a visible tool bar or the list is already open.
                if ((!toolsBar.isHidden()
                        && !toolsBar.isInside(
                                x, y)) || chapterBodyView.isChapterListOpen()) {
                    chapterBodyView.setChapterListActive(true);
                    chapterListView.setVisibility(0);
                } else {
                    chapterBodyView.setChapterListActive(false);
                    chapterListView.setVisibility(8);
                }

                // A press outside an open chapter menu only closes it and goes no further.
                if (chapterMenu != null && chapterMenu.isShown()
                        && chapterMenu.isOutside((int) event.getX(), (int) event.getY())) {
                    chapterMenu.hide();
                    return false;
                }
            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                event.getAction();
            }

            // While a flip animates, events pass straight to the views, bypassing the region and
            // gesture handling below.
            if (!isFlipAnimationIdle) {
                return super.dispatchTouchEvent(event);
            }

            if (animationEnabled
                    && !contentView.handleTouch(event)) {
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchRegion = contentView.hitTest(
                            x, y);

                    // A press that hits no region (-1) resets the display and is consumed here.
                    if (touchRegion == -1) {
                        resetDisplayState();
                        return true;
                    } else {
                        contentView.selectRegion(touchRegion);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move of more than 10 px down or right selects region 1, and one of more
                    // than 10 px up or left selects region 0. Down is tested first, so pressing at
                    // (100,100) and moving to (120,80) selects 1.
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
                            // The move is rewritten as ACTION_DOWN so the views below treat the
                            // swipe as a fresh press. Clearing swipeArmed makes it fire once per
                            // gesture.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            swipeArmed = false;
                        }
                    }

                    break;
                default:
                    // Any other action clears the selected region.
                    touchRegion  = -1;
                }
            } else {
                gestureDetector.onTouchEvent(event);
            }

            return super.dispatchTouchEvent(event);
        }
        return false;
    }
}
