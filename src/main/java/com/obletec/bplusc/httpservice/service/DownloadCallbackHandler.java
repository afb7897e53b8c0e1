/*
 * Handles the result messages of download-related requests on an Android Handler and turns each
 * server result code into UI feedback, database updates or a follow-up request on a shared
 * DownloadContentController. handleMessage reads the result code from arg2 and the message type
 * from what. From the message Bundle it takes the parsed response and the request that produced
 * it, and from that request the item or batch list, behaviour mode, cloud flag and ordered flag. A
 * first switch on the result code covers login, the order screen, error dialogs and a toast-only
 * code. Every other code, and 7187 after its dialog, goes to a second switch on the message type,
 * where each type has its own table of codes. The controller's fields (currentData, cachedBundle,
 * downloadRequest, isPreset, the progress dialog) are read and overwritten throughout, so each
 * message leaves state that the next one sees.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.ChapterInfoParser;
import com.obletec.bplusc.presenter.media.DownloadInfo;
import com.obletec.bplusc.presenter.media.DownloadInfoParser;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.batchDownloadChapter;
import com.obletec.bplusc.presenter.nativerequest.batchDownloadFascicle;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载内容控制器的消息回调处理类.
 */
final class DownloadCallbackHandler implements Handler.Callback {
    
    /** 下载内容控制器缓存. */
    final DownloadContentController controller;
    
    /**
     * 构造函数.
     * @param dcc 下载内容控制器缓存
     */
    DownloadCallbackHandler(final DownloadContentController dcc) {
        // Every branch of handleMessage reads and replaces fields on this controller, so the
        // handler keeps no state of its own beyond this reference.
        this.controller = dcc;
    }

