package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.download.callback.DataCallback;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.BookNoteOwner;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.ContentHelper;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.MonthTicketInfo;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderClickListener;
import com.obletec.bplusc.reader.ReaderContainerLayout;
import com.obletec.bplusc.reader.SpeedChangeListener;
import com.obletec.bplusc.reader.TtsController;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.TtsStateListener;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.listeningbook.AudioFocusCallback;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.CountdownTimer;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ExceptionDetail;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.neusoft.reader.core.SelectedContent;
import com.neusoft.reader.ui.pageflip.FlipMode;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookReader extends CMActivity implements BookNoteOwner
{
    public static boolean isActive = true;

    /**
     * The reader that registered itself most recently; clear() sets it back to null only if it is
     * still this object.
     */
    public static BookReader instance = null;

    ChapterInfo2Rsp currentChapter;

    /**
     * Non-null once a chapter has been displayed; the result handler uses a null value to mean
     * nothing is on screen yet, and then finishes the reader on a fatal error.
     */
    ChapterInfo2Rsp chapterInfo;

    ChapterInfo2Rsp chapterInfoCache3;

    ChapterInfo2Rsp prefetchedChapterInfo;

    ChapterInfo2Rsp nextChapter;

    Page currentPage;

    private Page cachedPage;

    ChapterPager annotationRefresher;

    private Toast toast;

    ReaderMenuDialog dialog;

    ReaderDisplaySettingView displaySettingView;

    SpaceSettingLayout fontPanel;

    ReaderProgressView progressView;

    MoreView moreView;

    ContentHelper contentHelper;

    int displayMode;

    boolean isAudioFocused;

    private String pageId;

    private String blockId2;

    DisplayMetrics displayMetrics;

    PageFlipWidget pageFlipWidget;

    ContentDisplayView contentView;

    PullAddBookMarkView bookmarkView;

    Rect centerRect;

    private MonthTicketInfo gestureHandler;

    String bookFileName;

    String bookAuthor;

    String bookType;

    Context context;

    SpeechSynthesizer speechSynthesizer;

    private FinishReaderDialog adController;

    private BroadcastReceiver audioFocusReceiver;

    TtsContentManager bookmarkManager;

    private DownloadItem bookForm;

    private String chapterRecordId;

    ReaderDialog dialogBuilder;

    ReaderDialog dialog2;

    private int originalBrightness;

    private AddUserBookMarkRsp bookMarkRsp;

    ReaderContainerLayout chapterBodyView;

    ChapterListViewBook chapterListView;

    PageLocation currentPage2;

    boolean isClearing;

    private BookmarkLoader recentlyReadManager;

    private ArrayList newBookMarks;

    ArrayList bookmarks;

    ArrayList removedBookmarks;

    private Map cacheMap;

    CountdownTimer listeningBookManager;

    ReaderDialog progressDialog;

    SlideOverlayLayout chapterMenu;

    ContentInteractiveHandler dbHelper;

    private BookNoteLoader bookNoteLoader;

    List bookNotes;

    SelectedContent readerModel;

    BookNote bookNote;

    private HeadSetPlugListenner headSetListener;

    public ReaderToolsBar toolsBar;

    public LoadingDialog loadingView;

    int bookType2;

    private boolean bookShelfView = false;

    private boolean isChapterLoading = false;

    private String subscribePrice = null;

    public boolean autoScroll = false;

    Dialog exitDialog = null;

    LoadingDialog loadingView2 = null;

    BookFlipAnimationLayout flipLayout = null;

    protected Thread loadThread = null;

    String bigLogoUrl = null;

    private String authorName = null;

    String contentId = null;

    String chapterId = null;

    String fascicleId = null;

    String bookName = null;

    private String chargeMode = null;

    private String productId = null;

    private String chapterType = "1";

    String chargeMode2 = "0";

    String authorName2 = null;

    private String blockId = null;

    private LinkedList pendingResourceUrls = new LinkedList<>();

    private LinkedList downloadQueue = new LinkedList<>();

    private ChapterInfo2Rsp cachedChapter = null;

    private ChapterInfo2Rsp cachedChapterInfo = null;

    private LinkedList fetchQueue = new LinkedList<>();

    /**
     * Ids of chapters whose info has been requested, oldest first; the result handler removes one
     * entry per result.
     */
    LinkedList chapterQueue = new LinkedList<>();

    private LinkedList downloadQueue2 = new LinkedList<>();

    Hashtable chapterCache = new Hashtable<>();

    BookDownloader bookInfoCache = null;

    private String bookId = null;

    private String catalogId = null;

    String bookId2 = null;

    boolean isPaused = false;

    String logTag = "BookReader";

    private final float minFontRatio;

    String toDisplayChapterId;

    private GestureDetector gestureDetector;

    ReaderState readState;

    private ContentProductInfo productInfo;

    protected String bookPath;

    private boolean autoBookmark;

    ReaderAction adBanner;

    ReaderAction adOverlay;

    List bookShelfChapters;

    private String lastChapterKey;

    boolean skipChargeCheck;

    boolean hasShownRetry;

    Handler pageHandler;

    private Boolean isDtTracked;

    private Boolean isAutoBuy;

    private Boolean fromDownloadNotice;

    boolean isNetworkErrorShown;

    Intent intent;

    int currentPageIndex;

    List pageRecords;

    private boolean isChargeChapter;

    boolean isSpeaking;

    private SynthesizerListener synthListener;

    private DataCallback loadListener;

    Handler uiHandler;

    private ReaderViewHolder viewHolder;

    private ReaderActionListener readerSettings;

    SpeedChangeListener menuController;

    ReaderToolsCallback pageLoader;

    private ReaderClickListener readerListener;

    ReaderSettingCallback flipController;

    private PageFlipListener flipWidgetListener;

    GestureDetector.OnGestureListener gestureListener;

    Handler flipHandler;

    LoginCallback loginCallback;

    LoginCallback retryLoginCallback;

    LoginCallback orderLoginCallback;

    LoginCallback bookmarkLoginCallback;

    LoginCallback noteLoginCallback;

    private LoginCallback shareLoginCallback;

    LoginCallback commentLoginCallback;

    Handler loginHandler;

    private TtsPageProvider bookFlipper;

    private Handler readerHandler;

    TtsStateListener bookPresenter;

    Handler bookmarkHandler;

    LoginCallback downloadLoginCallback;

    TtsController ttsController;

    private SelectionCallback paymentManager;

    Handler ttsHandler;

    InitListener initListener;

    /**
     * Handles a chapter info result. Only a result for toDisplayChapterId that arrives while
     * readState is EWaitingData may change what is shown or close the reader; results for other
     * chapters are logged or kept as neighbours. Must not run after clear(), which sets
     * chapterQueue and logTag to null.
     */
    private void processGetChapterInfo2Result(String statusCode, Object response)
    {
        Logger.error(logTag, "BookReader.processGetChapterInfo2Result() entered, " +
                "status=" + statusCode +
                ", mToDisplayChapterID=" + toDisplayChapterId +
                ", mDataRequestChapterIDLinkedList[0]=" + (chapterQueue.isEmpty() ? null : (String) chapterQueue.getFirst()) +
                ", mReaderStatus=" + readState +
                ", isFirstPageDisplayed=" + (chapterInfo != null));
        // Responses are matched to requests in order: each result consumes the oldest chapter id
        // in chapterQueue, so requests and results must stay in the same order. With an empty
        // queue the result is taken to answer toDisplayChapterId.
        String requestChapterId;
        if (chapterQueue.isEmpty())
            requestChapterId = toDisplayChapterId;
        else
            requestChapterId = (String) chapterQueue.removeFirst();

        // -1 is passed as the fallback value, so a status that yields it takes the network failure
        // branch below.
        switch (StringUtil.parseInt(statusCode, -1))
        {
            case -2:
            case -1:
            {
                if (readState == ReaderState.EWaitingData && requestChapterId != null
                        && requestChapterId.equalsIgnoreCase(toDisplayChapterId))
                {
                    clearChapterCache();
                    // While reading aloud, the first failure only stops speech and shows a toast;
                    // after hasShownRetry is set, later failures show a dialog offering to retry
                    // or cancel.
                    if (isSpeaking) {
                        if (hasShownRetry) {
                            // The speaking state is copied before the dialog is built, so the
                            // retry listener gets the state at the moment of failure.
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
                            stopTts();
                            ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.network_error_hint), 0);
                        }
                    } else if (!isNetworkErrorShown) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.network_error_hint), 0);
                    }

                    // With nothing displayed yet the reader cannot stay open. If
                    // isNetworkErrorShown was set, the flag is reset and the first page dialog is
                    // shown instead of finishing.
                    if (chapterInfo == null) {
                        if (isNetworkErrorShown) {
                            isNetworkErrorShown = false;
                            showFirstPageDialog();
                            break;
                        }
                        finish();
                    }
                    break;
                }
                // A failure for any other chapter, or one that arrives while not waiting, is only
                // logged.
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
                // Only a chargeFlag of "0", in any case, marks the chapter free; a null or any
                // other flag counts as charged. With skipChargeCheck set, the previous
                // isChargeChapter value is kept.
                if (!skipChargeCheck && requestedChapterRsp != null) {
                    if (requestedChapterRsp.chargeFlag != null && requestedChapterRsp.chargeFlag.equalsIgnoreCase("0")) {
                        isChargeChapter = false;
                    } else {
                        isChargeChapter = true;
                    }
                }
                // A success code with no parsed body is treated as a format error. The toast
                // appears only while waiting, and the reader closes only if nothing is displayed
                // and this was the chapter to display.
                if (requestedChapterRsp == null) {
                    Logger.error(logTag, "BookReader.processGetChapterInfo2Result(), error parsing chapter info, requestedChapterRsp is null");
                    clearChapterCache();
                    if (readState == ReaderState.EWaitingData) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.bookreader_format_error), 0);
                    }
                    if (chapterInfo == null && toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId)) {
                        finish();
                    }
                    String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                    TrackLogHelper.getInstance().logError(context, new CallInfo("Service", details),
                            "BookReader.processGetChapterInfo2Result() entered: requestedChapterRsp = null");
                    break;
                }
                // A chapter other than the one being waited for only updates the neighbours
                if (chapterInfo != null && (!requestedChapterRsp.getChapterId().equalsIgnoreCase(toDisplayChapterId)
                        || readState != ReaderState.EWaitingData)) {
                    // The chapter that follows the one on screen is only kept in cachedChapter and
                    // is not linked; any other chapter is linked to both the displayed and the
                    // current chapter.
                    if (requestedChapterRsp.getChapterId().equalsIgnoreCase(chapterInfo.getNextChapterId())) {
                        cachedChapter = requestedChapterRsp;
                        break;
                    }
                    if (chapterInfo != null) {
                        chapterInfo.linkChapter(requestedChapterRsp);
                    }
                    if (currentChapter != null) {
                        currentChapter.linkChapter(requestedChapterRsp);
                    }
                    break;
                }
                // This is the chapter the reader was waiting for. It is linked with the displayed
                // chapter when their ids match, before onChapterInfoReady() runs, so the link is
                // already in place there.
                currentChapter = requestedChapterRsp;
                if (chapterInfo != null && chapterInfo.getChapterId().equals(toDisplayChapterId)) {
                    currentChapter.linkChapter(chapterInfo);
                }
                onChapterInfoReady();
                break;
            }
            // Here the result carries product information for the chapter rather than chapter
            // content. Results for other chapters are only logged.
            case 2016:
            {
                if (toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId))
                {
                    // Logged before productInfo is replaced, so the line shows the previous
                    // product, charge mode and price.
                    Logger.info(logTag, new StringBuilder("BookReader.processGetChapterInfo2Result(), handle 2016: ").append(", mSubscribePrice=").append(subscribePrice).append(", mProductID=")
                            .append(productInfo != null ? productInfo.getProductId() : null).append(
                                    ", mChargeMode=").append(productInfo != null ? productInfo.getChargeMode() : null)
                            .append(", curPrice=").append(productInfo != null ? productInfo.price : null).
                            toString());
                    this.productInfo = (ContentProductInfo) response;
                    if (this.productInfo != null)
                    {
                        this.productId = productInfo.getProductId();
                        this.chargeMode = productInfo.getChargeMode();
                        String curPrice = productInfo.price;
                        // A current price equal to subscribePrice (case ignored) requests the
                        // chapter again instead of opening the product screen; any other price,
                        // including null, leads to the product screen.
                        if (curPrice != null && curPrice.equalsIgnoreCase(subscribePrice))
                        {
                            requestRemainingPages(toDisplayChapterId, 0);
                            break;
                        }
                        // Cleared before gotoChapterProduct() so the loading state does not stay
                        // set while the product screen is open.
                        isChapterLoading = false;
                        gotoChapterProduct();
                        break;
                    }
                    // With no product body and nothing displayed, the reader shows a format error
                    // and closes; with a chapter already shown it stays open.
                    if (chapterInfo == null) {
                        ToastUtil.showToastWithDuration(this, getString(com.evnoto.client.R.string.bookreader_format_error), 0);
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
            case 2056:
                // The order prompt opens only for the chapter being waited for. The reader closes
                // behind it only if no page has been shown yet.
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
                    // At most one error dialog is shown at a time; its retry reloads the chapter
                    // id taken from the queue.
                    if (!ErrorDialog.isShowing(this)) {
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
            // This code always clears the chapter cache, but it closes the reader only when
            // bookShelfView is set.
            case 8001:
                clearChapterCache();
                if (bookShelfView) {
                    finish();
                }
                break;
            case 9009:
                // With a chapter already displayed, this code is only logged for other chapters.
                // When nothing is displayed, or the result is for the chapter to display, the user
                // is asked to log in and loading resumes through LoginResumeTask.
                if (this.chapterInfo != null && (toDisplayChapterId == null || !toDisplayChapterId.equalsIgnoreCase(requestChapterId))) {
                    String details = StatusCodes.moduleCode + StatusCodes.chapterCode;
                    String logMessage = "BookReader.processGetChapterInfo2Result() entered: mToDisplayChapterID=" + toDisplayChapterId;
                    TrackLogHelper.getInstance().logWarn(context, new CallInfo(null, details),
                            new ExceptionDetail("GetChapterInfo2", "fetchRemaining,catalogID,contentId,chapterId,pageOrder,offset,pageId,blockId", "9009"), logMessage);
                    break;
                }
                LoginManager.loginWithCallback(this, new LoginResumeTask(this));
                break;
            default:
                // Any other code clears the cache. For the chapter to display, the message for the
                // status is shown only while waiting, and the reader closes only if nothing has
                // been displayed.
                clearChapterCache();
                if (this.toDisplayChapterId != null && toDisplayChapterId.equalsIgnoreCase(requestChapterId))
                {
                    if (readState == ReaderState.EWaitingData) {
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(statusCode), 0);
                    }
                    if (chapterInfo == null) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
     * the previous toast.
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
     * Releases every resource the reader holds and sets the fields to null. The object cannot be
     * used again afterwards, because queues, handlers and context are gone.
     */
    @Override
    public void clear() {
        isClearing = true;
        bookType2 = 0;
        subscribePrice = null;
        // Speech is stopped through stopTts() before the synthesizer itself is stopped and
        // destroyed.
        if (speechSynthesizer != null) {
            stopTts();
            Logger.info("zc_1", "6419...stopSpeaking()");
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        // The loading view is dismissed before it is released, so a released view is never left on
        // screen.
        if (loadingView2 != null) {
            loadingView2.dismiss();
            loadingView2.release();
            loadingView2 = null;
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
        authorName = null;
        contentId = null;
        chapterId = null;
        fascicleId = null;
        bookName = null;
        chargeMode = null;
        productId = null;
        chapterType = null;
        chargeMode2 = null;
        authorName2 = null;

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
        if (chapterInfoCache3 != null) {
            chapterInfoCache3.release();
            chapterInfoCache3 = null;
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
        if (downloadQueue2 != null) {
            downloadQueue2.clear();
            downloadQueue2 = null;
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
        currentPage2 = null;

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

        // Needs context, so it must run before context is set to null further down.
        TtsNotificationManager.getInstance(context).release();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // runs only while the field is set, and the field is then cleared so it cannot run twice.
        if (audioFocusReceiver != null) {
            unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }

        // The audio focus manager is obtained with the application context and lives longer than
        // this activity, so its observer is cleared here.
        AudioFocusManager.getInstance(getApplicationContext()).setObserver((AudioFocusCallback) null);

        // Pending messages with what 3 are removed before the handler is dropped, so none is
        // delivered after teardown.
        if (bookmarkHandler != null) {
            bookmarkHandler.removeMessages(3);
        }
        bookmarkHandler = null;

        // Only cleared if it still refers to this activity; a newer BookReader may already have
        // replaced it.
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

        // Drops the window background drawable so the decor view no longer holds it.
        getWindow().getDecorView().setBackgroundDrawable(null);

        // The superclass is cleared last, after all of this class's resources.
        super.clear();
    }

    /**
     * Closes whichever of the other reader activities is currently open; each instance is checked
     * for null first.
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
    private void setFlipMode(int displayMode) {
        // Modes 0 to 3 map to SIMULATE, SLIDE, COVER and NONE. Any other value leaves the widget's
        // mode unchanged but is still stored in displayMode and in the preferences. Needs
        // contentView and pageFlipWidget, so it cannot be called after clear().
        this.displayMode = displayMode;
        contentView.displayMode = displayMode;
        switch (displayMode) {
            case 0:
                pageFlipWidget.setFlipMode(FlipMode.SIMULATE);
                break;
            case 1:
                pageFlipWidget.setFlipMode(FlipMode.SLIDE);
                break;
            case 2:
                pageFlipWidget.setFlipMode(FlipMode.COVER);
                break;
            case 3:
                pageFlipWidget.setFlipMode(FlipMode.NONE);
                break;
            default:
                break;
        }
        ReaderPreferences.saveFlipMode(displayMode);
    }
}
