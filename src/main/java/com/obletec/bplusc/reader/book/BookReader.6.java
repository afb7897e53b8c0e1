package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.media.ChapterInfoParser3;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.response.ResponseData;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.IResultHandler;
import com.obletec.bplusc.reader.MonthTicketInfo;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ExceptionDetail;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.evnoto.client.R;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BookReader extends CMActivity implements IResultHandler {
    
    /**
     * Static, so it is shared by every instance. It is written false before finish() on some
     * subscription failures.
     */
    public static boolean isActive = true;

    ChapterInfo2Rsp currentChapter;

    ChapterInfo2Rsp chapterInfo;

    Page currentPage;

    private int lastRequestId;
    
    private String pageId;

    DisplayMetrics displayMetrics;

    PageFlipWidget pageFlipWidget;

    ContentDisplayView contentView;

    PullAddBookMarkView bookmarkView;

    /**
     * Holds the parsed month-ticket result from request type 15.
     */
    private MonthTicketInfo gestureHandler;

    String bookFileName;
    
    String bookAuthor;

    Context context;

    private AddUserBookMarkRsp bookMarkRsp;

    ChapterListViewBook chapterListView;

    private BookmarkLoader recentlyReadManager;

    private ArrayList newBookMarks;

    ArrayList bookmarks;

    private boolean isDeleteRequest;

    private boolean isChapterLoading = false;

    /**
     * Set once any subscription succeeds. It also suppresses repeated success toasts in type 9
     * results.
     */
    private boolean HasSubscribedChapter = false;

    public boolean autoScroll = false;

    String bigLogoUrl = null;

    String contentId = null;

    String chapterId = null;

    String bookName = null;

    private String chargeMode = "1";

    /**
     * Written "1" after a successful type 82 subscription.
     */
    String chargeMode2 = "0";

    // 资源队列
    private LinkedList pendingResourceUrls = new LinkedList<>();

    /** 资源url列表 */
    private LinkedList downloadQueue = new LinkedList<>();

    /**
     * Next chapter received from a reload result and held until it is needed.
     */
    private ChapterInfo2Rsp cachedChapter = null;

    private ChapterInfo2Rsp cachedChapterInfo = null;

    /**
     * Chapter ids of subscription requests, consumed one per result in types 8, 9, 11 and 82.
     */
    private LinkedList fetchQueue = new LinkedList<>();

    /**
     * Chapter ids of reload requests, consumed one per type 13 result in the same order.
     */
    LinkedList chapterQueue = new LinkedList<>();

    /**
     * Chapter ids from successful reload results. Cleared when a subscription succeeds.
     */
    private LinkedList downloadQueue2 = new LinkedList<>();

    private String bookId = null;

    String logTag = "BookReader";

    /**
     * The chapter the reader is waiting to show. Responses are compared to it ignoring case.
     */
    String toDisplayChapterId;

    int pageIndex;

    int pageOffset;

    ReaderState readState;

    protected String bookPath;

    /**
     * Once true, later bookmark responses no longer append to bookmarks.
     */
    boolean bookMarksLoaded;

    /**
     * Content ids added to the shelf in this session, created on first success.
     */
    List bookShelfChapters;

    /**
     * Reset after every bookmark result except when recentlyReadManager is null.
     */
    boolean bookmarkRequested2;

    int currentPageIndex;

    Handler handler;

    Handler bookmarkHandler;
    
    /**
     * Dispatches a finished request by its type code. Status is a numeric string parsed with -1 as
     * the default, so such statuses go to the -1 branches alongside real -1 codes.
     */
    public final void handleResult(String status, int requestType, Object object) {
        switch (requestType) {
            // Type 5 results are ignored.
            case 5:
                break;
            case 1:
            case 20:
                Logger.info(logTag , "zxc processGetResourcesResult()");
                String chapterResourceUrl = "";
                // One-shot flag: the first resource result after it is set is spent on the cover
                // image. No URL is dequeued for it.
                if (isDeleteRequest) {
                    isDeleteRequest = false;
                    TtsNotificationManager.getInstance(context).setCoverImage(bigLogoUrl);
                    break;
                }
                
                // One URL is taken per result, and pendingResourceUrls is drained before
                // downloadQueue. With both empty the URL stays "" and the result is only logged.
                if(pendingResourceUrls.size() > 0) {
                    chapterResourceUrl = (String)pendingResourceUrls.removeFirst();
                } else if (downloadQueue.size() > 0) {
                    chapterResourceUrl = (String)downloadQueue.removeFirst();
                }
                if (chapterResourceUrl == null || chapterResourceUrl.equals("")) {
                    Logger.error(logTag, "BookReader.processGetResourcesResult(), error url");
                    break;
                }
                // The page cache is touched only when the page, cache, flip widget and view all
                // exist. Otherwise the dequeued URL is dropped without a redraw.
                if (currentPage != null && PageBitmapCache.getInstance() != null
                        && pageFlipWidget != null && contentView != null) {
                    String filename = StorageUtil.getImageFileName(chapterResourceUrl);
                    // While a flip is in progress, the page at currentPageIndex and the FRONT
                    // neighbour are redrawn. When idle, the FRONT slot gets the current page and
                    // the BACK neighbour is checked instead.
                    if (pageFlipWidget != null && !pageFlipWidget.isIdle()) {
                        // Only pages that reference the downloaded image file are redrawn.
                        if(currentPage.hasImage(filename)){
                            contentView.updatePage(PageBitmapCache.getInstance().getPage(currentPageIndex));
                        } 
                        Page frontPage = (Page)PageBitmapCache.getInstance()
                                .getAdjacentPage(PageFlipDirection.FRONT).getContent();
                        if(frontPage != null && frontPage.hasImage(filename)){
                            contentView.updatePageImage(
                                    PageBitmapCache.getInstance().getAdjacentPage(PageFlipDirection.FRONT),
                                    frontPage, true);
                        } 
                    } else {
                        if(currentPage.hasImage(filename)){
                            contentView.updatePage(
                                    PageBitmapCache.getInstance().getAdjacentPage(PageFlipDirection.FRONT));
                            contentView.invalidateFlip();
                        }
                        Page backPage = (Page)PageBitmapCache.getInstance()
                                .getAdjacentPage(PageFlipDirection.BACK).getContent();
                        if(backPage != null && backPage.hasImage(filename)){
                            contentView.updatePageImage(
                                    PageBitmapCache.getInstance().getAdjacentPage(PageFlipDirection.BACK),
                                    backPage, true);
                        }
                    }
                }
                break;
            case 4:
                final ResponseData response = (ResponseData) object;
                // Types 4, 38, 15, 13, 9, 11, 8, 82 and 6 all parse status the same way before
                // switching on it.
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
                        // Overwrite prompt; the confirm action is handled by
                        // OverwriteBookmarkListener.
                        final ReaderDialog rd = new ReaderDialog(this, 0);
                        rd.setTitleText(R.string.default_title_text).setMessageText(
                                R.string.abstract_addbookmark_overwrite).setPositiveButton(
                                R.string.button_confirm, new OverwriteBookmarkListener(this, rd))
                                .show();
                        break;
                    case 3124:
                        if (response != null) {
                            // When response is null, bookPath keeps its previous value, and that
                            // value is what the delete request below sends.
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
                        // The same guard as elsewhere: a fresh error dialog is shown only when
                        // dismissDialogs returns false.
                        if (!ErrorDialog.dismissDialogs(this)) {
                            new ErrorDialog(this).handleError(status, new EmptyRetryListener(this));
                        }
                        break;
                    default:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                        break;
                }
                
                break;
            case 38:
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 0:
                        ToastUtil.showToastWithDuration(this, getString(R.string.delete_bookmark_sucess), 0);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                        break;
                }
                break;
            case 14:
                processGetChapterInfo2Result(status, object);
                break;
            case 15:
                ResponseData resp = (ResponseData)object;
                clearChapterCache();
                switch (StringUtil.parseInt(status, -1)) {
                    case 0:
                        // The instance result is unused; parsing goes through static methods.
                        MonthTicketPresenter.getInstance();
                        gestureHandler = MonthTicketPresenter.parseSubmitResult(resp);
                        if (resp == null || gestureHandler == null) {
                            ToastUtil.showToastResource(this, R.string.network_error_hint, 1);
                        } else {
                            ToastUtil.showToastResource(this, R.string.submit_minthly_ticket_successed, 1);
                        }
                        
                        break;
                    case 7107:
                        try {
                            MonthTicketPresenter.getInstance();
                            gestureHandler = MonthTicketPresenter.parseBuyInfo(resp);
                            
                            if (resp == null || gestureHandler == null) {
                                ToastUtil.showToastResource(this, R.string.network_error_hint, 1);
                            } else {
                                bookFileName = gestureHandler.getBookFileName();
                                bookAuthor = gestureHandler.getBookAuthor();
                                NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
                                dialog.setCallback(new BuyTicketDialogListener(this, dialog));
                                // String.replace throws NullPointerException for a null bookName.
                                // The catch below then swallows it, so no dialog is shown.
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
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 1);
                        break;
                }
                break;
            case 13:
                String requestChapterID = null;
                ResponseData data = (ResponseData)object;
                // Reads the queue head before the removal below, so it logs the id this result
                // belongs to.
                Logger.error(logTag , "BookReader.processGetReloadChapterInfoResult() entered"
                        + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                        + ", mDataRequestChapterIDLinkedList[0]="
                        + (chapterQueue.isEmpty() ? null : ((String)chapterQueue.getFirst()))
                        + ", mReaderStatus=" + readState
                        + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true));
                
                // Each type 13 result consumes exactly one queued id, so results must arrive in
                // the order the requests were queued. With an empty queue the result is attributed
                // to toDisplayChapterId.
                requestChapterID = chapterQueue.isEmpty() ? 
                        toDisplayChapterId : ((String)chapterQueue.removeFirst());
                switch ((StringUtil.parseInt(status, -1))) {
                    case 0:
                        ChapterInfo2Rsp reloadedChapterInfo2Rsp = null;
                        ChapterInfoParser3 chapterParser = 
                            new ChapterInfoParser3(data);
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
                            // Every parsed reload result is marked unavailable before it is stored
                            // anywhere.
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
                            downloadQueue2.add(reloadedChapterInfo2Rsp.getChapterId());
                            sinkOnlineData();
                        } else if (chapterInfo != null && 
                                !reloadedChapterInfo2Rsp.getChapterId().equalsIgnoreCase(
                                        chapterInfo.getNextChapterId())) {
                            Logger.error(logTag 
                                    , "BookReader.processGetReloadChapterInfoResult()"
                                    + ", error request condition");
                        } else {
                            // Kept as the pending next chapter. This also covers a result arriving
                            // while nothing is displayed yet but the reader is not waiting for it.
                            cachedChapter = reloadedChapterInfo2Rsp;
                            downloadQueue2.add(reloadedChapterInfo2Rsp.getChapterId());
                        }
                        
                        break;
                        
                    case -1:
                    case -2:
                        // Failures for other chapters (prefetches) are only logged. Only the
                        // awaited chapter gets a toast, and the activity closes if nothing has
                        // been displayed yet.
                        if((readState == ReaderState.EWaitingData) 
                            && (requestChapterID != null)
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            clearChapterCache();
                            ToastUtil.showToastWithDuration(this, getString(
                                R.string.network_error_hint), 0);
                            if (chapterInfo == null) {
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
                        // A new dialog, and the warning log, appear only when dismissDialogs
                        // returns false. The retry listener carries the id of the failed request.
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
                            ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                        }
                        break;
                }
                break;

            case 9:
                requestChapterID = null;
                Logger.error(logTag , "BookReader.processSubscribeContent2Result() entered"
                    + ", status=" + status + ", mToDisplayChapterID=" + toDisplayChapterId
                    + ", mSubscribeContentChapterIDLinkedList[0]="
                    + (fetchQueue.isEmpty() ? null : ((String)fetchQueue.getFirst()))
                    + ", mReaderStatus=" + readState
                    + ", isFirstPageDisplayed=" + (chapterInfo == null ? false : true));
                // Types 8, 9, 11 and 82 share fetchQueue and each consumes one id per result, in
                // request order.
                requestChapterID = fetchQueue.isEmpty() ?
                    toDisplayChapterId : ((String)fetchQueue.removeFirst());
                String callID = StatusCodes.code12
                    + (StatusCodes.timeoutShort + 27);
                // This string is built after the removal above, so its "[0]" entry shows the next
                // queued id, not the one being handled, unlike the log line before it.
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
                                getString(R.string.network_error_hint), 0);
                            if (chapterInfo == null) {
                                finish();
                            }
                        }
                        break;

                    case 0:
                    case 2017:
                    case 2022:
                        // In this branch the result object is read as a ChapterInfo2Rsp, not a
                        // ResponseData as in the other request types.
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
                        
                        if (subscribedChapterRsp == null) {
                            clearChapterCache();
                            ToastUtil.showToastWithDuration(this,
                                getString(R.string.bookreader_format_error), 0);
                            finish();
                            break;
                        }
                        // The success toast appears at most once per activity
                        // (HasSubscribedChapter), and only for status "0", not for 2017 or 2022.
                        if (!HasSubscribedChapter && status.equalsIgnoreCase("0")) {
                            ToastUtil.showToastWithDuration(this,
                                    getString(R.string.boutique_reserve_success), 0);
                        }
                        
                        HasSubscribedChapter = true;
                        currentChapter = subscribedChapterRsp;
                        // From here on, the id returned by the server is the one that later
                        // results are matched against.
                        this.toDisplayChapterId = currentChapter.getChapterId();
                        
                        sinkOnlineData();
                        break;

                    case 2049:
                        // Shown either before any chapter is displayed, or when the awaited
                        // chapter fails while waiting.
                        if (chapterInfo == null
                            || (readState == ReaderState.EWaitingData
                            && requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId))) {
                            ConsumeWarningDialog.show(context,
                                    getString(R.string.consume_warning_title),
                                    getString(R.string.server_response_2049));
                            // isActive is static, so the false written here is seen outside this
                            // instance too.
                            isActive = false;
                            finish();
                        }
                        break;

                    case 2053:
                        // Unlike 2049, this check does not require the reader to be in
                        // EWaitingData.
                        if (chapterInfo == null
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
                            getString(R.string.boutique_reserve_failed), 0);
                            if (chapterInfo == null) {
                                isActive = false;
                                finish();
                            }
                        }
                        break;
                }
                break;
                
            case 11:
                // The id is dequeued only for logging here. Success always refetches
                // toDisplayChapterId.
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
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                        if (chapterInfo == null) {
                            finish();
                        }
                        break;
                    case 7086:
                        clearChapterCache();
                        ToastUtil.showToastWithDuration(this, 
                            getString(R.string.subscribe_catalog_failed), 1);
                        // These catalog failures close the reader regardless of whether a chapter
                        // is shown, unlike -2.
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
                                getString(R.string.subscribe_catalog_limit_non_cm_user), 1);
                        finish();
                        break;
                    case 0:
                        HasSubscribedChapter = true;
                        // A successful subscription discards the ids queued by earlier reload
                        // results before the chapter is fetched again.
                        downloadQueue2.clear();
                        sendBroadcast(new Intent("com.evnoto.client.BOUTIQUEMONTHDETAIL_NEW"));
                        if (OrderPromptActivity.getCurrentOrder() != null 
                                && ("3".equals(bookId) || "4".equals(bookId))) {
                            ToastUtil.showToastWithDuration(this,
                                    this.getString(R.string.boutique_reserve_success1) + 
                                    OrderPromptActivity.getOrderDescription() + 
                                    this.getString(R.string.boutique_reserve_success2), 0);
                        } else {
                            ToastUtil.showToastWithDuration(this,
                                    this.getString(R.string.boutique_reserve_success), 0);
                        }
                        
                        // The last argument requests a fresh fetch of the awaited chapter at the
                        // stored page index and character offset.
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
                                getString(R.string.boutique_reserve_failed), 0);
                        break;
                }                
                break;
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
                // The cache is cleared before the status is examined, so success clears it too.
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
                        downloadQueue2.clear();
                        ToastUtil.showToastWithDuration(context, 
                                getString(R.string.boutique_reserve_success), 0);
                        fetchChapterFromServer(toDisplayChapterId, pageIndex, pageOffset, true);
                        // Only type 82 goes on to download the chapter, after setting chargeMode2
                        // to "1". Type 8 only refetches.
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
                        // Cleared on every 2053, even when the failed id is not the awaited
                        // chapter.
                        isActive = false;
                        if (requestChapterID != null
                            && requestChapterID.equalsIgnoreCase(toDisplayChapterId)) {
                            isChapterLoading = false;
                            gotoChapterProduct();
                        }
                        break;
                    default:
                        ToastUtil.showToastWithDuration(context, 
                                getString(R.string.boutique_reserve_failed), 0);
                        isActive = false;
                        finish();
                        break;
                }
                
                break;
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
                        // Starts a request of type 83, whose result is handled below and removes
                        // contentId from bookShelfChapters.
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
                        // Keeps bookShelfChapters free of duplicates and null ids.
                        if(contentId != null && !bookShelfChapters.contains(contentId)) {
                            bookShelfChapters.add(contentId);
                        }
                        ToastUtil.showToastWithDuration(this, 
                                getString(R.string.abstract_favoriate_toast) 
                                + getString(R.string.success), 0);
                        break;
                    default:
                        ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                        break;
                }
                // Runs after every add-to-shelf outcome, failures included.
                updateBookmarkState();
                break;
                
            case 83:
                clearChapterCache();
                if (!status.equalsIgnoreCase("0")) {
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage(status), 0);
                } else {
                    if( contentId != null && bookShelfChapters != null){
                      bookShelfChapters.remove(contentId);
                    }
                    ToastUtil.showToastWithDuration(this, 
                            getString(R.string.abstract_delete_favoriate_toast)
                            + getString(R.string.success), 0);
                }
                break;
            
            case 123:
                ResponseData response2 = object == null ? null : (ResponseData) object;
                if (status != null && status.equals("0")) {
                    if (recentlyReadManager == null) {
                        // A null recentlyReadManager breaks out of the whole switch, so
                        // bookmarkRequested2 stays set and the chapter list is not refreshed for
                        // this response.
                        break;
                    } 
                    newBookMarks = recentlyReadManager.parseBookmarks(response2);
                       
                    // Computed before new bookmarks are appended, so trimming runs only when the
                    // list already held entries before this response.
                    boolean updatingExisting = bookmarks != null && bookmarks.size() > 0;
                    // New bookmarks are appended only until the first successful load. Later
                    // responses still set bookMarksLoaded and notify, but add nothing.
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
                    // Set even when parsing returned null, which blocks any later append.
                    bookMarksLoaded = true;
                    updateBookmarkState2();
                    
                } else {
                    // Only 7071 gets a dialog. Any other failure is silent apart from the flag
                    // reset and refresh below.
                    if (status != null && status.equalsIgnoreCase("7071")) {
                        if (!ErrorDialog.dismissDialogs(context)) {
                             new ErrorDialog(context).handleError(status, new LoginResendListener(this));
                        }
                    }
                }
                // Cleared on every path that reaches here, success or failure, so the next
                // bookmark request can be sent.
                bookmarkRequested2 = false;
                if (chapterListView != null) {
                    chapterListView.refreshBookmarkView();
                }
                Logger.info(logTag, "zxc processGetContentBookMark() status = " + status);
                break;
                
            default:
                // Any unhandled type with status 7071 still gets an error dialog, and every
                // unhandled result is logged.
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
    
}
