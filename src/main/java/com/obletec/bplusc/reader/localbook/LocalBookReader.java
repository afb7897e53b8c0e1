/*
 * Runs the reading screen for a book file on the device: it resolves the file and start position
 * from the launching intent, pages the text through a ChapterParser, draws each page into
 * ContentDisplayView behind a page-flip widget, and can read pages aloud through a speech
 * synthesizer. Navigation follows one pattern: ask chapterParser for a Page, store it in
 * currentPage, then call showCurrentPage, which draws it, syncs the chapter list, progress panel
 * and notification, and restarts speech when read-aloud is running. Display and speech settings
 * live in AppPrefs and are mirrored in fields, and onPause writes the reading position back. The
 * static instance points at the newest reader, and onCreate finishes any older one along with the
 * other reader screens.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.bookshelf.BookFileUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.bookshelf.preset.PresetBookDialog;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.SpeedChangeListener;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ContentDisplayView;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.PageContentView;
import com.obletec.bplusc.reader.book.PageModeUtil;
import com.obletec.bplusc.reader.book.PullAddBookMarkView;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.reader.book.ReaderSettingCallback;
import com.obletec.bplusc.reader.book.ReaderToolsBar;
import com.obletec.bplusc.reader.book.ReaderToolsCallback;
import com.obletec.bplusc.reader.book.SelectionCallback;
import com.obletec.bplusc.reader.book.SlideOverlayLayout;
import com.obletec.bplusc.reader.book.SpaceChangeListener;
import com.obletec.bplusc.reader.book.SpaceSettingLayout;
import com.obletec.bplusc.reader.book.TimerChangeListener;
import com.obletec.bplusc.reader.book.TtsContentManager;
import com.obletec.bplusc.reader.book.TtsFirstReadDialog;
import com.obletec.bplusc.reader.book.TtsPageProvider;
import com.obletec.bplusc.reader.listeningbook.AudioFocusCallback;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.CountdownListener;
import com.obletec.bplusc.reader.listeningbook.CountdownTimer;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.page.ImagePage;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.book.ReaderResource;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.PageSwitchListener;
import com.obletec.bplusc.util.BookOpenAnimation;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.ReaderPopupMenu;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.neusoft.reader.ui.pageflip.FlipMode;
import com.neusoft.reader.ui.pageflip.PageBitmap;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipHandler;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.evnoto.client.R;

import java.io.File;
import java.util.List;

/**
 * Most collaborators are built once as field initializers that receive this activity, so
 * listeners, handlers and receivers call back into the package-private methods below and share
 * this object's fields as their state.
 */
public class LocalBookReader extends CMActivity implements BookNoteOwner {
    /**
     * Set in onCreate and reset by onDestroy only while it still points at that same object;
     * TtsNotificationManager.getInstance is given this value throughout.
     */
    static LocalBookReader instance = null;
    /**
     * Intent extra keys and "from" values read by parseIntent, where the "from" value selects
     * between opening a Uri, jumping to a chapter from the list, and opening a downloaded or
     * imported book.
     */
    public static String filePathKey = "filePath";
    public static String fileNameKey = "fileName";
    public static String chapterOffsetKey = "chapterOffset";
    public static String chapterNameKey = "chapterName";
    public static String chapterIdKey = "chapterID";
    public static String offsetInChapterKey = "offsetInChapter";
    public static String offsetInTotalKey = "offsetInTotal";
    public static String bookTypeKey = "bookType";
    public static String startChapterIndexKey = "startChapterIndex";
    public static String hrefKey = "href";
    public static String titleKey = "title";
    /**
     * localFileImportAction and offlineOperationAction both take the download-table path in
     * parseIntent, while chapterListBlockAction only copies the chapter entry and returns.
     */
    public static String localFileImportAction = "localFileImport";
    public static String offlineOperationAction = "OfflineOperation";
    public static String chapterListBlockAction = "LocalBookChapterListBlock";
    public static String fromKey = "from";
    public static int defaultOne = 1;
    public static int defaultZero = 0;
    /**
     * Wraps contentDisplayView, hosts toolsBar, and receives the same pageFlipHandler as the flip
     * widget, so touches on either reach one handler.
     */
    PullAddBookMarkView bookmarkView;
    /**
     * Created on demand by showWaitDialog and dropped by dismissWaitDialog; while it shows, volume
     * keys are swallowed and presses keep the chapter list inactive.
     */
    Dialog waitDialog;
    private CenterMenuView centerMenuView;
    private ToolbarMenuConfig toolbarMenuConfig;
    int screenWidth;
    int screenHeight;
    /**
     * Last known screen metrics; checkScreenSizeChanged compares the live display against these to
     * detect a size change.
     */
    DisplayMetrics displayMetrics;
    private GestureDetector gestureDetector;
    /**
     * Rectangle left between the four corner tap zones, recomputed by updateTouchAreas.
     */
    Rect centerRect;
    private String filePath;
    /**
     * Value of the CONTENT_ID_TAG extra; keys bookmarks, read records and the preset download row.
     */
    String contentId;
    /**
     * Start offset handed to chapterParser.open; parseIntent sets it from savedPosition clamped at
     * 0, and turnToChapter sets it to 0.
     */
    private int offsetInChapter;
    /**
     * Position column of the matching download row; when no row matches, the value from an earlier
     * intent stays.
     */
    int savedPosition;
    ChapterParser chapterParser;
    /**
     * Page on screen; every navigation method replaces it before calling showCurrentPage, and
     * onPause reads its chapter id and start position.
     */
    Page currentPage;
    Toast toast;
    private TocEntry tocEntry;
    ReaderDisplaySettingView displaySettingView;
    SpaceSettingLayout spaceSettingLayout;
    ReaderProgressView progressView;
    ReaderLightSettingView lightSettingView;
    /**
     * Flip mode 0 to 3 as mapped in setFlipMode; onResume compares it with AppPrefs to notice a
     * change made on another screen.
     */
    int flippingMode;
    /**
     * Day theme index 0 to 4 set by changeTheme; night mode draws with theme 5 and keeps this
     * value for when night mode ends.
     */
    int bookReaderTheme;
    float lineSpace;
    protected PageFlipWidget pageFlipWidget;
    private BroadcastReceiver audioFocusReceiver;
    TtsContentManager ttsContentManager;
    boolean progressDirty;
    private String bookName;
    private String smallLogo;
    private String bigLogo;
    Context appContext;
    private HeadSetPlugListenner headSetPlugListener;
    /**
     * Screen position of the shelf item; exitReader passes it with imagePath to the closing
     * animation.
     */
    private int[] bookshelfItemLocation;
    private boolean fromBookshelf;
    /**
     * Countdown length last chosen in selectTimer, in milliseconds; reused when an action matches
     * no timer case.
     */
    long timerMillis;
    ReaderAction timerAction;
    /**
     * When true, onPause writes no reading position at all.
     */
    private boolean skipBookmarkSave;
    private String imagePath;
    CountdownTimer countdownTimer;
    float paragraphSpace;
    float verticalSpace;
    float horizontalSpace;
    /**
     * Slider positions for the four custom spacings; -1 from AppPrefs means unset and is replaced
     * in onCreate by SpaceSettingLayout's default for index 0 to 3.
     */
    int lineSpacePercent;
    int paragraphSpacePercent;
    int verticalSpacePercent;
    int horizontalSpacePercent;
    int formatType;
    /**
     * Kept within 12 to 35 by changeFontSize and updateFontSizeButtons.
     */
    int fontSize;
    private int brightness;
    boolean nightMode;
    LocalBookChapterList chapterList;
    private boolean useSystemBrightness;
    /**
     * Set by finish and clear; onScreenSizeChanged does nothing once it is true, and isClosed
     * reports it.
     */
    boolean destroyed;
    TtsController ttsController;
    /**
     * Rebuilt by initSynthesizer on every engine or voice change, after the previous object is
     * destroyed; finish destroys it and sets it to null.
     */
    SpeechSynthesizer speechSynthesizer;
    /**
     * True during a read-aloud session; initSynthesizer and playText set it, stopSpeaking,
     * parseIntent and clear reset it, and pauseSpeaking leaves it set.
     */
    boolean ttsActive;
    /**
     * Voice choice: 0 to 9 are cloud voices named in getVoiceName, 10 needs the secondary plugin
     * file and 11 the primary one, as selectVoice and initTtsSettings check.
     */
    private int voiceType;
    /**
     * Sent as the "spd" parameter before each chunk in playText.
     */
    int ttsSpeed;
    private String bookTitle;
    int playState;
    long lastTapTime;
    /**
     * Voice row currently marked selected; syncVoiceItem and switchVoiceSource unmark it when
     * another voice takes over.
     */
    private VoiceItemView currentVoiceItem;
    ReaderDialog ttsDialog;
    SlideOverlayLayout slideOverlay;
    /**
     * Recomputed on every key in dispatchKeyEvent: false only while speech is active, not paused
     * and no resume is pending; volume keys flip pages only while it is true.
     */
    private boolean volumeKeysOverride;
    boolean ttsStarted;
    ReaderDialog promptDialog;
    ReaderContainerLayout containerLayout;
    public ReaderPopupMenu popupMenu;
    ReaderToolsBar toolsBar;
    ContentDisplayView contentDisplayView;
    private final float edgeRatio = 0.167F;
    /**
     * chapterId column of the download row; parseIntent turns it into tocEntry.chapterOffset for
     * txt and umd or tocEntry.href for epub, and a Uri launch resets it to null.
     */
    private String bookFormat = null;
    /**
     * Progress-panel action waiting on the next page draw; showCurrentPage and refreshCurrentPage
     * clear it for some actions and copy it into lastProgressAction.
     */
    ReaderAction pendingProgressAction = null;
    ReaderAction lastProgressAction = null;
    /**
     * Font name last applied; onResume compares AppPrefs.getFontName with it and reloads the page
     * when they differ.
     */
    String defaultFont = "";
    boolean chapterProgressFlag = false;
    /**
     * False until the first page is drawn; until then dispatchTouchEvent drops every touch and
     * size changes do not reload.
     */
    boolean pageLoaded = false;
    /**
     * Chooses cloud or local engine; initTtsSettings, switchVoiceSource and selectVoice keep it
     * consistent with voiceType and the plugin files present.
     */
    boolean useCloudVoice = true;
    boolean ttsPaused = false;
    /**
     * When set, the next showCurrentPage skips its speech handling once and clears it.
     */
    boolean ttsSuppressed = false;
    /**
     * Reset to -1 whenever speech starts, stops or pauses.
     */
    int ttsPendingIndex = -1;
    boolean autoFlipEnabled = true;
    private boolean fromNotice = false;
    /**
     * Slot of PageBitmapCache that page draws use.
     */
    int pageFlipMode = PageFlipDirection.CURRENT;
    boolean isPresetBook = false;
    /**
     * Set by playText when a page has nothing to read, before it loads the next page;
     * showCurrentPage clears it after that draw.
     */
    boolean readPositionPending = false;
    Handler handler = new Handler();
    BookFlipAnimationLayout flipAnimationLayout = null;
    boolean timerRunning = false;
    private boolean pendingBack = false;
    boolean voiceChangeNeeded = true;
    /**
     * While true, lifting or cancelling a touch reschedules the delayed message 3; cancelMenuHide
     * clears it.
     */
    private boolean menuHidePending = false;
    /**
     * Callback objects each built with this reader; progressListener and toolsCallback are two
     * separate SeekBarListener instances, and clear nulls several of these fields.
     */
    private SelectionCallback selectionCallback = new LocalBookEmptyCallback(this);
    private ReaderActionListener readerActionListener = new BottomBarListener(this);
    ReaderToolsCallback progressListener = new SeekBarListener(this);
    SpaceChangeListener spaceChangeListener = new ReaderSettingChangeListener(this);
    ReaderToolsCallback toolsCallback = new SeekBarListener(this);
    private PageFlipHandler pageFlipHandler = new ReaderTouchFilter(this);
    private PageFlipListener pageFlipListener = new ReaderPageFlipListener(this);
    GestureDetector.OnGestureListener gestureListener = new ReaderGestureListener(this);
    private BroadcastReceiver unzipReceiver = new ReaderBroadcastReceiver(this);
    /**
     * When set, the next showCurrentPage restarts speech on the new page even if ttsActive is
     * false; starting, stopping and pausing all clear it.
     */
    boolean ttsResumeRequested = false;
    /**
     * When false, playText skips its audio focus request once and sets it back to true;
     * handleAudioFocusBroadcast clears it around a restart after regaining focus.
     */
    boolean autoStartAudioFocus = true;
    ReaderClickListener readerClickListener = new LocalBookStateListener(this);
    ReaderSettingCallback displaySettingCallback = new ReaderEventHandler(this);
    private TimerChangeListener timerChangeListener = new LocalBookActionListener(this);
    int timerSelection = 0;
    private SynthesizerListener synthesizerListener = new LocalBookSpeechListener(this);
    private SpeedChangeListener speedChangeListener = new LocalBookReaderTtsListener(this);
    Handler messageHandler = new LocalBookReaderHandler(this);
    private AudioFocusCallback audioFocusCallback = new LocalBookReaderListeningListener(this);
    TtsStateListener notificationListener = new LocalBookReaderPlayButtonListener(this);
    private TtsPageProvider ttsPageProvider = new LocalBookReaderDataSource(this);
    InitListener initListener = new LocalBookReaderInitListener(this);
    PageSwitchListener pageSwitchListener = new LocalBookReaderWidgetListener(this);
    CountdownListener countdownListener = new LocalBookReaderProgressListener(this);
    /**
     * Set when the screen size changes and cleared by onScreenSizeChanged, so a change seen while
     * the widget was busy stays recorded.
     */
    boolean layoutDirty = false;
    /**
     * True between the parser's first chapters and the end of parsing.
     */
    boolean isPartialParsed = false;
    /**
     * Read-aloud errors in a row; the sixth stops playback.
     */
    int ttsRetryCount = 0;
    /**
     * Set when speech pauses, so the next speech progress redraws the highlight once.
     */
    boolean forceRefresh = false;
    /**
     * Loading indicator shown while the parser works, when the layout provides one.
     */
    LoadingHintViewSmall loadingView;