    /**
     * 处理回调请求.
     * @param msg 回调信息
     * @return 是否被处理
     */
    @Override
    public final boolean handleMessage(final Message msg) {
        // Starts as false and is set per branch. Several paths that start a download or write to
        // the database still leave it false.
        boolean handled = false;

        // The server result code travels in arg2. what carries the message type used by the inner
        // switch, and arg1 is read only by message type 11.
        int resultCode = msg.arg2;
        // A debug track log is written for four of the login-related codes before anything else
        // happens; 9004 reaches the same login branch below without this log.
        if (9001 == resultCode
            || 9002 == resultCode
            || 9003 == resultCode
            || 9009 == resultCode) {
            String sRet = StatusCodes.PREFIX + (StatusCodes.BASE + 7014);
            String sDescription = "DownloadContentController.Callback() entered: resultCode = " + Integer.toString(resultCode);
            TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), new CallInfo("Service", sRet), sDescription);
        }
        // The message type is stored as the controller's retry count before any branch runs; the
        // retry listener below is built from the same value.
        controller.retryCount = msg.what;

        ResponseData response = null;
        NativeRequest reqInfo = null;
        DownloadItem item = null;
        ArrayList<DownloadItem> itemList = null;
        // Defaults used when the Bundle or request is missing: not a cloud request, treated as
        // ordered, and behaviour 0. With errOrderTag true, every cloud result report guarded by
        // !errOrderTag is skipped.
        boolean cloudHandler = false;
        boolean errOrderTag = true;
        int msgBehaviourTag = 0;
        Bundle dataBundle = msg.getData();
        // The Bundle carries the parsed server response under "doc" and the originating request
        // under "reqInfo"; either may be absent, which leaves the defaults above.
        if (dataBundle != null) {
            response = (ResponseData) (dataBundle.getSerializable("doc"));
            reqInfo = (NativeRequest) (dataBundle.getSerializable("reqInfo"));
            if (reqInfo != null) {
                // Three request kinds are recognised. Single-content and fascicle requests fill
                // item, while a chapter batch fills itemList instead, so item stays null for that
                // kind and itemList stays null for the others.
                if (reqInfo instanceof downloadContent) {
                    item = ((downloadContent) reqInfo).getmDownloadData();
                    msgBehaviourTag = ((downloadContent) reqInfo).getBehaviour();
                    cloudHandler = ((downloadContent) reqInfo).isCloudHandler();
                    errOrderTag = ((downloadContent) reqInfo).isOrdered();
                } else if (reqInfo instanceof batchDownloadChapter) {
                    // Batch state on the controller is reset and prepared again as soon as a
                    // chapter batch result arrives, before its result code is looked at, so this
                    // happens whatever code the batch returned.
                    controller.resetBatchState();
                    controller.prepareBatchDownload();
                    itemList = ((batchDownloadChapter) reqInfo).getBatchDownloadDatas();
                    msgBehaviourTag = ((batchDownloadChapter) reqInfo).getBehaviour();
                    cloudHandler = ((batchDownloadChapter) reqInfo).isCloudHandler();
                    errOrderTag = ((batchDownloadChapter) reqInfo).isOrdered();
                } else if (reqInfo instanceof batchDownloadFascicle) {
                    item = ((batchDownloadFascicle) reqInfo).getmDownloadData();
                    msgBehaviourTag = ((batchDownloadFascicle) reqInfo).getBehaviour();
                    cloudHandler = ((batchDownloadFascicle) reqInfo).isCloudHandler();
                    errOrderTag = ((batchDownloadFascicle) reqInfo).isOrdered();
                }
            }
        }

        // Built for every message, but only the -1/2005/7071 branch passes it on, to the error
        // dialog, together with the message type it was created from.
        RetryRequestListener errorRetryListener = new RetryRequestListener(this, msg.what);

        // The first switch handles codes whose treatment does not depend on the message type. A
        // break here skips the message-type switch entirely; only the default label, entered
        // directly or by falling through from 7187, reaches it.
        switch (resultCode) {
        case 9001:
        case 9002:
        case 9003:
        case 9004:
        case 9009:
            // For the login codes the progress is closed first. A silent request then ends
            // unhandled with no login, and any other request starts the login flow with the
            // controller's login listener.
            controller.dismissProgress();
            if (msgBehaviourTag == DownloadMode.SILENT) {
                handled = false;
                break;
            }
            LoginManager.loginWithCallback(DownloadContentController.appContext, controller.loginListener);
            handled = true;
            break;
        case 2056: {
            controller.dismissProgress();
            // Opens the order prompt screen with the current content id, or an empty id when no
            // current data is held, so the extra is always present.
            Intent intent = new Intent(DownloadContentController.appContext, OrderPromptActivity.class);

            if (controller.currentData != null) {
                intent.putExtra("CONTENT_ID_TAG", controller.currentData.contentId);
            } else {
                intent.putExtra("CONTENT_ID_TAG", "");
            }
            DownloadContentController.appContext.startActivity(intent);
            handled = true;
            break;
        }
        case -1:
        case 2005:
        case 7071:
            controller.dismissProgress();
            // Silent requests get no dialog and stay unhandled. Otherwise a new error dialog is
            // shown only when ErrorDialog.dismissDialogs returns false; when it returns true
            // nothing new is shown, but the message still counts as handled.
            if (msgBehaviourTag != DownloadMode.SILENT) {
                if (!ErrorDialog.dismissDialogs(DownloadContentController.appContext)) {
                    ErrorDialog errorDialog = new ErrorDialog(DownloadContentController.appContext);
                    errorDialog.handleError(String.valueOf(resultCode), errorRetryListener);
                }
                handled = true;
            }
            break;
        case -2:
            // The toast is shown for every request kind; only an unordered request with a cloud
            // handler also reports a failed result for item.
            ToastUtil.showToast(DownloadContentController.appContext, ErrorMessages.getMessage(String.valueOf(resultCode)));
            controller.dismissProgress();
            handled = true;
            if (errOrderTag || !cloudHandler) {
                break;
            }
            DownloadContentController.sendDownloadResult(controller, item, false);
            break;
        case 7187:
            controller.dismissProgress();
            // No break follows: after the warning dialog the code falls into default, so the
            // message-type switch below still runs for 7187 and can show a further toast or start
            // work.
            LoginDialogs.showWarningDialog(DownloadContentController.appContext);
            // continues with the handling by message type
        default:
            // Each message type has its own table of result codes. Most tables treat 0, 2017, 2022
            // and 2023 as success, though the toast and the follow-up differ per type.
            switch (msg.what) {
            case 8:
            case 9:
                switch (resultCode) {
                case 0:
                case 2017:
                case 2022:
                case 2023: {
                    // Code 0 shows the reserve-success text; the other three codes share the 2023
                    // text.
                    if (resultCode == 0) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            DownloadContentController.appContext.getString(R.string.boutique_reserve_success));
                    } else {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            DownloadContentController.appContext.getString(R.string.server_response_2023));
                    }
                    // After success the content is requested again. A preset book is removed
                    // first, then a fresh GENERALIZATION_HTTP presenter is built that carries the
                    // controller's callback only for presets.
                    if (controller.isPreset && controller.currentData != null) {
                        controller.deletePresetBook(controller.currentData);
                    }
                    controller.dismissProgress();
                    if (controller.isPreset) {
                        controller.downloadRequest = new DownloadPresenter(controller.handler,
                            DownloadAction.GENERALIZATION_HTTP, controller.callback);
                    } else {
                        controller.downloadRequest = new DownloadPresenter(controller.handler,
                            DownloadAction.GENERALIZATION_HTTP, null);
                    }
                    // The cached Bundle is cleared and refilled rather than replaced, so it has to
                    // exist already here; unlike the type 11 path, this branch never creates it.
                    if (controller.cachedBundle != null) {
                        controller.cachedBundle.clear();
                    }
                    // A description sent back in the message Bundle overwrites the one on
                    // currentData before currentData is sent again under "downloadData".
                    String description = dataBundle.getString("description");
                    if (description != null) {
                        controller.currentData.description = description;
                    }
                    controller.cachedBundle.putSerializable("downloadData", controller.currentData);
                    controller.downloadRequest.sendRequest(controller.cachedBundle);
                    controller.dismissProgress();
                    handled = true;
                    break;
                }
                case 2049:
                    ConsumeWarningDialog.show(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.consume_warning_title),
                        DownloadContentController.appContext.getString(R.string.server_response_2049));
                    controller.dismissProgress();
                    handled = true;
                    break;
                case 2053:
                    // The order prompt receives the parsed response here, whereas the 2016
                    // branches further down pass msg.obj instead.
                    handled = DownloadContentController.showOrderPrompt(controller, msg.what, response);
                    break;
                default:
                    if (0 != resultCode) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            ErrorMessages.getMessage(String.valueOf(resultCode)));
                    }
                    controller.dismissProgress();
                    handled = true;
                    break;
                }
                break;
            case 11: {
                // arg1 decides how a successful subscription continues: 3 starts a single download
                // through the controller, and any other value sends currentData again as a
                // GENERALIZATION_HTTP request.
                int failType = msg.arg1;
                switch (resultCode) {
                case 0:
                case 2017:
                case 2022:
                case 2023:
                    // The success toast puts currentData.contentName between two string resources,
                    // so currentData has to be set for this message type.
                    ToastUtil.showToast(DownloadContentController.appContext,
                            DownloadContentController.appContext.getString(R.string.boutique_reserve_success1)
                            + controller.currentData.contentName
                            + DownloadContentController.appContext.getString(R.string.boutique_reserve_success2));
                    if (failType == 3) {
                        controller.startSingleDownload();
                    } else {
                        controller.downloadRequest = new DownloadPresenter(controller.handler, DownloadAction.GENERALIZATION_HTTP);
                        if (controller.cachedBundle != null) {
                            controller.cachedBundle.clear();
                        } else {
                            // Unlike the type 8/9 path, a missing cached Bundle is created here
                            // before use.
                            controller.cachedBundle = new Bundle();
                        }
                        controller.cachedBundle.putSerializable("downloadData", controller.currentData);
                        controller.downloadRequest.sendRequest(controller.cachedBundle);
                    }
                    break;
                case 2027:
                    ToastUtil.showToastWithDuration(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG);
                    break;
                case 2049:
                    ConsumeWarningDialog.show(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.consume_warning_title),
                        DownloadContentController.appContext.getString(R.string.server_response_2049));
                    break;
                case 7086:
                    ToastUtil.showToastWithDuration(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.subscribe_catalog_failed), Toast.LENGTH_LONG);
                    break;
                default:
                    ToastUtil.showToast(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.boutique_reserve_failed));
                    break;
                }
                // Every code for type 11 ends here: the progress is closed and the message counts
                // as handled, whether the subscription succeeded or not.
                controller.dismissProgress();
                handled = true;
                break;
            }
            case 20:
                // All of the type-20 handling runs inside a try. Any exception, for example a
                // non-numeric contentType reaching Integer.parseInt further down, closes the
                // progress and marks the message handled.
                try {
                    switch (resultCode) {
                    case 0:
                    case 2017:
                    case 2022:
                    case 2023: {
                        // Only an unordered request with a cloud handler reports success through
                        // sendDownloadResult; the download below still goes ahead for it.
                        if (!errOrderTag && cloudHandler) {
                            DownloadContentController.sendDownloadResult(controller, item, true);
                        }
                        // contentType holds a numeric type code; -1 is passed as the fallback when it
                        // is not a number.
                        int type = StringUtil.toInt(item.contentType, -1);
                        // When the stored record has fascicle segments, the record is updated with
                        // its stored chapterIndex before the new download is set up. A missing
                        // record or an empty segment list gives a count of 0 and skips this step.
                        DownloadItem dbData = controller.downloadDao.getDownloadWithFascicles(item.contentId);
                        int downloadStatus = dbData != null && dbData.segments != null ? dbData.segments.size() : 0;

                        if (downloadStatus > 0) {
                            dbData.segments.get(0);
                            controller.downloadDao.updateRecord(item.contentId, dbData.chapterIndex);
                        }
                        // categoryName is the last path segment of localPath: "/data/books/pre01"
                        // gives "pre01". A path with no slash gives the whole string, because
                        // lastIndexOf returns -1 and the substring starts at 0.
                        String categoryName = null;
                        if (item.localPath != null) {
                            categoryName = item.localPath.substring(item.localPath.lastIndexOf("/") + 1);
                        }
                        // Preset content, meaning a "pre" folder name or a preset controller, has
                        // its old record deleted and then goes on to a fresh download. Only
                        // non-preset content that is already downloaded stops here, with a toast
                        // and an unhandled result.
                        if (null != categoryName && categoryName.startsWith("pre")) {
                            controller.deleteDownloadRecord(item);
                        } else if (controller.isPreset) {
                            controller.deleteDownloadRecord(item);
                        } else if (controller.isAlreadyDownloaded(item.contentId, item.chapterId, type)) {
                            // Type 7 selects the newspaper wording; every other type, including
                            // the -1 fallback, selects the book wording.
                            if (7 == type) {
                                ToastUtil.showToast(DownloadContentController.appContext,
                                    DownloadContentController.appContext.getString(R.string.newspaper_downloading));
                            } else {
                                ToastUtil.showToast(DownloadContentController.appContext,
                                    DownloadContentController.appContext.getString(R.string.book_downloading));
                            }
                            controller.dismissProgress();
                            handled = false;
                            break;
                        }
                        DownloadInfoParser dlInfoParser = new DownloadInfoParser(response);
                        DownloadInfo dlInfo = dlInfoParser.parse();
                        // With no parseable download info, the progress is closed and nothing is
                        // started; a code other than 0 (2023: no such content) shows its message.
                        if (null == dlInfo) {
                            if (0 != resultCode) {
                                ToastUtil.showToast(DownloadContentController.appContext,
                                    ErrorMessages.getMessage(String.valueOf(resultCode)));
                            }
                            controller.dismissProgress();
                            handled = true;
                            break;
                        }
                        // The download URL is stored in item.author and the book id in
                        // item.bookId, both taken from the parsed info.
                        String author = dlInfo.getDownloadUrl();
                        String bookID = dlInfo.getBookId();
                        long nSize = dlInfo.getSize();
                        // A null or invalid URL ends with only the progress closed. A valid URL
                        // with a size of 0 shows a resource error instead of starting the
                        // download.
                        if (null != author && HttpUtils.isValidUrl(author)) {
                            if (nSize == 0) {
                                ToastUtil.showToastResource(DownloadContentController.appContext,
                                    R.string.download_resources_error, Toast.LENGTH_LONG);
                                // The dialog is dismissed, and the controller asked to close its
                                // progress, only when the dialog exists and is showing.
                                if (null != controller.progressDialog && controller.progressDialog.isShowing()) {
                                    controller.progressDialog.dismiss();
                                    controller.dismissProgress();
                                }
                                handled = true;
                                break;
                            }
                            item.author = author;
                            item.bookId = bookID;
                            item.totalSize = String.valueOf(nSize);
                            item.mimeType = dlInfo.getMimeType();
                            item.remark = dlInfo.getTransactionId();
                            Logger.error("lmoreau", "_data.transactionId is " + item.remark);
                            // The item records whether the request was ordered; the batch path
                            // below copies the same flag onto each of its items.
                            item.ordered = errOrderTag;
                            // A contentType of "2" combined with a download content type of "2" is rewritten to "6"
                            // before the download starts.
                            if ("2".equals(item.contentType) && "2".equals(dlInfo.getContentType())) {
                                item.contentType = "6";
                            }
                            // 开始下载
                            controller.downloadRequest = new DownloadPresenter(controller.handler, DownloadAction.DOWNLOAD_START);
                            Bundle bundle = new Bundle();
                            if (controller.flexible) {
                                bundle.putBoolean("isFlexible", controller.flexible);
                            }
                            bundle.putSerializable("downloadData", item);
                            controller.downloadRequest.sendRequest(bundle);
                            // The start toast is shown only for ordered requests. contentType is
                            // parsed again after the rewrite above, so an item rewritten to "6"
                            // gets the book wording.
                            if (errOrderTag) {
                                if (7 == Integer.parseInt(item.contentType)) {
                                    ToastUtil.showToast(DownloadContentController.appContext,
                                        DownloadContentController.appContext.getString(R.string.newspaper_downloading_start));
                                } else {
                                    ToastUtil.showToast(DownloadContentController.appContext,
                                        DownloadContentController.appContext.getString(R.string.book_downloading_start));
                                }
                            }
                            controller.downloadFlag = HttpUtils.hasUnfinishedDownloads();
                            controller.dismissProgress();
                            handled = true;
                        } else {
                            controller.dismissProgress();
                            handled = true;
                        }
                        break;
                    }
                    case 2016: {
                        // For a vip item with this code, the item is written to the download table
                        // with hasOccurredPause set instead of being reported as an error. Nothing is written
                        // when it is already listed as downloaded.
                        if (item.vip) {
                            if (controller.downloadDao.getDownload(item.contentId) != null) {
                                handled = false;
                                break;
                            }
                            item.hasOccurredPause = true;
                            // With recordType "1" the item is stored together with one extra
                            // segment whose name is the content id and whose bookId is the fixed
                            // value "99999"; any other recordType stores the item alone.
                            if (null != item.recordType && "1".equals(item.recordType)) {
                                DownloadRecord dbRecord = new DownloadRecord();
                                dbRecord.name = item.contentId;
                                dbRecord.bookId = "99999";
                                item.segments.add(dbRecord);
                                this.controller.downloadDao.insertDownloadWithFascicles(item);
                            } else {
                                controller.downloadDao.insertDownload(item);
                            }
                            // Listeners learn of the new row from a broadcast carrying the item
                            // and db_type 1; the message is still returned unhandled.
                            Intent intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
                            intent.putExtra("downloadData", item);
                            intent.putExtra("db_type", 1);
                            DownloadContentController.appContext.sendBroadcast(intent);
                            handled = false;
                            break;
                        }
                        // For a non-vip item the code is logged and the checks then run in order:
                        // silent requests stop unhandled, unordered cloud requests report failure
                        // and stop unhandled, and only the rest reach the order prompt with
                        // msg.obj.
                        String sRet = StatusCodes.PREFIX + (StatusCodes.BASE + 7001);
                        String sDescription = "DownloadContentController.Callback() entered: mContentID=" 
                            + controller.contentId + ", MessageDef.DOWNLOAD_CONTENT";
                        TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(),
                            new CallInfo("Service", sRet), sDescription);

                        controller.dismissProgress();
                        if (msgBehaviourTag == DownloadMode.SILENT) {
                            handled = false;
                            break;
                        }
                        if (!errOrderTag && cloudHandler) {
                            DownloadContentController.sendDownloadResult(controller, item, false);
                            handled = false;
                            break;
                        }
                        handled = DownloadContentController.showOrderPrompt(controller, msg.what, msg.obj);
                        break;
                    }
                    case 6201:
                        ToastUtil.showToastWithDuration(DownloadContentController.appContext,
                            ErrorMessages.getMessage(String.valueOf(resultCode)), Toast.LENGTH_LONG);
                        controller.dismissProgress();
                        handled = true;
                        break;
                    default: {
                        String errorInfo = ErrorMessages.getMessage(String.valueOf(resultCode));
                        // Only a non-empty, non-null mapped message is shown as a long toast; the
                        // progress is closed in every case.
                        if (!"".equals(errorInfo) && null != errorInfo) {
                            ToastUtil.showToastWithDuration(DownloadContentController.appContext, errorInfo, Toast.LENGTH_LONG);
                        }
                        controller.dismissProgress();
                        handled = true;
                        break;
                    }
                    }
                } catch (Exception e) {
                    // Catching here keeps a failure anywhere in the type-20 handling from leaving
                    // the progress open.
                    controller.dismissProgress();
                    e.printStackTrace();
                    handled = true;
                }
                break;
            case 77:
                switch (resultCode) {
                case 0: {
                    // As with type 20, only an unordered request with a cloud handler reports
                    // success, and the chapter check below still runs for it.
                    if (!errOrderTag && cloudHandler) {
                        DownloadContentController.sendDownloadResult(controller, item, true);
                    }

                    String categoryName = null;
                    if (item.localPath != null) {
                        categoryName = item.localPath.substring(item.localPath.lastIndexOf("/") + 1);
                    }
                    // A "pre" folder here calls deletePresetBook, whereas type 20 calls
                    // deleteDownloadRecord for the same test; in both cases the flow continues.
                    if (null != categoryName && categoryName.startsWith("pre")) {
                        controller.deletePresetBook(item);
                    }
                    @SuppressWarnings("unchecked")
                    List<DownloadRecord> chapterIds = (List<DownloadRecord>) (msg.obj);
                    DownloadItem itemToDelete = controller.downloadDao.getDownloadWithFascicles(item.contentId);
                    // A stored record with status 0 stops the request with the downloading toast
                    // and an unhandled result, before any chapter is compared.
                    if (itemToDelete != null && itemToDelete.status == 0) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            DownloadContentController.appContext.getString(R.string.book_downloading));
                        controller.dismissProgress();
                        handled = false;
                        break;
                    }
                    List<DownloadRecord> dbRecord = null;
                    if (null != itemToDelete) {
                        dbRecord = itemToDelete.segments;
                    }
                    String tempId = null;
                    boolean needCreation = false;
                    boolean deprecated = false;
                    // needCreation becomes true when at least one requested chapter is not already
                    // finished with its file on disk. Example: requesting A and B, where A is
                    // stored as finished with an existing file and B is absent, gives deprecated
                    // true for A and false for B, so the download starts. Without a stored record,
                    // or for an unordered request, the comparison is skipped and the download
                    // always starts.
                    if (null != dbRecord && errOrderTag) {
                        for (DownloadRecord record : chapterIds) {
                            // deprecated is reset for each requested chapter, so one finished
                            // chapter cannot hide another that is missing. A chapter with a null
                            // bookId never matches and so counts as missing.
                            deprecated = false;
                            tempId = record.bookId;
                            for (DownloadRecord downloaded : dbRecord) {
                                String downloadedId = downloaded.bookId;
                                if (null == tempId) {
                                    continue;
                                }
                                if (tempId.equals(downloadedId)) {
                                    if (null != downloaded.filePath) {
                                        File file = new File(downloaded.filePath);
                                        // A finished row whose file is gone, or which has no file
                                        // path, is deleted so the chapter can be fetched again. A
                                        // row in any other state is left alone, and its chapter
                                        // still counts as missing.
                                        if (file.exists() && downloaded.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                            deprecated = true;
                                        } else
                                            if (!file.exists() && downloaded.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                            controller.downloadDao.deleteFascicleByContentAndId(downloaded.name, downloaded.bookId);
                                        }
                                    } else if (downloaded.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                        controller.downloadDao.deleteFascicleByContentAndId(downloaded.name, downloaded.bookId);
                                    }
                                }
                            }
                            if (!deprecated) {
                                needCreation = true;
                            }
                        }
                    } else {
                        needCreation = true;
                    }
                    // When every requested chapter is already present, nothing is started and the
                    // downloading toast is shown.
                    if (!needCreation) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            DownloadContentController.appContext.getString(R.string.book_downloading));
                        controller.dismissProgress();
                        handled = true;
                        break;
                    }
                    // startFascicleDownload receives the full requested list, not only the
                    // chapters found missing above.
                    DownloadContentController.startFascicleDownload(controller, chapterIds, item);
                    controller.dismissProgress();
                    handled = true;
                    break;
                }
                case 2016: {
                    // Same vip handling as the type-20 2016 branch: an item not yet in the table
                    // is stored, optionally with the extra segment, and broadcast, and the message
                    // stays unhandled.
                    if (item.vip) {
                        if (controller.downloadDao.getDownload(item.contentId) != null) {
                            handled = false;
                            break;
                        }
                        item.hasOccurredPause = true;

                        if (null != item.recordType && "1".equals(item.recordType)) {
                            DownloadRecord dbRecord = new DownloadRecord();
                            dbRecord.name = item.contentId;
                            dbRecord.bookId = "99999";
                            item.segments.add(dbRecord);
                            this.controller.downloadDao.insertDownloadWithFascicles(item);
                        } else {
                            controller.downloadDao.insertDownload(item);
                        }

                        Intent intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
                        intent.putExtra("downloadData", item);
                        intent.putExtra("db_type", 1);
                        DownloadContentController.appContext.sendBroadcast(intent);
                        handled = false;
                        break;
                    }
                    String sRet = StatusCodes.PREFIX + (StatusCodes.BASE + 7001);
                    String sDescription = "DownloadContentController.Callback() entered: mContentID=" 
                        + controller.contentId + ", MessageDef.BATCH_DOWNLOAD_FASCICLE";
                    TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(),
                        new CallInfo("Service", sRet), sDescription);
                    controller.dismissProgress();

                    // Same outcomes as the type-20 2016 branch, but here the unordered cloud check
                    // runs before the silent check, so a silent cloud request still reports
                    // failure.
                    if (!errOrderTag && cloudHandler) {
                        DownloadContentController.sendDownloadResult(controller, item, false);
                        handled = false;
                        break;
                    }
                    handled = (msgBehaviourTag == DownloadMode.SILENT)
                            ? false : DownloadContentController.showOrderPrompt(controller, msg.what, msg.obj);
                    break;
                }
                default:
                    controller.dismissProgress();
                    if (0 != resultCode) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            ErrorMessages.getMessage(String.valueOf(resultCode)));
                    }
                    handled = true;
                    break;
                }
                break;
            case 82:
                // Progress is closed up front for every code of this type, before the code is
                // examined.
                controller.dismissProgress();
                switch (resultCode) {
                case 0:
                    ToastUtil.showToast(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.boutique_reserve_success));
                    // Both success outcomes start the batch download through the controller; only
                    // the toast text differs.
                    controller.startBatchDownload();
                    handled = true;
                    break;
                case 2017:
                case 2022:
                case 2023:
                    ToastUtil.showToast(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.server_response_2023));
                    controller.startBatchDownload();
                    handled = true;
                    break;
                case 2049:
                    ConsumeWarningDialog.show(DownloadContentController.appContext,
                        DownloadContentController.appContext.getString(R.string.consume_warning_title),
                        DownloadContentController.appContext.getString(R.string.server_response_2049));
                    controller.dismissProgress();
                    handled = true;
                    break;
                case 2053:
                    handled = DownloadContentController.showOrderPrompt(controller, msg.what, response);
                    break;
                default:
                    if (0 != resultCode) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            ErrorMessages.getMessage(String.valueOf(resultCode)));
                    }
                    handled = true;
                    break;
                }
                break;
            case 94: {
                // Result 2016 follows the same silent, cloud and order-prompt sequence as the
                // single download, passing msg.obj to the prompt.
                if (resultCode == 2016) {
                    String sRet = StatusCodes.PREFIX + (StatusCodes.BASE + 7001);
                    String sDescription = "DownloadContentController.Callback() entered: mContentID="
                        + controller.contentId + ", MessageDef.BATCH_DOWNLOAD_CHAPTER";
                    TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(),
                        new CallInfo("Service", sRet), sDescription);
                    controller.dismissProgress();
                    Logger.error("tparker_6", "batchDownloadChapter return 2016");
                    if (msgBehaviourTag == DownloadMode.SILENT) {
                        handled = false;
                        break;
                    }
                    if (!errOrderTag && cloudHandler) {
                        DownloadContentController.sendDownloadResult(controller, item, false);
                        handled = false;
                        break;
                    }
                    handled = DownloadContentController.showOrderPrompt(controller, msg.what, msg.obj);
                    break;
                }
                // 2045 shows its mapped message and stops unhandled without looking at the chapter
                // list.
                if (resultCode == 2045) {
                    controller.dismissProgress();
                    if (0 != resultCode) {
                        ToastUtil.showToast(DownloadContentController.appContext,
                            ErrorMessages.getMessage(String.valueOf(resultCode)));
                    }
                    handled = false;
                    break;
                }
                // Any other code goes on to the chapter list. 0 reports success for unordered
                // cloud requests, while a non-zero code shows its message first but still lets
                // matched chapters start.
                if (resultCode == 0) {
                    if (!errOrderTag && cloudHandler) {
                        DownloadContentController.sendDownloadResult(controller, item, true);
                    }
                } else if (0 != resultCode) {
                    ToastUtil.showToast(DownloadContentController.appContext,
                        ErrorMessages.getMessage(String.valueOf(resultCode)));
                }
                // Chapter infos are parsed from the response. With no batch list or no parsed
                // infos, the code skips the loop and goes to the log below.
                List<BatchDownloadChapterInfo> chapterInfos = ChapterInfoParser.parse(response);
                if (itemList != null && chapterInfos != null) {
                    int index = 0;
                    for (DownloadItem batchItem : itemList) {
                        String name = batchItem.contentId;
                        String format = batchItem.chapterId;
                        batchItem.startOfBatch = false;
                        // marks which items of the batch drive the progress notification
                        if (!batchItem.skipNotify) {
                            // Progress notifications go to every tenth item and to the last one.
                            // Example with 23 items: indices 0, 10, 20 and 22 notify, index 0 is
                            // also marked first and start of batch, and batchHasMore is set on it
                            // because the list holds more than one item. Items with skipNotify
                            // keep their earlier flags, except startOfBatch, which was cleared
                            // above.
                            if (index % 10 == 0) {
                                batchItem.notifyProgress = true;
                                if (index == 0) {
                                    batchItem.startOfBatch = true;
                                    batchItem.firstOfBatch = true;
                                    if (itemList.size() != 1) {
                                        batchItem.batchHasMore = true;
                                    }
                                } else {
                                    batchItem.firstOfBatch = false;
                                }
                            } else if (index == itemList.size() - 1) {
                                batchItem.notifyProgress = true;
                                batchItem.firstOfBatch = false;
                            } else {
                                batchItem.notifyProgress = false;
                                batchItem.firstOfBatch = false;
                            }
                        }
                        // index counts every item, including those skipped for notification and
                        // those that later find no chapter, so after the loop it equals the list
                        // size.
                        index++;
                        // An item takes the first chapter info whose URL contains both its name
                        // and its chapterId; the break below stops the search. An item with no match
                        // is not started.
                        for (BatchDownloadChapterInfo info : chapterInfos) {
                            String url = info.getDownloadUrl();
                            if (url == null || !HttpUtils.isValidUrl(url) || name == null
                                    || format == null || !url.contains(name) || !url.contains(format)) {
                                continue;
                            }
                            batchItem.author = url;
                            batchItem.bookId = info.getBookId();
                            batchItem.mimeType = info.getMimeType();
                            batchItem.ordered = errOrderTag;
                            String typeCode = info.getContentType();
                            if (typeCode != null && !"".equals(typeCode)) {
                                // The returned type code maps onto contentType: 1 becomes "2", 2 becomes "6", 5
                                // becomes "5". Any other value leaves contentType as it was. This
                                // matches the "2"/"2" to "6" rewrite on the single download path.
                                switch (Integer.parseInt(typeCode)) {
                                case 1:
                                    batchItem.contentType = "2";
                                    break;
                                case 2:
                                    batchItem.contentType = "6";
                                    break;
                                case 5:
                                    batchItem.contentType = "5";
                                    break;
                                default:
                                    break;
                                }
                            }
                            // totalSize is taken from the chapter size and stored as a string.
                            batchItem.totalSize = String.valueOf(info.getChapterSize());
                            // Here the cloud success report depends on controller.resultHandler
                            // rather than the request's cloudHandler flag, and it is sent once per
                            // matched item.
                            if (!errOrderTag && controller.resultHandler != null) {
                                DownloadContentController.sendDownloadResult(controller, batchItem, true);
                            }
                            // Each matched item gets its own DOWNLOAD_START presenter and Bundle;
                            // controller.downloadRequest is left pointing at the last one sent.
                            controller.downloadRequest = new DownloadPresenter(controller.handler, DownloadAction.DOWNLOAD_START);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("downloadData", batchItem);
                            controller.downloadRequest.sendRequest(bundle);
                            if (batchItem.state != 0) {}
                            break;
                        }
                    }
                    controller.dismissProgress();
                    // The start toast is only for ordered requests with a non-empty list. The
                    // count shown is index, the size of the whole list, not the number of matched
                    // chapters; a controller contentType of 7 shows the newspaper text instead.
                    if (errOrderTag && index > 0) {
                        if (controller.contentType != null && 7 == Integer.parseInt(controller.contentType)) {
                            ToastUtil.showToast(DownloadContentController.appContext,
                                DownloadContentController.appContext.getString(R.string.newspaper_downloading_start));
                        } else {
                            ToastUtil.showToast(DownloadContentController.appContext,
                                DownloadContentController.appContext.getString(R.string.add_book) + index
                                + DownloadContentController.appContext.getString(R.string.downloading_start));
                        }
                    }
                    // The batch path returns unhandled even after starting downloads.
                    handled = false;
                    break;
                }
                // Reached only when there is no batch list or no parsed chapter info. Only code
                // 3115 gets a toast here; the progress is then closed and the message stays
                // unhandled.
                Logger.error("tparker_8", "batchDownloadChapter datas is NULL");
                if (resultCode == 3115) {
                    ToastUtil.showToast(DownloadContentController.appContext,
                        ErrorMessages.getMessage(String.valueOf(resultCode)));
                }
                controller.dismissProgress();
                handled = false;
                break;
            }
            case 95:
                switch (resultCode) {
                    case 0:
                    case 2017:
                    case 2022:
                    case 2023:
                        // Success codes choose the toast by code and then start a single download
                        // through the controller.
                        if (resultCode == 0) {
                            ToastUtil.showToast(DownloadContentController.appContext,
                                DownloadContentController.appContext.getString(R.string.boutique_reserve_success));
                        } else {
                            ToastUtil.showToast(DownloadContentController.appContext,
                                DownloadContentController.appContext.getString(R.string.server_response_2023));
                        }
                        controller.startSingleDownload();
                        handled = true;
                        break;
                    // For 2016 there is no silent check: unordered cloud requests report failure,
                    // and all others get the order prompt with msg.obj.
                    case 2016: {
                        String sRet = StatusCodes.PREFIX + (StatusCodes.BASE + 7001);
                        String sDescription = "DownloadContentController.Callback() entered: mContentID=" 
                            + controller.contentId + ", MessageDef.BATCH_SUBSCRIBE_CHAPTER";
                        TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(),
                            new CallInfo("Service", sRet), sDescription);
                        controller.dismissProgress();
                        if (!errOrderTag && cloudHandler) {
                            DownloadContentController.sendDownloadResult(controller, item, false);
                            handled = false;
                            break;
                        }
                        handled = DownloadContentController.showOrderPrompt(controller, msg.what, msg.obj);
                        break;
                    }
                    default:
                        if (0 != resultCode) {
                            ToastUtil.showToast(DownloadContentController.appContext,
                                ErrorMessages.getMessage(String.valueOf(resultCode)));
                        }
                        handled = true;
                        break;
                }
                break;
            // Message types without a table are returned unhandled, as is a 7187 code that arrives
            // with such a type.
            default:
                handled = false;
                break;
            }
            break;
        }
        // Returning false lets the Handler pass the message on to its own handleMessage, as
        // Handler.Callback defines.
        return handled;
    }
    
}