    /**
     * Takes audio focus and registers for notification buttons first. On the first read-aloud
     * while offline, it clears the first-read flag, hides the tool panel and shows a dialog with
     * confirm and cancel listeners, returning without opening the panel; every other call opens
     * the panel directly. The flag is cleared before the network check, so later calls skip the
     * dialog even if it was never shown.
     */
    void startReadAloud() {
        acquireAudioFocus(true);
        startTrackOnEvent("book_click_readAlou", "");
        TtsNotificationManager.getInstance(instance).addListener(notificationListener);
        if (AppPrefs.isTtsFirstRead()) {
            AppPrefs.clearTtsFirstRead();
            AppPrefs.commit();
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                toolsBar.hidePanel();
                TtsFirstReadDialog firstReadView = new TtsFirstReadDialog(this);
                ttsDialog = new ReaderDialog(this, 2);
                ttsDialog.addContentView(firstReadView)
                        .setPositiveButton(R.string.tts_first_read_dialog_ok, new TtsFirstReadConfirmListener(this))
                        .setNegativeButton(R.string.tts_first_read_dialog_cancel, new TtsFirstReadCancelListener(this));
                ttsDialog.setCancelable(true);
                ttsDialog.show();
                return;
            }
        }
        openTtsPanel();
    }

    /**
     * Shows the wait dialog around the chapter load and dismisses it after the draw; with no
     * parser the current page is kept and drawn again.
     */
    void loadPreviousChapter() {
        showWaitDialog();
        if (chapterParser != null) {
            currentPage = chapterParser.loadPreviousChapter();
        }
        showCurrentPage();
        dismissWaitDialog();
    }

    /**
     * Mirror of loadPreviousChapter in the forward direction, with the same wait dialog and
     * null-parser handling.
     */
    void loadNextChapter() {
        showWaitDialog();
        if (chapterParser != null) {
            currentPage = chapterParser.loadNextChapter();
        }
        showCurrentPage();
        dismissWaitDialog();
    }

    /**
     * The clicked view's tag holds the ReaderAction that selectVoice reads.
     */
    void onVoiceItemClicked(View view) {
        selectVoice(view, null);
    }

    /**
     * Reuses one Toast so a new message replaces the text of the last one instead of queueing
     * another toast.
     */
    void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * With no parser, currentPage stays as it is and is simply drawn again.
     */
    void loadPreviousPage() {
        if (chapterParser != null) {
            currentPage = chapterParser.loadPreviousPage();
        }
        showCurrentPage();
    }

    /**
     * Does nothing while contentId is null.
     */
    void deleteBookmark() {
        if (contentId != null) {
            SystemBookmarkDao.getInstance().deleteBookmark(contentId);
        }
    }

    /**
     * Re-enables the automatic focus request in playText and asks for focus right away, returning
     * the manager's answer.
     */
    boolean restoreAudioFocus() {
        autoStartAudioFocus = true;
        return AudioFocusManager.getInstance(getApplicationContext()).requestAudioFocus(true);
    }

    /**
     * Compares live metrics with the stored ones; with no stored metrics both stored sizes count
     * as 0, so any real display counts as changed. A change always sets layoutDirty but reloads
     * only when the first page has loaded and the flip widget is idle; otherwise layoutDirty stays
     * set.
     */
    void checkScreenSizeChanged() {
        boolean changed = false;
        int widthPixels;
        int heightPixels;
        if (displayMetrics != null) {
            widthPixels = displayMetrics.widthPixels;
            heightPixels = displayMetrics.heightPixels;
        } else {
            heightPixels = 0;
            widthPixels = 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (widthPixels != metrics.widthPixels || heightPixels != metrics.heightPixels) {
            displayMetrics = metrics;
            changed = true;
        }
        if (changed) {
            layoutDirty = true;
            if (pageLoaded && pageFlipWidget != null && pageFlipWidget.isIdle()) {
                onScreenSizeChanged();
            }
        }
    }

    /**
     * The field always takes the value, but the view, AppPrefs and the reload are touched only
     * when it differs from the stored value, so repeated slider events with the same value do not
     * repaginate.
     */
    void setLineSpace(float value) {
        lineSpace = value;
        if (value != AppPrefs.getLineSpace()) {
            contentDisplayView.setLineSpace(value);
            AppPrefs.setLineSpace(value);
            AppPrefs.commit();
            reloadPage();
        }
    }

    /**
     * Builds the progress view once and reuses it. Chapter info is rebound and both progress
     * actions dropped only when the panel is hidden or showing another action, so reopening the
     * same action keeps its state.
     */
    void showProgressPanel(ReaderAction action) {
        if (progressView == null) {
            progressView = new ReaderProgressView(appContext);
            int widthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            ReaderProgressView.reserved();
            progressView.setCallback(progressListener);
        }
        progressDirty = false;
        if (!toolsBar.isPanelShown() || toolsBar.getCurrentAction() != action) {
            progressView.bindChapterInfo(currentPage, false, isPartialParsed);
            lastProgressAction = null;
            pendingProgressAction = null;
            ReaderProgressView.reservedTail();
        }
        toolsBar.showPanel(progressView, action);
    }

    /**
     * Steps of 2 bounded by 12 and 35: from 13, the decreasing case gives max(11, 12) = 12; from
     * 34, the increasing case gives min(36, 35) = 35. The page reloads only when the size changed,
     * and the buttons are refreshed every time.
     */
    void changeFontSize(ReaderAction action) {
        int size = 0;
        // ReaderEnumSwitchMap turns the action's ordinal into a case number; the case values here
        // must match that table.
        switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[action.ordinal()]) {
            case 13:
                size = Math.max(fontSize - 2, 12);
                break;
            case 14:
                size = Math.min(fontSize + 2, 35);
                break;
            default:
                break;
        }
        if (size != fontSize) {
            contentDisplayView.setFontSize(size);
            fontSize = size;
            reloadPage();
        }
        updateFontSizeButtons();
    }

    /**
     * Same rule as setLineSpace: the field always changes, the view, AppPrefs and reload only on a
     * difference from the stored value.
     */
    void setParagraphSpace(float value) {
        paragraphSpace = value;
        if (value != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setParagraphSpace(value);
            AppPrefs.setParagraphSpace(value);
            AppPrefs.commit();
            reloadPage();
        }
    }

    void applySpacingPreset(ReaderAction action) {
        float line = 1.34F;
        float paragraph = 0.4F;
        float vertical = appContext.getResources().getDimension(R.dimen.reader_common_vertical_space);
        float horizontal = appContext.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[action.ordinal()]) {
            case 20:
                line = 1.14F;
                paragraph = 0.2F;
                break;
            case 21:
                line = 1.54F;
                paragraph = 0.6F;
                break;
            default:
                break;
        }
        applySpacing(line, paragraph, vertical, horizontal);
    }

    /**
     * Requires a non-null chapterParser.
     */
    void seekToProgress(int progress) {
        currentPage = chapterParser.seekToProgress(progress, true);
        showCurrentPage();
    }

    /**
     * Five cases map to themes 0 to 4. The update also runs when the theme equals the stored one
     * but night mode is on, so choosing a theme then redraws the view and chapter list with that
     * day theme and repaginates.
     */
    void changeTheme(ReaderAction action) {
        switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[action.ordinal()]) {
            case 26:
                bookReaderTheme = 0;
                break;
            case 27:
                bookReaderTheme = 1;
                break;
            case 28:
                bookReaderTheme = 2;
                break;
            case 29:
                bookReaderTheme = 3;
                break;
            case 30:
                bookReaderTheme = 4;
                break;
            default:
                break;
        }
        if (bookReaderTheme != AppPrefs.getBookReaderTheme() || AppPrefs.isNightTheme()) {
            contentDisplayView.setTheme(bookReaderTheme);
            chapterList.applyTheme(bookReaderTheme);
            AppPrefs.setBookReaderTheme(bookReaderTheme);
            AppPrefs.commit();
            relayoutPages();
        }
    }

    /**
     * Corner tap zones from the screen size: left zones span 0.167 × 2 of the width, right zones
     * start at 0.666 of it, top zones cover the top 0.167 of the height and bottom zones start at
     * 0.833. For 1080×1920, topLeft is (0,0,360,320), bottomRight is (719,1599,1080,1920), and
     * centerRect becomes (360,320,719,1599).
     */
    void updateTouchAreas() {
        // corner touch areas: top left, bottom left, top right, bottom right
        Rect topLeft = new Rect(0, 0, (int) (screenWidth * 0.167F * 2.0F), (int) (screenHeight * 0.167F));
        Rect bottomLeft = new Rect(0, (int) (screenHeight * 0.833F), (int) (screenWidth * 0.167F * 2.0F), screenHeight);
        Rect topRight = new Rect((int) (screenWidth * 0.666F), 0, screenWidth, (int) (screenHeight * 0.167F));
        Rect bottomRight = new Rect((int) (screenWidth * 0.666F), (int) (screenHeight * 0.833F), screenWidth, screenHeight);
        if (pageFlipWidget != null) {
            pageFlipWidget.setPageSize(screenWidth, screenHeight);
            pageFlipWidget.updateRects(topLeft, bottomLeft, topRight, bottomRight);
        }
        centerRect = new Rect(topLeft.right, topLeft.bottom, topRight.left, bottomRight.top);
        toolsBar.setScreenSize(screenWidth, screenHeight);
    }

    void setVerticalSpace(float value) {
        verticalSpace = value;
        if (value != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setVerticalSpace(value);
            AppPrefs.setVerticalSpace(value);
            AppPrefs.commit();
            reloadPage();
        }
    }

    /**
     * Clamps the level to 30..255 first: 10 becomes 30, 300 becomes 255, 128 stays. The window
     * brightness is that value over 255, so 128 gives about 0.50, and AppPrefs stores the clamped
     * value.
     */
    void setBrightness(int level) {
        int value = 255;
        int clamped = 30;
        if (level > 30) {
            clamped = level;
        }
        if (clamped <= 255) {
            value = clamped;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = value / 255.0F;
        getWindow().setAttributes(attributes);
        AppPrefs.setBrightness(value);
        AppPrefs.commit();
    }

    /**
     * Choosing the running timer's action again cancels it. Otherwise the cases set 10, 30, 60 or
     * 120 minutes (1800000 ms is 30 min) and one case cancels outright; an action matching no case
     * restarts the countdown with the previous timerMillis and becomes timerAction.
     */
    void selectTimer(ReaderAction action) {
        if (timerAction != null && timerAction == action) {
            cancelTimer();
        } else {
            switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[action.ordinal()]) {
                case 37:
                    timerMillis = 600000L;
                    break;
                case 39:
                    timerMillis = 1800000L;
                    break;
                case 40:
                    timerMillis = 3600000L;
                    break;
                case 42:
                    timerMillis = 7200000L;
                    break;
                case 43:
                    cancelTimer();
                    return;
                default:
                    break;
            }
            if (ttsController != null) {
                ttsController.resetTimerView();
            }
            if (countdownTimer == null) {
                countdownTimer = new CountdownTimer();
            }
            countdownTimer.setListener(countdownListener);
            countdownTimer.startCountdown(timerMillis);
            timerAction = action;
        }
    }

    /**
     * Goes back to a character position in the book, as saved before a seek-bar move.
     */
    void restorePosition(int position) {
        if (chapterParser != null) {
            currentPage = chapterParser.goTo(position);
        }
        showCurrentPage();
    }

    /**
     * Requires a non-null chapterParser.
     */
    void seekToChapter(int chapterIndex) {
        currentPage = chapterParser.seekToChapter(chapterIndex);
        showCurrentPage();
    }

    void setHorizontalSpace(float value) {
        horizontalSpace = value;
        if (value != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setHorizontalSpace(value);
            AppPrefs.setHorizontalSpace(value);
            AppPrefs.commit();
            reloadPage();
        }
    }

    /**
     * Wraps the code in a Bundle on message 1 and delivers it to messageHandler 2 s later, but
     * only while read-aloud is active; otherwise the error is dropped.
     */
    void postTtsError(int errorCode) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        message.setData(bundle);
        message.what = 1;
        if (ttsActive) {
            messageHandler.sendMessageDelayed(message, 2000L);
        }
    }

    /**
     * Builds the whole view tree before setContentView: contentDisplayView holds the flip cover
     * and the page widget, bookmarkView wraps it and hosts the tool bar, and containerLayout holds
     * the chapter list beside them. It then reads the intent, loads every display setting with
     * fallbacks for unset values, and sets up speech, receivers and audio focus. onCreate does not
     * call openBook itself.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Closes the other reader screens so only one reader activity stays open.
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().finish();
        }
        super.onCreate(bundle);
        appContext = LocalBookReader.this;
        TtsNotificationManager.getInstance(LocalBookReader.this).release();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ReaderResource.getInstance(this);
        int theme = AppPrefs.getBookReaderTheme();
        // A stored theme that PageModeUtil rejects, or the night theme 5 while night mode is off,
        // is reset to theme 2 and committed.
        if (!PageModeUtil.isValidMode(theme) || !AppPrefs.isNightTheme() && theme == 5) {
            AppPrefs.setBookReaderTheme(2);
            AppPrefs.commit();
        }
        ReaderResource.getInstance(this);
        contentDisplayView = new ContentDisplayView(appContext);
        contentDisplayView.setSelectionCallback(selectionCallback);
        flipAnimationLayout = new BookFlipAnimationLayout(LocalBookReader.this, true);
        contentDisplayView
        .addView(flipAnimationLayout, new ViewGroup.LayoutParams(-1, -1));
        bookmarkView = new PullAddBookMarkView(LocalBookReader.this);
        //add bookmark view
        bookmarkView.setContentView(contentDisplayView);
        bookmarkView.setPageFlipHandler(pageFlipHandler);
        pageFlipWidget = (PageContentView) contentDisplayView
                .findViewById(R.id.reader_pagecontentview);
        pageFlipWidget.setPageChangeListener(pageFlipListener);
        pageFlipWidget.setTouchInterceptor(pageFlipHandler);
        containerLayout = new ReaderContainerLayout(LocalBookReader.this,
                displayMetrics.widthPixels);
        chapterList = new LocalBookChapterList(appContext);
        containerLayout.addView(chapterList);
        containerLayout.addView(bookmarkView);
        toolsBar = new ReaderToolsBar(LocalBookReader.this);
        toolsBar.setListener(readerActionListener);
        toolsBar.setVisibility(View.INVISIBLE);
        bookmarkView.addView(toolsBar);
        containerLayout.setActionListener(new ReaderMenuListener(
                LocalBookReader.this));
        // A newer LocalBookReader replaces an older one: the old one is finished before instance
        // is repointed.
        if ((instance != null)
                && (instance != LocalBookReader.this)) {
            instance.finish();
        }
        instance = LocalBookReader.this;
        Logger.info("LocalBookReader", "LocalBookReader onCreate in!");
        AppPrefs.setCurrentActivity(LocalBookReader.this);
        // parseIntent runs before setContentView and may already call finish for an empty or
        // unsupported file; chapterList exists by now so it can take the title.
        parseIntent((Intent) null);
        setContentView(containerLayout);
        toolsBar.initAction(ReaderAction.NULL);
        flippingMode = AppPrefs.getFlippingMode();
        bookReaderTheme = AppPrefs.getBookReaderTheme();
        lineSpace = AppPrefs.getLineSpace();
        paragraphSpace = AppPrefs.getParagraphSpace();
        // Migrates older settings: with a line space stored but no paragraph space, 1.0 and 1.5
        // become 1.14 and 1.54 and other values 1.34; with no line space stored it starts at 1.34.
        if (lineSpace != -1.0F) {
            if (paragraphSpace == -1.0F) {
                if (lineSpace == 1.0F) {
                    lineSpace = 1.14F;
                } else if (lineSpace == 1.5F) {
                    lineSpace = 1.54F;
                } else {
                    lineSpace = 1.34F;
                }
            }
        } else {
            lineSpace = 1.34F;
        }
        // A missing paragraph space is derived from lineSpace as it stands after the step above.
        if (paragraphSpace == -1.0F) {
            if (lineSpace == 1.0F) {
                paragraphSpace = 0.2F;
            } else if (lineSpace == 1.5F) {
                paragraphSpace = 0.6F;
            } else {
                paragraphSpace = 0.4F;
            }
        }
        // -1 marks an unset margin, which falls back to the dimension resource.
        verticalSpace = AppPrefs.getVerticalSpace();
        if (verticalSpace == -1.0F) {
            verticalSpace = appContext.getResources().getDimension(
                    R.dimen.reader_common_vertical_space);
        }
        horizontalSpace = AppPrefs.getHorizontalSpace();
        if (horizontalSpace == -1.0F) {
            horizontalSpace = appContext.getResources().getDimension(
                    R.dimen.reader_common_horizontal_space);
        }
        lineSpacePercent = AppPrefs.getReaderUserDefinedLinePercent();
        if (lineSpacePercent == -1) {
            lineSpacePercent = SpaceSettingLayout.getDefaultSpaceProgress(appContext, 0);
        }
        paragraphSpacePercent = AppPrefs.getReaderUserDefinedParagraphPercent();
        if (paragraphSpacePercent == -1) {
            paragraphSpacePercent = SpaceSettingLayout.getDefaultSpaceProgress(appContext, 1);
        }
        verticalSpacePercent = AppPrefs.getReaderUserDefinedVerticalPercent();
        if (verticalSpacePercent == -1) {
            verticalSpacePercent = SpaceSettingLayout.getDefaultSpaceProgress(appContext, 2);
        }
        horizontalSpacePercent = AppPrefs.getReaderUserDefinedHorizontalPercent();
        if (horizontalSpacePercent == -1) {
            horizontalSpacePercent = SpaceSettingLayout.getDefaultSpaceProgress(appContext, 3);
        }
        formatType = AppPrefs.getReaderFormatType();
        fontSize = AppPrefs.getSettingFontSize();
        brightness = AppPrefs.getBrightness();
        nightMode = AppPrefs.isNightTheme();
        if (flipAnimationLayout != null) {
            flipAnimationLayout.initViews();
        }
        pageFlipWidget.getViewTreeObserver().addOnGlobalLayoutListener(
                new LocalBookLayoutListener(LocalBookReader.this));
        containerLayout
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
                new LocalBookReaderLayoutListener(
                        LocalBookReader.this));
        gestureDetector = new GestureDetector(LocalBookReader.this, gestureListener);
        if (BookFileUtils.getFileExtension(filePath).equalsIgnoreCase("txt")) {
            ContentDisplayView.resetLayoutCache();
        }
        toolsBar.initAction(ReaderAction.ADDBOOKMARK);
        toolsBar.initAction(ReaderAction.COLLECTION);
        toolsBar.initAction(ReaderAction.DOWNLOAD);
        // Applies the stored night setting, which also sets the view and chapter list themes.
        applyNightMode(nightMode);
        ttsController = new TtsController(LocalBookReader.this, bookmarkView);
        ttsController.setTimerListener(speedChangeListener);
        ttsController.setVoiceListener(readerClickListener);
        ttsController.setTimerEvent(timerChangeListener);
        ttsController.hideModeReminder();
        slideOverlay = new SlideOverlayLayout(LocalBookReader.this, bookmarkView);
        // One receiver takes plugin unzip completion, connectivity changes, preset book deletion
        // and media play broadcasts; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.evnoto.client");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("action_preset_book_delcom.evnoto.client");
        intentFilter.addAction("PLAY_MEDIAPLAYERcom.evnoto.client");
        registerReceiver(unzipReceiver, intentFilter);
        initSpeechUtility();
        // A second receiver listens for the same two audio focus actions that
        // handleAudioFocusBroadcast checks; clear unregisters it and nulls the field.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        intentFilter1.addAction("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        audioFocusReceiver = new LocalBookReaderReceiver(LocalBookReader.this);
        registerReceiver(audioFocusReceiver, intentFilter1);
        AudioFocusManager.getInstance(getApplicationContext())
        .setObserver(audioFocusCallback);

        ttsContentManager = new TtsContentManager(LocalBookReader.this);
        ttsContentManager.setPageProvider(ttsPageProvider);

        headSetPlugListener = new HeadSetPlugListenner(appContext,
                new LocalBookReaderEventListener(LocalBookReader.this));
        // Picks engine and voice from AppPrefs and the plugin files before the panel is ever
        // opened.
        initTtsSettings();
    }

    /**
     * Reapplies settings another screen may have changed while paused: night mode, flip mode and
     * font are each compared with AppPrefs and applied only when different. At most one redraw
     * follows, in priority order: a font change reloads the page, a night mode change repaginates,
     * and a flip mode change only re-renders the cached current bitmap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("LocalBookReader", "LocalBookReader onResume in!");
        LocalFontManager.getInstance().loadFonts(PluginPaths.fontDir);
        if (displaySettingView != null) {
            LocalFontManager.getInstance();
            ReaderDisplaySettingView.stub();
        }
        if (contentDisplayView != null) {
            contentDisplayView.refresh();
        }
        brightness = AppPrefs.getBrightness();
        contentDisplayView.refresh();
        toolsBar.refreshTheme();
        useSystemBrightness = false;
        if (useSystemBrightness) {
            ContentResolver contentResolver = getContentResolver();
            int i = brightness;
            try {
                i = Settings.System.getInt(contentResolver, "screen_brightness");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = Float.valueOf(i) / 255F;
            getWindow().setAttributes(layoutParams);
            layoutParams.screenBrightness = brightness / 255F;
            getWindow().setAttributes(layoutParams);
        } else if (displaySettingView != null) {
            updateFontSizeButtons();
        }
        if (displaySettingView != null
                && (defaultFont != null ? !LocalFontManager.getInstance().hasFontNamed(
                        defaultFont) : true)) {
            ReaderDisplaySettingView.stubHook();
        }

        if (containerLayout != null) {
            containerLayout.onReaderResume();
        }
        if ((lightSettingView != null)) {
            lightSettingView.refresh();
        }
        String fontName = AppPrefs.getFontName();
        int storedFlipMode = AppPrefs.getFlippingMode();
        boolean fontChanged = !fontName.equalsIgnoreCase(defaultFont);
        boolean flipModeChanged = flippingMode != storedFlipMode;
        boolean nightTheme = AppPrefs.isNightTheme();
        boolean nightModeChanged = nightTheme != nightMode;
        if (nightModeChanged) {
            nightMode = nightTheme;
            applyNightMode(nightMode);
        }
        if (flipModeChanged) {
            setFlipMode(storedFlipMode);
            contentDisplayView.setTheme(contentDisplayView.theme);
            chapterList.applyTheme(contentDisplayView.theme);
        }

        if (fontChanged) {
            defaultFont = fontName;
            if (contentDisplayView != null) {
                contentDisplayView.setFontName(fontName);
            }
        }
        if (fontChanged && pageLoaded) {
            reloadPage();
        } else if (nightModeChanged && pageLoaded) {
            relayoutPages();
        } else if (flipModeChanged && pageLoaded && PageBitmapCache.getInstance() != null) {
            contentDisplayView.renderPage(PageBitmapCache.getInstance().getPage(
                    PageFlipDirection.CURRENT));
        }

        // While the local engine is in use and the active voice's plugin file is gone, speech
        // moves: with neither file left it goes to the cloud, through switchVoiceSource when the
        // service is reachable or directly otherwise; with one file left it moves to that file's
        // voice and rebuilds the synthesizer. The settings are saved afterwards in this branch.
        if (!useCloudVoice) {
            boolean primaryPresent = PluginUtils.isPrimaryPluginFilePresent();
            boolean secondaryPresent = PluginUtils.isSecondaryPluginFilePresent();
            if ((voiceType == 11 && !primaryPresent ? true : voiceType == 10
                    && !secondaryPresent)
                    && ttsActive) {
                if (!primaryPresent && !secondaryPresent) {
                    if (NetworkManager.getInstance().isServiceAvailable()) {
                        switchVoiceSource(true);
                    } else {
                        useCloudVoice = true;
                        initSynthesizer(false);
                    }
                } else if (ttsActive) {
                    boolean primaryStillPresent = PluginUtils.isPrimaryPluginFilePresent();
                    boolean secondaryStillPresent = PluginUtils.isSecondaryPluginFilePresent();
                    if (primaryStillPresent || secondaryStillPresent) {
                        useCloudVoice = false;
                        if (voiceType == 11 && primaryStillPresent) {
                            voiceType = 11;
                        } else if (voiceType == 10 && secondaryStillPresent) {
                            voiceType = 10;
                        } else if (!primaryStillPresent) {
                            voiceType = 10;
                        } else {
                            voiceType = 11;
                        }
                        initSynthesizer(false);
                    }
                }
            }
            saveTtsSettings();
        }

        // Refreshes both local voice rows and then all voice items in the panel.
        if (ttsController != null) {
            ttsController.updateVoiceSelection(ReaderAction.LOC_VOICE_MALE);
            ttsController.updateVoiceSelection(ReaderAction.LOC_VOICE_FEMALE);
        }
        if (ttsController != null) {
            ttsController.refreshVoiceItems();
        }
        if (slideOverlay != null) {
            SlideOverlayLayout.release();
        }
    }

    /**
     * Tears down through clear, unregisters the receiver from onCreate, and resets the static
     * instance only if no newer reader has replaced it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
        unregisterReceiver(unzipReceiver);
        System.gc();
        onKVEventEnd("time_impLocalFileRea", "tilf_impLocalFileRea");
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Saves the reading position unless skipBookmarkSave is set. A preset book is saved only when
     * its download row has a txt local path, writing both a read record and a system bookmark
     * under contentId; other books save a recent-read entry by file path. Nothing is saved while
     * filePath is empty or no page is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pageFlipWidget != null) {
            PageFlipWidget.clearStaticState();
        }
        if (!skipBookmarkSave) {
            boolean shouldSave;
            if (isPresetBook) {
                DownloadItem downloadItem = DownloadFascicleDao.getInstance()
                        .getDownloadWithFascicles(contentId);
                shouldSave = !(downloadItem == null || downloadItem.localPath == null
                        || !BookFileUtils.getFileExtension(downloadItem.localPath)
                        .equalsIgnoreCase("txt"));
            } else {
                shouldSave = true;
            }
            if (shouldSave) {
                if (isPresetBook) {
                    if (!(StringUtil.isEmpty(filePath))
                            && currentPage != null) {
                        String chapterId = currentPage.getChapterId();
                        String chapterPrefix = "";
                        // The chapter id is trimmed and followed by two spaces to prefix the page
                        // summary: " Ch 3 " becomes "Ch 3  " plus the summary, and a null or empty
                        // id adds nothing.
                        if (chapterId != null && chapterId.length() != 0) {
                            chapterPrefix = chapterId.trim() + "  ";
                        }
                        BookShelfManager.getInstance(getApplicationContext())
                                .saveReadRecord(
                                        1,
                                        contentId,
                                        currentPage.getPreview(),
                                        chapterPrefix + contentDisplayView.getPageSummary(),
                                        currentPage.getStartPos(), "");

                        SystemBookmarkDao.getInstance().saveBookmark(contentId, bookName, 1,
                                currentPage.getPreview(), chapterPrefix + contentDisplayView.getPageSummary(),
                                smallLogo, bigLogo, currentPage.getStartPos(), chapterPrefix, null);
                    }
                } else if (!(StringUtil.isEmpty(filePath))
                        && currentPage != null) {
                    String chapterId = currentPage.getChapterId();
                    String chapterPrefix = "";
                    if (chapterId != null && chapterId.length() != 0) {
                        chapterPrefix = chapterId.trim() + "  ";
                    }
                    // epub, umd and txt files all save a recent-read entry keyed by file path,
                    // with the chapter as parseIntent reads it back: its href for epub, its offset
                    // for umd and txt. Any other extension is only logged and nothing is saved.
                    if (BookFileUtils.getFileExtension(filePath).equalsIgnoreCase(
                            "epub")) {
                        BookShelfManager.getInstance(LocalBookReader.this)
                                .saveRecentRead(
                                        filePath,
                                        currentPage.tocEntry.href,
                                        chapterPrefix.trim(),
                                        String.valueOf(currentPage.getStartPos()),
                                        chapterPrefix + contentDisplayView.getPageSummary());
                    } else if (!BookFileUtils.getFileExtension(filePath).equalsIgnoreCase("umd")
                            && !BookFileUtils.getFileExtension(filePath).equalsIgnoreCase("txt")) {
                        Logger.info("LocalBookReader",
                                "Error: such type is not supported now!");
                    } else {
                        BookShelfManager.getInstance(LocalBookReader.this)
                                .saveRecentRead(
                                        filePath,
                                        String.valueOf(currentPage.tocEntry.chapterOffset),
                                        chapterPrefix.trim(),
                                        String.valueOf(currentPage.getStartPos()),
                                        chapterPrefix + contentDisplayView.getPageSummary());
                    }
                    Logger.info(
                            "LocalBookReader",
                            " after update addLocalBookMark mFilePath=" + filePath
                                    + ", mChapterOffset=" + String.valueOf(currentPage.getStartPos())
                                    + ",href= " + currentPage.getPageTitle()
                                    + ", mOffsetInChapter=" + offsetInChapter);
                }
            }
        }
        // Pauses the content view whether or not a position was saved.
        if (contentDisplayView != null) {
            contentDisplayView.pause();
        }
    }

    public static LocalBookReader getInstance() {
        return instance;
    }

    /**
     * Fills filePath, tocEntry and the book metadata from an intent, falling back to the
     * activity's own intent for null. Without a "from" extra it takes the Uri path;
     * chapterListBlockAction only fills tocEntry and returns before the file checks and speech
     * stop; any other unknown "from" returns with nothing else changed. Download and import
     * launches look up the row by path, then every path check sets the title and start entry by
     * extension and stops speech.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        // tocEntry is created once and then mutated, so earlier href or offset values stay unless
        // overwritten.
        if (tocEntry == null) {
            tocEntry = new TocEntry("", "");
        }
        fromNotice = intent.getBooleanExtra("FromNotice", false);
        String from = intent.getStringExtra(fromKey);
        if (from == null) {
            Uri uri = intent.getData();
            // An intent with neither a "from" extra nor data returns early and leaves filePath as
            // it was.
            if (uri == null) {
                Logger.info("LocalBookReader", "no such type");
                return;
            }
            filePath = uri.getPath();
            bookFormat = null;
        } else {
            if (from.equalsIgnoreCase(chapterListBlockAction)) {
                tocEntry.href = intent.getStringExtra(hrefKey);
                tocEntry.title = intent.getStringExtra(titleKey);
                tocEntry.chapterOffset = intent.getIntExtra(chapterOffsetKey, 0);
                Logger.info("LocalBookReader", "LocalBookReader getIntentData from=" + from);
                Logger.info("LocalBookReader", "LocalBookReader getIntentData mTocEntry.href=" + tocEntry.href);
                Logger.info("LocalBookReader",
                        "LocalBookReader getIntentData mTocEntry.chapterOffset=" + tocEntry.chapterOffset);
                return;
            }
            if (!from.equalsIgnoreCase(offlineOperationAction)
                    && !from.equalsIgnoreCase(localFileImportAction)) {
                return;
            }
            isPresetBook = intent.getBooleanExtra("IS_PRESET", false);
            contentId = intent.getStringExtra("CONTENT_ID_TAG");
            bookName = intent.getStringExtra("BOOKNAME_TAG");
            smallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
            bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
            filePath = intent.getStringExtra(filePathKey);
            Logger.info("LocalBookReader", " queryFormDB() entered");
            // quotes in the path are doubled so the value stays inside the quoted literal
            String quotedPath = filePath == null ? null : filePath.replace("\"", "\"\"");
            List list = DownloadDao.getInstance().queryUniqueDownloads(
                    "path=\"" + quotedPath + "\"", null, null);
            // Only the first matching row is used. Its chapterId holds a chapter offset for
            // txt and umd and an href for epub. Without a row, savedPosition and bookFormat keep
            // their earlier values.
            if (list.size() > 0) {
                DownloadItem downloadItem = (DownloadItem) list.get(0);
                bookFormat = downloadItem.chapterId;
                savedPosition = downloadItem.position;
                imagePath = downloadItem.imagePath;
            }
            // A negative saved position starts at offset 0: -1 becomes 0, 250 stays 250.
            offsetInChapter = savedPosition < 0 ? 0 : savedPosition;
            fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
            bookshelfItemLocation = intent.getIntArrayExtra("bookshelf_item_location");
        }
        if (filePath != null) {
            File file = new File(filePath);
            // File.length is 0 for a path that does not exist too, so a missing file also ends the
            // activity with the empty-file message.
            if (file.length() == 0L) {
                ToastUtil.showToastResource(this, R.string.open_empty_file,
                        Toast.LENGTH_LONG);
                finish();
                return;
            }
            String fileName = file.getName();
            // The extension is the text after the last dot, lower-cased: "Book.TXT" gives "txt",
            // and a name with no dot yields the whole name because lastIndexOf returns -1. A
            // directory counts as "package" and so lands in the unsupported branch.
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length())
                    .toLowerCase();
            if (file.isDirectory()) {
                extension = "package";
            }
            // The title drops the extension unless the path is a directory, so "notes.txt" gives
            // "notes"; a non-empty bookName overrides it.
            String title = file.getName().toString();
            if (!file.isDirectory() && title.lastIndexOf(".") >= 0) {
                title = title.substring(0, title.lastIndexOf("."));
            }
            if (bookName != null && !bookName.equals("")) {
                title = bookName;
            }
            if (chapterList != null) {
                chapterList.setTitle(title);
            }
            if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("umd")) {
                // For txt and umd the stored chapter id is read as a number; Integer.valueOf
                // throws NumberFormatException for non-numeric text.
                if (bookFormat != null && !bookFormat.equalsIgnoreCase("")) {
                    tocEntry.chapterOffset = Integer.valueOf(bookFormat).intValue();
                } else {
                    tocEntry.chapterOffset = 0L;
                }
            } else if (extension.equalsIgnoreCase("epub")) {
                tocEntry.href = bookFormat;
            } else {
                Logger.info("LocalBookReader", "not support such type now: " + extension);
                ToastUtil.showToastResource(LocalBookReader.this, R.string.open_file_fail,
                        Toast.LENGTH_SHORT);
                finish();
            }
        }
        // Opening a book ends any read-aloud left from the previous one.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            TtsNotificationManager.getInstance(instance).release();
        }
        ttsActive = false;
        Logger.info("LocalBookReader", "LocalBookReader getIntentData from=" + from);
        Logger.info("LocalBookReader", "LocalBookReader getIntentData filePath = " + filePath);
        Logger.info("LocalBookReader", "LocalBookReader getIntentData mTocEntry.href=" + tocEntry.href);
        Logger.info("LocalBookReader",
                "LocalBookReader getIntentData mTocEntry.chapterOffset=" + tocEntry.chapterOffset);
    }

    /**
     * Intents carrying FromNotice leave the current book and speech untouched. Others stop speech
     * and reparse; the book is reopened and the chapter list, notification and TTS dialog reset
     * only when the path changed from one non-null path to another, and the container layout is
     * reset for every non-notification intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromNotice = intent.getBooleanExtra("FromNotice", false);
        if (!fromNotice) {
            stopSpeaking();
            String oldPath = filePath;
            parseIntent(intent);
            if (oldPath != null && filePath != null && !oldPath.equals(filePath)) {
                if (chapterList != null) {
                    chapterList.reset();
                }
                openBook();
                TtsNotificationManager.getInstance(
                        LocalBookReader.this).release();
                if (ttsDialog != null) {
                    ttsDialog.dismiss();
                    ttsDialog = null;
                }
            }
            if (containerLayout != null) {
                containerLayout.resetLayout();
            }
        }
    }

    /**
     * Releases any previous parser before building a new one on the content view's layout, so at
     * most one parser is held at a time. The message handler is attached before open, which
     * receives the entry and offset parseIntent prepared.
     */
    final void openBook() {
        if (chapterParser != null) {
            chapterParser.release();
            chapterParser = null;
        }
        chapterParser = new ChapterParser(contentDisplayView.getLayoutView(), this);
        chapterParser.setHandler(new LocalBookMessageHandler(
                LocalBookReader.this));
        chapterParser.open(filePath, tocEntry, offsetInChapter);
    }

    /**
     * Same pattern as loadPreviousPage; playText also calls it to move on when a page has nothing
     * to read.
     */
    final void loadNextPage() {
        if (chapterParser != null) {
            currentPage = chapterParser.loadNextPage();
        }
        showCurrentPage();
    }

    /**
     * Lays the current position out again after a size, spacing or font change, then redraws it.
     */
    final void reloadPage() {
        if (chapterParser != null) {
            currentPage = chapterParser.reloadPage();
        }
        showCurrentPage();
    }

    /**
     * Repaginates in place and invalidates cached page bitmaps before redrawing, so the redraw
     * cannot reuse bitmaps drawn before repagination; with no parser it does nothing.
     */
    final void relayoutPages() {
        if (chapterParser != null) {
            chapterParser.repaginate();
            if (PageBitmapCache.getInstance() != null) {
                PageBitmapCache.getInstance().invalidateBitmaps();
            }
            refreshCurrentPage();
        }
    }

    /**
     * Draws currentPage into the cache slot for pageFlipMode, then syncs the notification, hides
     * the loading cover on the first draw, updates the ticker, the progress panel when it shows
     * progress, and the chapter list. Last it handles speech: a suppressed draw skips it once; a
     * requested resume or an active, unpaused session restarts reading on the new page; with cloud
     * voice offline and an engine state other than "0" or "2", only the text splitter is reset.
     */
    final void showCurrentPage() {
        if (readPositionPending && currentPage != null) {
            currentPage.isBlankPage();
        }
        if (currentPage != null && contentDisplayView != null) {
            updateNotification();
            contentDisplayView.drawPage(PageBitmapCache.getInstance().getPage(
                    pageFlipMode), currentPage,
                    false);
            contentDisplayView.setCurrentPage(currentPage);
            if (!pageLoaded) {
                pageLoaded = true;
                // the first page shows: the loading cover over it goes, as in BookReader
                if (flipAnimationLayout != null) {
                    flipAnimationLayout.setHidden(true);
                }
            }
            bookTitle = getBookTitle();
            TtsNotificationManager.getInstance(instance).setTickerText(bookTitle);
            if ((progressView != null) && (toolsBar != null) && toolsBar.isPanelShown()
                    && (toolsBar.getCurrentAction() == ReaderAction.PROGRESSBUTTON)) {
                progressView.bindChapterInfo(currentPage, false, isPartialParsed);
                if (pendingProgressAction != null) {
                    // Case 1 keeps the pending action for the next draw; cases 2 to 4 consume it.
                    switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[pendingProgressAction
                                                                                       .ordinal()]) {
                    case 1:
                        ReaderProgressView.reservedTail();
                        break;

                    case 2:
                    case 3:
                    case 4:
                        pendingProgressAction = null;
                        ReaderProgressView.reservedTail();
                        break;

                    default:
                        break;
                    }
                }
                // Records what was still pending after this draw, which is null once cases 2 to 4
                // cleared it.
                lastProgressAction = pendingProgressAction;
            }
            if (chapterList != null) {
                chapterList.setCurrentChapter(currentPage.tocEntry);
            }

            if (ttsSuppressed) {
                ttsSuppressed = false;
            } else {
                // The state defaults to "4" when no synthesizer exists.
                String param = "4";
                if (speechSynthesizer != null) {
                    param = speechSynthesizer.getParameter("tts_play_state");
                }
                if (ttsSuppressed) {
                    ttsSuppressed = false;
                } else if (ttsResumeRequested && ttsContentManager != null) {
                    stopSpeaking();
                    startSpeaking();
                } else if (ttsActive && !ttsPaused && ttsContentManager != null
                        && speechSynthesizer != null) {
                    // stateReady holds for engine states "0" and "2"; the restart is skipped only
                    // when it is false and cloud voice has neither network nor service.
                    boolean stateReady = param.equals("2")
                            || param.equals("0");
                    if (useCloudVoice && !NetworkManager.getInstance().isNetworkConnected()
                            && !NetworkManager.getInstance().isServiceAvailable() && !stateReady) {
                        if (ttsContentManager != null) {
                            ttsContentManager.reset();
                        }
                    } else {
                        stopSpeaking();
                        startSpeaking();
                    }
                } else if (speechSynthesizer != null && (param.equals("4") || param.equals("4"))) {
                    stopSpeaking();
                }
            }
        }
        if (readPositionPending) {
            readPositionPending = false;
        }
    }

    /**
     * Preset books take BOOKNAME_TAG from the launching intent; others use the text between the
     * last "/" and the last ".", so "/sdcard/Books/novel.txt" gives "novel".
     */
    private String getBookTitle() {
        String title = null;
        if (isPresetBook) {
            title = getIntent().getStringExtra("BOOKNAME_TAG");
        } else {
            title = filePath.substring(filePath.lastIndexOf("/") + 1,
                    filePath.lastIndexOf("."));
        }
        return title;
    }

    /**
     * Same redraw as showCurrentPage but with the draw flag true and no speech handling; it sets
     * pageLoaded without hiding the loading cover and leaves readPositionPending alone.
     */
    final void refreshCurrentPage() {
        if (currentPage != null && contentDisplayView != null) {
            updateNotification();
            pageLoaded = true;
            contentDisplayView.drawPage(PageBitmapCache.getInstance().getPage(
                    pageFlipMode), currentPage,
                    true);
            bookTitle = getBookTitle();
            contentDisplayView.setCurrentPage(currentPage);
            TtsNotificationManager.getInstance(instance).setTickerText(bookTitle);
            if ((progressView != null) && (toolsBar != null) && toolsBar.isPanelShown()
                    && (toolsBar.getCurrentAction() == ReaderAction.PROGRESSBUTTON)) {
                progressView.bindChapterInfo(currentPage, false, isPartialParsed);
                if (pendingProgressAction != null) {
                    switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[pendingProgressAction
                                                                                       .ordinal()]) {
                    case 1:
                        ReaderProgressView.reservedTail();
                        break;

                    case 2:
                    case 3:
                    case 4:
                        pendingProgressAction = null;
                        ReaderProgressView.reservedTail();
                        break;

                    default:
                        break;
                    }
                }
                lastProgressAction = pendingProgressAction;
            }
            if (chapterList != null) {
                chapterList.setCurrentChapter(currentPage.tocEntry);
            }
        }
    }

    /**
     * Creates the TTS controller and countdown timer if needed and shows the voice panel. The
     * settings are reloaded and the synthesizer rebuilt, reading from the page start, only when
     * nothing is playing; an active session whose engine state is "1", "2" or "3" carries on.
     * Either way the delayed message 3 is rescheduled.
     */
    protected final void openTtsPanel() {
        if (ttsController == null) {
            ttsController = new TtsController(this, contentDisplayView);
            ttsController.setTimerListener(speedChangeListener);
            ttsController.setVoiceListener(readerClickListener);
        }
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer();
        }
        countdownTimer.setListener(countdownListener);
        ttsController.showSelectPanel();
        if (ttsController != null && (speechSynthesizer == null || !ttsActive
                || !"2".equals(speechSynthesizer.getParameter("tts_play_state"))
                && !"3".equals(speechSynthesizer.getParameter("tts_play_state"))
                && !"1".equals(speechSynthesizer.getParameter("tts_play_state")))) {
            initTtsSettings();
            saveTtsSettings();
            initSynthesizer(true);
            if (chapterParser != null) {
                TtsNotificationManager.getInstance(this).setTickerText(ChapterParser.bookIdOf(filePath));
            }
            TtsNotificationManager.getInstance(this).showPauseState();
        }
        scheduleMenuHide();
    }

    /**
     * Modes 0 to 3 map to SIMULATION, COVER, SLIDE and NONE; another value still updates the
     * fields and AppPrefs but leaves the widget's mode, and AppPrefs is set without a commit here.
     */
    void setFlipMode(int mode) {
        flippingMode = mode;
        contentDisplayView.displayMode = mode;
        switch (mode) {
            case 0:
                pageFlipWidget.setFlipMode(FlipMode.SIMULATION);
                break;
            case 1:
                pageFlipWidget.setFlipMode(FlipMode.COVER);
                break;
            case 2:
                pageFlipWidget.setFlipMode(FlipMode.SLIDE);
                break;
            case 3:
                pageFlipWidget.setFlipMode(FlipMode.NONE);
                break;
            default:
                break;
        }
        AppPrefs.setFlippingMode(mode);
    }

    /**
     * Sets all four spacings in one pass and reloads once at the end, even when nothing changed;
     * each value goes to the view and AppPrefs only when it differs from the stored value it is
     * compared against.
     */
    final void applySpacing(float line, float paragraph, float vertical, float horizontal) {
        lineSpace = line;
        paragraphSpace = paragraph;
        verticalSpace = vertical;
        horizontalSpace = horizontal;
        if (line != AppPrefs.getLineSpace()) {
            contentDisplayView.setLineSpace(line);
            AppPrefs.setLineSpace(line);
            AppPrefs.commit();
        }
        if (paragraph != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setParagraphSpace(paragraph);
            AppPrefs.setParagraphSpace(paragraph);
            AppPrefs.commit();
        }
        if (vertical != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setVerticalSpace(vertical);
            AppPrefs.setVerticalSpace(vertical);
            AppPrefs.commit();
        }
        if (horizontal != AppPrefs.getParagraphSpace()) {
            contentDisplayView.setHorizontalSpace(horizontal);
            AppPrefs.setHorizontalSpace(horizontal);
            AppPrefs.commit();
        }
        reloadPage();
    }

    /**
     * Clamps fontSize to 12..35, disabling the increase button at 35 and the decrease button at
     * 12; at 35, increase is off and decrease on. Requires displaySettingView to be non-null.
     */
    public final void updateFontSizeButtons() {
        if (fontSize >= 35) {
            fontSize = 35;
            displaySettingView.setFontButtonEnabled(ReaderAction.INCREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(ReaderAction.INCREASEBUTTON, true);
        }
        if (fontSize <= 12) {
            fontSize = 12;
            displaySettingView.setFontButtonEnabled(ReaderAction.DECREASEBUTTON, false);
        } else {
            displaySettingView.setFontButtonEnabled(ReaderAction.DECREASEBUTTON, true);
        }
    }

    /**
     * Renders cache page i into its bitmap and returns it, or null when rendering throws; an
     * OutOfMemoryError is logged and a GC requested instead of propagating.
     */
    private Bitmap getPageBitmap(int i) {
      Bitmap bitmap = null;
      try {
          PageBitmap pageBitmap = PageBitmapCache.getInstance().getPage(i);
          contentDisplayView.renderPage(pageBitmap);
          bitmap = pageBitmap.getBitmap();
      } catch (Exception exception) {
          exception.printStackTrace();
      } catch (OutOfMemoryError outOfMemoryError) {
          Logger.debug("LocalBookReader", "BookReader.getViewBitmap(), OutOfMemoryError exception");
          System.gc();
      }
      return bitmap;
    }

    /**
     * Every touch is ignored until the first page is drawn. Each press cancels message 3 and
     * decides whether the chapter list may take the gesture: it stays inactive while the wait
     * dialog shows, or when the tool bar is hidden or pressed, unless the list is already open. A
     * press outside an open slide overlay only hides it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean handled = false;
        if (!pageLoaded) {
            return handled;
        }
        boolean flipIdle = pageFlipWidget.isIdle();
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            if (messageHandler != null) {
                messageHandler.removeMessages(3);
            }
            int x = (int) motionevent.getX();
            int y = (int) motionevent.getY();
            if (waitDialog != null && waitDialog.isShowing()
                    || (toolsBar.isHidden() || toolsBar.isInside(x, y)) && !containerLayout.isChapterListOpen()) {
                containerLayout.setChapterListActive(false);
                chapterList.setVisibility(View.GONE);
            } else {
                containerLayout.setChapterListActive(true);
                chapterList.setVisibility(View.VISIBLE);
            }
            // A tap outside the slide overlay's view only closes it and is not passed on.
            if (slideOverlay != null && slideOverlay.isShown()
                    && slideOverlay.isTouchOutside((int) motionevent.getX(),
                            (int) motionevent.getY())) {
                slideOverlay.hide();
                return handled;
            }
        } else if ((motionevent.getAction() == MotionEvent.ACTION_UP || motionevent.getAction() == MotionEvent.ACTION_CANCEL)
                && menuHidePending) {
            scheduleMenuHide();
        }
        // The GestureDetector sees events only when the flip widget was idle at the start of this
        // event; the view tree receives every event either way.
        if (!flipIdle) {
            handled = super.dispatchTouchEvent(motionevent);
        } else {
            gestureDetector.onTouchEvent(motionevent);
            handled = super.dispatchTouchEvent(motionevent);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        Logger.info("LocalBookReader", "onTouchEvent() ev = " + motionevent.getAction());
        return super.onTouchEvent(motionevent);
    }

    /**
     * D-pad left and right flip pages on key up and then still reach the base handler. Volume keys
     * skip the base handler when the wait dialog shows or when volume flipping applies (setting
     * on, override set, tool bar hidden, chapter list closed), the same test as onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        boolean handled = true;
        switch (keyevent.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            pageFlipWidget.flipToPage(PageFlipDirection.PREVIOUS);
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            pageFlipWidget.flipToPage(PageFlipDirection.NEXT);
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (waitDialog != null && waitDialog.isShowing()
                    || AppPrefs.isSoundButtonFlipPage() && volumeKeysOverride && toolsBar != null
                    && toolsBar.isHidden() && !containerLayout.isChapterListOpen()) {
                return handled;
            }
            break;

        default:
            break;
        }
        handled = super.onKeyUp(keyCode, keyevent);
        return handled;
    }

    /**
     * Back closes one thing per press: an open tool bar while the chapter list is closed, else an
     * open chapter list, and only then exitReader runs; dispatchKeyEvent has already handled the
     * TTS panel and slide overlay.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        boolean handled = true;
        switch (keyevent.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (!toolsBar.isHidden() && containerLayout != null && !containerLayout.isChapterListOpen()) {
                toolsBar.toggle();
                return handled;
            }
            if (containerLayout != null && containerLayout.isChapterListOpen()) {
                containerLayout.close();
                return handled;
            }
            exitReader();
            return handled;

        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (waitDialog != null && waitDialog.isShowing()
                    || AppPrefs.isSoundButtonFlipPage() && volumeKeysOverride && toolsBar != null
                    && toolsBar.isHidden() && !containerLayout.isChapterListOpen()) {
                return handled;
            }
            break;

        default:
            break;
        }
        handled = super.onKeyDown(keyCode, keyevent);
        return handled;
    }

    /**
     * Runs before onKeyDown and onKeyUp and first recomputes volumeKeysOverride. Back on key down
     * closes an open TTS panel or slide overlay. With either of those open, volume keys go to the
     * base handler; otherwise, when volume flipping applies, up flips forward and down flips back
     * on key up. Menu on key down toggles the TTS panel during unpaused speech, else hides an open
     * tool panel, else toggles the tool bar, and is consumed for every action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (!ttsActive) {
            volumeKeysOverride = true;
        } else if (!ttsPaused && !ttsResumeRequested) {
            volumeKeysOverride = false;
        } else {
            volumeKeysOverride = true;
        }
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (ttsController != null && ttsController.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
                ttsController.onPanelTouchUp();
                return handled;
            }
            if (slideOverlay != null && slideOverlay.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
                slideOverlay.hide();
                return handled;
            }
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
            if (waitDialog != null && waitDialog.isShowing()) {
                return handled;
            }
            if (ttsController != null && ttsController.isShown()
                    || slideOverlay != null && slideOverlay.isShown()) {
                return super.dispatchKeyEvent(event);
            }
            if (AppPrefs.isSoundButtonFlipPage() && volumeKeysOverride && toolsBar != null
                    && toolsBar.isHidden() && !containerLayout.isChapterListOpen()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    pageFlipWidget.flipToPage(PageFlipDirection.NEXT);
                }
                return handled;
            }
            break;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (waitDialog != null && waitDialog.isShowing()) {
                return handled;
            }
            if (ttsController != null && ttsController.isShown()
                    || slideOverlay != null && slideOverlay.isShown()) {
                return super.dispatchKeyEvent(event);
            }
            if (AppPrefs.isSoundButtonFlipPage() && volumeKeysOverride && toolsBar != null
                    && toolsBar.isHidden() && !containerLayout.isChapterListOpen()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    pageFlipWidget.flipToPage(PageFlipDirection.PREVIOUS);
                }
                return handled;
            }
            break;

        case KeyEvent.KEYCODE_MENU:
            if (event.getAction() == KeyEvent.ACTION_DOWN && !containerLayout.isChapterListOpen()) {
                if (ttsActive && !ttsPaused) {
                    if (ttsController.isShown()) {
                        ttsController.onPanelTouchUp();
                        return handled;
                    }
                    ttsController.showSelectPanel();
                    scheduleMenuHide();
                    return handled;
                }
                if (toolsBar != null && toolsBar.isPanelShown()) {
                    toolsBar.hidePanel();
                    return handled;
                }
                toolsBar.toggle();
            }
            return handled;

        default:
            break;
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Releases the parser, speech engine, notification, focus receiver and observer, dialogs,
     * views, timer and flip cover, nulling each field; onDestroy calls it. destroyed is set first,
     * before anything is released.
     */
    @Override
    public void clear() {
        destroyed = true;
        if (chapterParser != null) {
            chapterParser.release();
            chapterParser = null;
        }
        ttsActive = false;
        if (speechSynthesizer != null) {
            stopSpeaking();
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
        TtsNotificationManager.getInstance(instance).release();
        if (audioFocusReceiver != null) {
            unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
        AudioFocusManager.getInstance(getApplicationContext())
                .setObserver((AudioFocusCallback) null);
        ttsController = null;
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        // The background bitmap is detached and recycled before the view is emptied and dropped.
        if (contentDisplayView != null) {
            contentDisplayView.release();
            Drawable background = contentDisplayView.getBackground();
            if (background != null) {
                background.setCallback(null);
                if ((background instanceof BitmapDrawable))
                    ((BitmapDrawable) background).getBitmap().recycle();
            }
            contentDisplayView.removeAllViews();
            contentDisplayView = null;
        }
        if (toolsBar != null) {
            toolsBar.hidePanel();
            toolsBar.release();
            toolsBar = null;
        }
        if (pageFlipWidget != null) {
            pageFlipWidget = null;
        }
        if (centerMenuView != null) {
            centerMenuView.release();
            centerMenuView = null;
        }
        if (toolbarMenuConfig != null) {
            toolbarMenuConfig.clearMenus();
            toolbarMenuConfig = null;
        }
        if (currentPage != null) {
            currentPage = null;
        }
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer.release();
            countdownTimer = null;
        }
        if (ttsDialog != null) {
            ttsDialog.dismiss();
            ttsDialog.releaseViews();
            ttsDialog = null;
        }
        if (flipAnimationLayout != null) {
            flipAnimationLayout.destroy();
            flipAnimationLayout = null;
        }
        destroyed = true;
        imagePath = null;
        gestureDetector = null;
        displaySettingView = null;
        progressView = null;
        selectionCallback = null;
        readerActionListener = null;
        pageFlipListener = null;
        gestureListener = null;
        System.gc();
        // Pending message 3 is removed before the handler reference is dropped.
        if (messageHandler != null) {
            messageHandler.removeMessages(3);
        }
        messageHandler = null;
        initListener = null;
        if (headSetPlugListener != null) {
            headSetPlugListener.release();
            headSetPlugListener = null;
        }
    }

    /**
     * Rebinds the progress panel, clears the shared static layout cache and reloads, so the page
     * is laid out from scratch.
     */
    public final void refreshProgress() {
        if (progressView != null) {
            progressView.bindChapterInfo(currentPage, false, isPartialParsed);
        }
        ContentDisplayView.resetLayoutCache();
        reloadPage();
    }

    /**
     * Creates a LoadingDialog on first use with back key handling from ReaderExitCallback, and
     * shows it only if not already showing, so nested calls do not stack dialogs.
     */
    final void showWaitDialog() {
      if (waitDialog == null) {
          waitDialog = new LoadingDialog(this);
          ((LoadingDialog) waitDialog)
          .setBackKeyListener(new ReaderExitCallback(this));
      }
      if (!waitDialog.isShowing()) {
          waitDialog.show();
      }
    }

    /**
     * Always drops the reference, so the next showWaitDialog builds a fresh dialog.
     */
    final void dismissWaitDialog() {
      if ((waitDialog != null) && waitDialog.isShowing()) {
          waitDialog.dismiss();
      }
      waitDialog = null;
    }

    /**
     * Switches the view and chapter list to theme 5 for night or back to bookReaderTheme for day,
     * stores the flag without a commit, and syncs the tool bar switch and the TTS play button. The
     * button shows playing only for an active, unpaused session whose engine state is neither "3"
     * nor "4"; the method always returns true.
     */
    final boolean applyNightMode(boolean night) {
        nightMode = night;
        AppPrefs.setNightTheme(night);
        if (night) {
            ColorMaskOverlay.getInstance().applyDayMode();
            contentDisplayView.setTheme(5);
            chapterList.applyTheme(5);
        } else {
            ColorMaskOverlay.getInstance().applyMode();
            contentDisplayView.setTheme(bookReaderTheme);
            chapterList.applyTheme(bookReaderTheme);
        }
        ReaderResource.setNightMode(night);
        if (toolsBar != null) {
            toolsBar.nightModeSwitch.setChecked(AppPrefs.isNightTheme());
            toolsBar.refreshTheme();
        }
        if (progressView != null) {
            ReaderProgressView.reservedHook();
        }
        nightMode = AppPrefs.isNightTheme();
        if (ttsController != null) {
            boolean notPlaying = true;
            if (speechSynthesizer != null) {
                String playState = speechSynthesizer.getParameter("tts_play_state");
                notPlaying = playState.equals("3") || playState.equals("4");
            }
            ttsController.setPlayStatus(ttsActive && !ttsPaused && !notPlaying, false);
        }
        return true;
    }

    @Override
    public final void onChapterListClose() {
        containerLayout.close();
    }

    /**
     * Handles a pick from the chapter list: parseIntent copies the entry into tocEntry, an open
     * tool bar closes, offsetInChapter is reset to 0, and the parser seeks to that entry before
     * the draw.
     */
    @Override
    public final void turnToChapter(Intent intent) {
        Logger.info("LocalBookReader", "LocalBookReader turnToChapterFromList");
        parseIntent(intent);
        if (!toolsBar.isHidden()) {
            toolsBar.toggle();
        }
        offsetInChapter = 0;
        if (chapterParser != null) {
            currentPage = chapterParser.seekToEntry(tocEntry, true);
        }
        showCurrentPage();
    }

    @Override
    public final void onChapterListBack() {
        containerLayout.close();
    }

    /**
     * Sends one chunk to the engine. Non-empty text gets speed, voice, engine type and book info
     * set, the local path first re-creating the speech utility, and a non-zero startSpeaking
     * result shows a toast with the code. The session is then marked active and unpaused, settings
     * saved, and focus requested unless autoStartAudioFocus was cleared, which it restores. Empty
     * text before the last page sets readPositionPending and loads the next page.
     */
    protected final void playText(String textContent) {
        ttsPendingIndex = -1;
        if (speechSynthesizer != null) {
            ttsResumeRequested = false;
            if (!TextUtils.isEmpty(textContent)) {
                speechSynthesizer.setParameter("spd", String.valueOf(ttsSpeed));
                if (ttsController != null) {
                    ttsStarted = true;
                    ttsController.setPlayStatus(true, ttsStarted);
                }

                speechSynthesizer.setParameter("voice_name", getVoiceName());
                if (!useCloudVoice) {
                    initSpeechUtility();
                    speechSynthesizer.setParameter("engine_type", "local");
                    speechSynthesizer.setParameter("book_type", bookTypeOf(filePath));
                    speechSynthesizer.setParameter("book_title", bookTitle);
                    ErrorMessages.recordBook(bookTitle, bookTypeOf(filePath));
                    speechSynthesizer.setParameter("net_type", "custom");
                    int result = speechSynthesizer.startSpeaking(textContent,
                            synthesizerListener);
                    if (result != 0) {
                        ToastUtil.showToastWithDuration(LocalBookReader.this,
                                "语音合成失败,错误码: " + result, Toast.LENGTH_SHORT);
                    }
                } else {
                    speechSynthesizer.setParameter("engine_type", "cloud");
                    speechSynthesizer.setParameter("book_type", bookTypeOf(filePath));
                    speechSynthesizer.setParameter("book_title", bookTitle);
                    ErrorMessages.recordBook(bookTitle, bookTypeOf(filePath));
                    speechSynthesizer.setParameter("net_type", "custom");
                    int result = speechSynthesizer.startSpeaking(textContent,
                            synthesizerListener);
                    if (result != 0) {
                        ToastUtil.showToastWithDuration(LocalBookReader.this,
                                "语音合成失败,错误码: " + result, Toast.LENGTH_SHORT);
                    }
                }

                TtsNotificationManager.getInstance(
                        LocalBookReader.this).showPauseState();
                ttsActive = true;
                ttsPaused = false;
                saveTtsSettings();
                if (autoStartAudioFocus) {
                    AudioFocusManager.getInstance(getApplicationContext())
                    .requestAudioFocus(true);
                } else {
                    autoStartAudioFocus = true;
                }
            } else if (chapterParser != null && !chapterParser.isLastPage()) {
                readPositionPending = true;
                loadNextPage();
            }
        }
    }

    /**
     * Chooses engine and voice from AppPrefs and the plugin files. Cloud is used when preferred or
     * when no file exists, but only if the service is reachable, and a stored local voice 10 or 11
     * then becomes cloud voice 1. Otherwise a stored 11 with the primary file stays 11; else the
     * secondary file gives 10, else the primary file gives 11; with neither file it sets cloud
     * voice 1.
     */
    private void initTtsSettings() {
        ttsSpeed = AppPrefs.getTtsVoiceSpeed();
        boolean primaryPresent = PluginUtils.isPrimaryPluginFilePresent();
        boolean secondaryPresent = PluginUtils.isSecondaryPluginFilePresent();
        useCloudVoice = AppPrefs.isTtsVoiceOnline();
        if (useCloudVoice || (!primaryPresent && !secondaryPresent)) {
            if (NetworkManager.getInstance().isServiceAvailable()) {
                useCloudVoice = true;
                AppPrefs.setTtsVoiceOnline(true);
                voiceType = AppPrefs.getTtsVoiceType();
                if (voiceType == 11 || voiceType == 10) {
                    voiceType = 1;
                }
            } else {
                useCloudVoice = false;
            }
        }
        if (!useCloudVoice) {
            if (AppPrefs.getTtsVoiceType() == 11) {
                if (primaryPresent) {
                    voiceType = 11;
                    useCloudVoice = false;
                } else if (secondaryPresent) {
                    voiceType = 10;
                    useCloudVoice = false;
                } else {
                    voiceType = 1;
                    useCloudVoice = true;
                }
            } else if (secondaryPresent) {
                voiceType = 10;
                useCloudVoice = false;
            } else if (primaryPresent) {
                voiceType = 11;
                useCloudVoice = false;
            } else {
                voiceType = 1;
                useCloudVoice = true;
            }
        }
    }

    /**
     * Writes engine, speed and voice to AppPrefs in one commit.
     */
    final void saveTtsSettings() {
        AppPrefs.setTtsVoiceOnline(useCloudVoice);
        AppPrefs.setTtsVoiceSpeed(ttsSpeed);
        AppPrefs.setTtsVoiceType(voiceType);
        AppPrefs.commit();
    }

    /**
     * Does nothing when the requested source is already in use. Going to the cloud maps local 11
     * to cloud 0 and 10 to cloud 1 and rebuilds the synthesizer when the service is reachable; if
     * not, it shows a network toast and stops when offline, or a disconnect toast and falls back
     * to local. The local path opens plugin management when no file exists, otherwise keeps or
     * switches to a voice whose file exists and rebuilds.
     */
    final void switchVoiceSource(boolean useCloud) {
        if (useCloud != useCloudVoice) {
            if (useCloud && NetworkManager.getInstance().isServiceAvailable()) {
                if (voiceType == 11 || voiceType == 10) {
                    if (voiceType == 11) {
                        voiceType = 0;
                    } else {
                        voiceType = 1;
                    }
                }
                useCloudVoice = useCloud;
                initSynthesizer(false);
            } else {
                if (useCloud) {
                    if (voiceType == 11 || voiceType == 10) {
                        if (voiceType == 11) {
                            voiceType = 0;
                        } else {
                            voiceType = 1;
                        }
                    }
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        ToastUtil.showToastResource(this,
                                R.string.network_error_hint, Toast.LENGTH_LONG);
                        return;
                    } else {
                        ToastUtil.showToastResource(
                                this,
                                R.string.tts_online_voice_disconnect_toast,
                                Toast.LENGTH_LONG);
                    }
                }
                boolean primaryPresent = PluginUtils.isPrimaryPluginFilePresent();
                boolean secondaryPresent = PluginUtils.isSecondaryPluginFilePresent();
                if (!primaryPresent && !secondaryPresent) {
                    openTtsManagement(true);
                } else {
                    useCloudVoice = false;
                    if (voiceType == 11 && primaryPresent) {
                        voiceType = 11;
                    } else if (voiceType == 10 && secondaryPresent) {
                        voiceType = 10;
                    } else {
                        if (currentVoiceItem != null) {
                            currentVoiceItem.updateSelection(false);
                        }
                        if (!primaryPresent) {
                            voiceType = 10;
                        } else {
                            voiceType = 11;
                        }
                    }
                    initSynthesizer(false);
                }
            }
        }
    }

    /**
     * Takes the action from the view's tag, or from action when view is null; twelve cases map to
     * voice indices 0 to 11 and anything else to 1. A cloud choice acts only when it differs from
     * voiceType and depends on the service and network; a local choice checks the plugin files and
     * opens plugin management when the needed one is absent.
     */
    final void selectVoice(View view, ReaderAction action) {
      acquireAudioFocus(true);
      ReaderAction selectedAction = null;
      if (view != null) {
          selectedAction = (ReaderAction) view.getTag();
      } else if (action != null) {
          selectedAction = action;
      }

      boolean localVoice = selectedAction == ReaderAction.LOC_VOICE_FEMALE
              || selectedAction == ReaderAction.LOC_VOICE_MALE;
      int voiceIndex;
      switch (ReaderEnumSwitchMap.$SwitchMap$com$obletec$bplusc$reader$ReaderAction[selectedAction
                                                                         .ordinal()]) {
      case 44:
          voiceIndex = 0;
          break;

      case 45:
          voiceIndex = 1;
          break;

      case 46:
          voiceIndex = 2;
          break;

      case 47:
          voiceIndex = 3;
          break;

      case 48:
          voiceIndex = 4;
          break;

      case 49:
          voiceIndex = 5;
          break;

      case 50:
          voiceIndex = 6;
          break;

      case 51:
          voiceIndex = 7;
          break;

      case 52:
          voiceIndex = 8;
          break;

      case 53:
          voiceIndex = 9;
          break;

      case 54:
          voiceIndex = 10;
          break;

      case 55:
          voiceIndex = 11;
          break;

      default:
          voiceIndex = 1;
          break;
      }
      if (!localVoice) {
          if (voiceIndex != voiceType) {
              useCloudVoice = true;
              if (NetworkManager.getInstance().isServiceAvailable()) {
                  syncVoiceItem(selectedAction);
                  ((VoiceItemView) view).updateSelection(true);
                  currentVoiceItem = (VoiceItemView) view;
                  voiceChangeNeeded = true;
                  voiceType = voiceIndex;
                  saveTtsSettings();
                  initSynthesizer(false);
              } else if (NetworkManager.getInstance().isNetworkConnected()) {
                  ToastUtil.showToastResource(this,
                          R.string.tts_online_voice_disconnect_toast,
                          Toast.LENGTH_LONG);
                  syncVoiceItem(selectedAction);
                  switchVoiceSource(false);
              } else {
                  ToastUtil.showToastResource(this,
                          R.string.network_error_hint,
                          Toast.LENGTH_LONG);
              }
          }
      } else {
          boolean primaryPresent = PluginUtils.isPrimaryPluginFilePresent();
          boolean secondaryPresent = PluginUtils.isSecondaryPluginFilePresent();
          // Picking the local voice already in use returns early only while its file still exists;
          // otherwise the selection runs again.
          if (voiceIndex == voiceType && (voiceType == 11 && primaryPresent || voiceType == 10 && secondaryPresent)) {
              return;
          }
          if (!primaryPresent && !secondaryPresent) {
              openTtsManagement(true);
          } else {
              useCloudVoice = false;
              if (voiceIndex == 11) {
                  if (!primaryPresent) {
                      openTtsManagement(true);
                      return;
                  }
                  voiceType = 11;
                  syncVoiceItem(selectedAction);
              } else if (voiceIndex == 10) {
                  if (!secondaryPresent) {
                      openTtsManagement(true);
                      return;
                  }
                  voiceType = 10;
                  syncVoiceItem(selectedAction);
              } else if (secondaryPresent) {
                  voiceType = 10;
              } else {
                  voiceType = 11;
              }
              initSynthesizer(false);
          }
      }
    }

    /**
     * Optionally shows the missing-resource toast, then opens the plugin management screen.
     */
    private void openTtsManagement(boolean showToast) {
        if (showToast) {
            ToastUtil.showToastResource(this,
                    R.string.tts_local_res_not_found, Toast.LENGTH_LONG);
        }
        startActivity(new Intent(this, TTSManagement.class));
    }

    /**
     * Cloud indices 0 to 9 each have a name, other values get the same name as index 1; the local
     * engine uses one name for voice 10 and another for every other value.
     */
    private String getVoiceName() {
        String voiceName;
        if (useCloudVoice) {
            switch (voiceType) {
            case 0:
                voiceName = "vivixiaohong";
                break;

            case 1:
                voiceName = "vixy";
                break;

            case 2:
                voiceName = "xiaoling";
                break;

            case 3:
                voiceName = "xiaohui";
                break;

            case 4:
                voiceName = "xiaorui";
                break;

            case 5:
                voiceName = "vixx";
                break;

            case 6:
                voiceName = "vixm";
                break;

            case 7:
                voiceName = "vixr";
                break;

            case 8:
                voiceName = "xiaoqian";
                break;

            case 9:
                voiceName = "vixqa";
                break;

            default:
                voiceName = "vixy";
                break;
            }
        } else {
            voiceName = voiceType == 10 ? "xiaoyan" : "xiaofeng";
        }
        return voiceName;
    }

    /**
     * Stopping the engine, clearing the highlight and ending the session happen only when a
     * synthesizer exists; the splitter and the resume and pending markers are reset in every case.
     */
    final void stopSpeaking() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            contentDisplayView.clearHighlight();
            ttsActive = false;
            if (ttsController != null) {
                ttsController.setPlayStatus(ttsActive, false);
            }
        }
        if (ttsContentManager != null) {
            ttsContentManager.reset();
        }
        ttsResumeRequested = false;
        ttsPendingIndex = -1;
    }

    protected final void setTtsSpeed(int speed) {
        ttsSpeed = speed;
    }

    /**
     * Returns null for image pages or when there is no page or splitter. The splitter splits the
     * page on first use, then readCurrent is used when fromReadPosition is true and readNext
     * otherwise.
     */
    final String getTtsText(boolean fromReadPosition) {
        String text;
        if (currentPage != null && !(currentPage instanceof ImagePage)
                && ttsContentManager != null) {
            if (ttsContentManager.currentPage == null) {
                ttsContentManager.splitPage(currentPage);
            }
            text = fromReadPosition ? ttsContentManager.readCurrent(currentPage) : ttsContentManager
                    .readNext(currentPage);
        } else {
            text = null;
        }
        return text;
    }

    /**
     * Rebuilds the engine for the current source and voice: the old one is destroyed, a local
     * engine gets the male file for voice 11 and the female file otherwise, plus the voice name,
     * in tts_res_path. request_audio_focus is set to false, as playText requests focus through
     * AudioFocusManager. ttsActive is set just before the restart, which restartSpeaking requires;
     * fromStart picks startSpeaking, otherwise restartSpeaking.
     */
    private void initSynthesizer(boolean fromStart) {
        TtsNotificationManager.getInstance(instance).setMessage(
                getChapterName());
        ttsActive = false;
        if (ttsController != null) {
            ttsController.setPlayStatus(ttsActive, false);
        }
        ReaderAction readeraction = ttsController
                .voiceTypeFromIndex(voiceType);
        Setting.setLocationEnable(false);
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
        }
        if (!useCloudVoice) {
            initSpeechUtility();
            String femaleFile = PluginPaths.femaleTtsFile;
            String voiceFile = voiceType == 11 ? PluginPaths.maleTtsFile
                    : femaleFile;
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
                    initListener);
            speechSynthesizer.setParameter("engine_type", "local");
            speechSynthesizer.setParameter("engine_start", "tts");
            speechSynthesizer
                    .setParameter(
                            "tts_res_path",
                            (new StringBuffer())
                                    .append(
                                            ResourceUtil
                                                    .generateResourcePath(
                                                            this,
                                                            ResourceUtil.RESOURCE_TYPE.path,
                                                            voiceFile))
                                    .append(",")
                                    .append("voice_name=" + getVoiceName())
                                    .toString());
        } else {
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(this,
                    initListener);
            speechSynthesizer.setParameter("engine_type", "cloud");
        }
        speechSynthesizer.setParameter("request_audio_focus", "false");
        if (ttsController != null) {
            ttsController.setVoiceType(readeraction);
        }
        ttsActive = true;
        if (!fromStart) {
            restartSpeaking();
        } else {
            startSpeaking();
        }
        scheduleMenuHide();
    }

    /**
     * Pauses only an active session with an engine; ttsActive stays true and ttsPaused is not
     * changed here.
     */
    public final void pauseSpeaking() {
        if (ttsActive && speechSynthesizer != null) {
            speechSynthesizer.pauseSpeaking();
            TtsNotificationManager.getInstance(instance).showStartState();
            if (ttsController != null) {
                ttsController.setPlayStatus(false, false);
            }
        }
        ttsResumeRequested = false;
        ttsPendingIndex = -1;
    }

    /**
     * Continues from the current read position: dismisses the prompt dialog, stops the engine,
     * fetches the current text, queues the following chunk as next_text, then plays.
     */
    final void restartSpeaking() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        if (ttsActive && speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            String text = getTtsText(true);
            setNextText();
            playText(text);
        }
    }

    /**
     * Opens the panel first when no controller exists and no session runs, moves to local voices,
     * then picks the male voice for code "0401" or the female voice for "0402"; other codes only
     * change the source.
     */
    public final void onVoiceCodeChanged(String code) {
        if (ttsController == null && !ttsActive) {
            openTtsPanel();
        }
        switchVoiceSource(false);
        if ("0401".equals(code)) {
            selectVoice(null, ReaderAction.LOC_VOICE_MALE);
        } else if ("0402".equals(code)) {
            selectVoice(null, ReaderAction.LOC_VOICE_FEMALE);
        }
    }

    @Override
    public void onPhoneRing() {
        if (ttsActive) {
            pauseSpeaking();
        }
    }

    /**
     * Restarts only a session that is active and not paused.
     */
    @Override
    public void onPhoneIdle() {
        if (!ttsPaused && ttsActive) {
            restartSpeaking();
        }
    }

    /**
     * Trimmed chapter id of the current page, or an empty string when there is no page or id.
     */
    private String getChapterName() {
        String chapterName = "";
        if (currentPage != null) {
            chapterName = currentPage.getChapterId();
            if (chapterName == null) {
                chapterName = "";
            } else {
                chapterName = chapterName.trim();
            }
        }
        return chapterName;
    }

    /**
     * The chapter text is always updated; the notification state changes only during a session,
     * showPauseState while not paused and showStartState while paused.
     */
    void updateNotification() {
        TtsNotificationManager.getInstance(instance).setMessage(
                getChapterName());
        if (!ttsActive) {
            return;
        }
        if (!ttsPaused) {
            TtsNotificationManager.getInstance(instance).showPauseState();
        } else {
            TtsNotificationManager.getInstance(instance).showStartState();
        }
    }

    /**
     * Reads the current page from its beginning: a paused engine is stopped, the splitter reset
     * and re-split, and the first chunk played with the following one queued. It is synchronized
     * with resumeSpeaking and setNextText, so these never run at the same time on this object.
     */
    public final synchronized void startSpeaking() {
        if (currentPage != null && ttsContentManager != null
                && speechSynthesizer != null && contentDisplayView != null) {
            ttsSuppressed = false;
            ttsResumeRequested = false;
            contentDisplayView.clearHighlight();
            if (ttsPaused) {
                speechSynthesizer.stopSpeaking();
            }
            ttsContentManager.reset();
            ttsContentManager.splitPage(currentPage);
            ttsActive = true;
            String text = getTtsText(false);
            setNextText();
            playText(text);
        }
    }

    /**
     * Unlike startSpeaking this keeps the splitter and reads from the current position. Requires a
     * non-null synthesizer.
     */
    public final synchronized void resumeSpeaking() {
        String playState = speechSynthesizer.getParameter("tts_play_state");
        if (ttsActive || playState.equals("2") || playState.equals("0") || ttsPaused) {
            speechSynthesizer.stopSpeaking();
            String text = getTtsText(true);
            setNextText();
            playText(text);
        }
    }

    /**
     * Hands the engine the chunk after the current one as next_text, with the book type and title.
     */
    public final synchronized void setNextText() {
        if (chapterParser != null && speechSynthesizer != null
                && ttsContentManager != null) {
            String nextText = ttsContentManager.peekNext();
            speechSynthesizer.setParameter("next_text", nextText);
            speechSynthesizer.setParameter("book_type", bookTypeOf(filePath));
            speechSynthesizer.setParameter("book_title", bookTitle);
        }
    }

    /**
     * Creates the speech SDK utility from a fixed configuration string; called before each local
     * engine use and always returns true.
     */
    final boolean initSpeechUtility() {
        SpeechUtility.createUtility(
                this,
                (new StringBuffer())
                        .append("appid=YOUR_APP_ID")
                        .append(
                                new StringBuilder(",besturl_search=0,server_url=")
                                        .append("http://tts.example/msp.do")
                                        .toString()).toString());
        return true;
    }

    /**
     * Returns the extension only for txt, epub or umd and an empty string otherwise: "a.epub"
     * gives "epub", "a.pdf" gives "".
     */
    private static String bookTypeOf(String path) {
        String bookType = "";
        if (path != null) {
            String extension = BookFileUtils.getFileExtension(path);
            if ("txt".equals(extension) || "epub".equals(extension) || "umd".equals(extension)) {
                bookType = extension;
            }
        }
        return bookType;
    }

    public static LocalBookReader getActiveInstance() {
        return instance;
    }

    public final boolean isClosed() {
        return destroyed;
    }

    /**
     * Replaces any pending message 3 with one due in 15000 ms, so each call restarts the delay.
     */
    public final void scheduleMenuHide() {
        if (messageHandler != null) {
            messageHandler.removeMessages(3);
            messageHandler.sendEmptyMessageDelayed(3, 15000L);
        }
    }

    public final void cancelMenuHide() {
        if (messageHandler != null) {
            messageHandler.removeMessages(3);
            menuHidePending = false;
        }
    }

    /**
     * Stops the countdown, resets the timer view, hands the controller the action that was
     * running, then clears timerAction and timerRunning.
     */
    public final void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (ttsController != null) {
            ttsController.resetTimerView();
        }
        ReaderAction readeraction = timerAction;
        if (ttsController != null) {
            ttsController.setTimerVoiceType(readeraction);
        }
        timerAction = null;
        timerRunning = false;
    }

    /**
     * Finishes first, then, for books opened from the shelf with a known item position, starts the
     * closing animation with the cover path, file path and whether a page was ever shown.
     */
    final void exitReader() {
        finish();
        if (fromBookshelf && bookshelfItemLocation != null) {
            Intent intent = new Intent(this, BookOpenAnimation.class);
            intent.putExtra("open_book_animation", false);
            intent.putExtra("bookshelf_item_location", bookshelfItemLocation);
            intent.putExtra("image_path", imagePath);
            intent.putExtra(filePathKey, filePath);
            intent.putExtra("need_update_shelf_item", pageLoaded);
            startActivity(intent);
        }
    }

    public final void setCurrentVoiceItem(VoiceItemView voiceitemview) {
        currentVoiceItem = voiceitemview;
    }

    /**
     * Unmarks the remembered row when a different action is chosen; the new row is marked by the
     * caller.
     */
    private void syncVoiceItem(ReaderAction readeraction) {
      if (currentVoiceItem != null && currentVoiceItem.getTag() != readeraction) {
          if (currentVoiceItem.getTag() != ReaderAction.LOC_VOICE_FEMALE
                  && currentVoiceItem.getTag() != ReaderAction.LOC_VOICE_MALE) {
              currentVoiceItem.updateSelection(false);
          } else {
              currentVoiceItem.updateSelection(false);
          }
      }
    }

    /**
     * Requests focus, and when broadcast is true also announces it to other parts of the app.
     */
    final void acquireAudioFocus(boolean broadcast) {
        AudioFocusManager.getInstance(getApplicationContext())
        .requestAudioFocus(broadcast);
        if (broadcast) {
            AudioFocusManager.getInstance(appContext).broadcast(
                    "action_audiofucusnamager_getcom.evnoto.client");
        }
    }

    /**
     * Stops and destroys the engine and countdown as soon as finish is called, before onDestroy
     * runs clear, so clear later finds the synthesizer already null.
     */
    @Override
    public void finish() {
        super.finish();
        destroyed = true;
        if (speechSynthesizer != null) {
            stopSpeaking();
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer.release();
            countdownTimer = null;
        }
    }

    /**
     * Reloads only while not destroyed and after the first page, and clears layoutDirty either way
     * unless destroyed.
     */
    final void onScreenSizeChanged() {
        if (!destroyed) {
            layoutDirty = false;
            if (pageLoaded) {
                reloadPage();
            }
        }
    }

    /**
     * Without the preset marker in the row's extra info, only a fully-downloaded toast shows; with
     * it the preset book dialog opens. Nothing happens when the row or its extra info is absent.
     */
    void showPresetBookDialog() {
        DownloadItem downloadItem = DownloadFascicleDao.getInstance().getDownload(contentId);
        if (downloadItem != null && downloadItem.extraInfo != null) {
            if (!downloadItem.extraInfo.contains("isPreSetBook=1")) {
                ToastUtil.showToastResource(this, R.string.preset_book_full_downloaded, Toast.LENGTH_SHORT);
            } else {
                PresetBookDialog.newInstance(downloadItem).show(getSupportFragmentManager(), "preset");
            }
        }
    }

    /**
     * On focus loss an active session pauses. On regained focus it restarts only an active,
     * unpaused session whose engine state is neither "1" nor "2", with autoStartAudioFocus cleared
     * around the restart so playText does not request focus again.
     */
    void handleAudioFocusBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc")) {
            if (ttsActive) {
                pauseSpeaking();
            }
        } else if (action.equals("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc")
                && speechSynthesizer != null) {
            String parameter = speechSynthesizer.getParameter("tts_play_state");
            if (!parameter.equals("2") && !parameter.equals("1") && !ttsPaused && ttsActive) {
                autoStartAudioFocus = false;
                restartSpeaking();
                autoStartAudioFocus = true;
            }
        }
    }
}
