/*
 * Runs download requests as an Android service: onStartCommand takes the serialized request from
 * the intent and posts it to ackHandler, whose background thread hands it to
 * DownloadRequestCallback, while a second thread drives workHandler with DownloadMessageCallback.
 * The item being handled is kept in currentForm, and sendDownloadAck and sendAck read it to report
 * the outcome through a lazily built AckPresenter. broadcastProgress informs clients by broadcast.
 * Chapter and content info requests go out through presenters that answer to resultHandler, and
 * loadChapterInfo and loadContentInfo write the replies into the download database. The public
 * static flags running and needsCleanup carry lifecycle state, and needsCleanup decides in
 * onDestroy whether ErrorMessages releases its resources.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.presenter.AckPresenter;
import com.obletec.bplusc.presenter.ChapterInfoPresenter;
import com.obletec.bplusc.presenter.ContentInfoPresenter;
import com.obletec.bplusc.presenter.media.ChapterInfoLoader;
import com.obletec.bplusc.presenter.media.ContentInfoLoader;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.reader.ui.model.BookInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadContentService extends Service {
    private final String tag = "DownloadContentService";
    private Looper looper;
    private HandlerThread handlerThread;
    /**
     * Set in onCreate and cleared in onDestroy, so it shows whether an instance is alive.
     */
    public static boolean running;
    /**
     * Holds the last request taken from an intent and is overwritten by each start command.
     */
    Serializable request;
    /**
     * Holds the last parsed chapter reply, which loadChapterInfo assigns even when it is null.
     */
    protected ChapterInfoRsp chapterInfo = null;
    private BookInfo contentInfo = null;
    
    /**
     * Reset to false in each onCreate; if it is true when onDestroy runs,
     * ErrorMessages.releaseResources is called after super.onDestroy.
     */
    public static boolean needsCleanup = false;
    /**
     * broadcastProgress sets both values to the current time on every broadcast.
     */
    long startTime = 0, lastTime = 0;

    /**
     * Sends the ack matching the current download's outcome and returns a result code:
     * -1 no current download, 1 finished, 2 failed, 3 other, 4 deleted, 5 no space, 99 update.
     */
    static int sendDownloadAck(DownloadContentService service, DownloadAction action, DownloadState state) {
        // The no-space flag is checked before the delete, finish and fail cases, so a no-space
        // outcome wins over any action or state. In the branches that choose ids, the first
        // segment's transaction and fascicle ids are sent only when that segment has a fascicle
        // id; otherwise the item's own transaction id is sent with a null fascicle id.
        int result;
        if (service.currentForm == null) {
            result = -1;
        } else if (action != DownloadAction.DOWNLOAD_UPDATE) {
            if (service.currentForm.noSpace) {
                if (action == DownloadAction.DOWNLOAD_START_FASCICLE && service.currentForm.segments != null
                        && service.currentForm.segments.size() > 0
                        && service.currentForm.segments.get(0).fascicleId != null) {
                    service.sendAck("0", "2", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.segments.get(0).transactionId,
                            service.currentForm.contentId, service.currentForm.chapterId,
                            service.currentForm.segments.get(0).fascicleId);
                } else {
                    service.sendAck("0", "2", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.transactionId, service.currentForm.contentId,
                            service.currentForm.chapterId, null);
                }
                Logger.debug("DownloadContentAck", "send nospace ack!");
                // Cleared so that the same no-space condition is not reported again on a later
                // ack.
                service.currentForm.noSpace = false;
                result = 5;
            } else if (action == DownloadAction.DOWNLOAD_DELETE) {
                // The action is DOWNLOAD_DELETE here, so the choice of ids depends only on the
                // first segment.
                if (service.currentForm.segments != null && service.currentForm.segments.size() > 0
                        && service.currentForm.segments.get(0).fascicleId != null) {
                    service.sendAck("0", "1", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.segments.get(0).transactionId,
                            service.currentForm.contentId, service.currentForm.chapterId,
                            service.currentForm.segments.get(0).fascicleId);
                } else {
                    service.sendAck("0", "1", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.transactionId, service.currentForm.contentId,
                            service.currentForm.chapterId, null);
                }
                Logger.debug("DownloadContentAck", "send delete ack!");
                result = 4;
            } else if (state == DownloadState.DOWNLOAD_FINISH) {
                if (action == DownloadAction.DOWNLOAD_START_FASCICLE && service.currentForm.segments != null
                        && service.currentForm.segments.size() > 0
                        && service.currentForm.segments.get(0).fascicleId != null) {
                    // A finish after a pause is reported with isNormal "3" instead of "0"; both
                    // cases report success with isSuccessful "0".
                    if (service.currentForm.hasOccurredPause) {
                        service.sendAck("0", "3", StringUtil.toLong(service.currentForm.totalSize), null,
                                service.currentForm.startTime,
                                service.currentForm.segments.get(0).transactionId,
                                service.currentForm.contentId, service.currentForm.chapterId,
                                service.currentForm.segments.get(0).fascicleId);
                        Logger.debug("DownloadContentAck", "send download finish ack which has occured pause!");
                    } else {
                        service.sendAck("0", "0", StringUtil.toLong(service.currentForm.totalSize), null,
                                service.currentForm.startTime,
                                service.currentForm.segments.get(0).transactionId,
                                service.currentForm.contentId, service.currentForm.chapterId,
                                service.currentForm.segments.get(0).fascicleId);
                        Logger.debug("DownloadContentAck", "send download finish ack !");
                    }
                } else if (service.currentForm.hasOccurredPause) {
                    service.sendAck("0", "3", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.transactionId, service.currentForm.contentId,
                            service.currentForm.chapterId, null);
                    Logger.debug("DownloadContentAck", "send download finish ack which has occured pause!");
                } else {
                    service.sendAck("0", "0", StringUtil.toLong(service.currentForm.totalSize), null, service.currentForm.startTime,
                            service.currentForm.transactionId, service.currentForm.contentId,
                            service.currentForm.chapterId, null);
                    Logger.debug("DownloadContentAck", "send download finish ack !");
                }
                result = 1;
            } else if (state == DownloadState.DOWNLOAD_FAIL) {
                if (action == DownloadAction.DOWNLOAD_START_FASCICLE && service.currentForm.segments != null
                        && service.currentForm.segments.size() > 0
                        && service.currentForm.segments.get(0).fascicleId != null) {
                    // Failures send isSuccessful "1", no isNormal value and error code "2".
                    service.sendAck("1", null, StringUtil.toLong(service.currentForm.totalSize), "2", service.currentForm.startTime,
                            service.currentForm.segments.get(0).transactionId,
                            service.currentForm.contentId, service.currentForm.chapterId,
                            service.currentForm.segments.get(0).fascicleId);
                } else {
                    service.sendAck("1", null, StringUtil.toLong(service.currentForm.totalSize), "2", service.currentForm.startTime,
                            service.currentForm.transactionId, service.currentForm.contentId,
                            service.currentForm.chapterId, null);
                }
                Logger.debug("DownloadContentAck", "send download fail ack net error!");
                result = 2;
            } else {
                Logger.error("jsmith", "DownloadContentAck Others...");
                result = 3;
            }
        } else if (action != DownloadAction.DOWNLOAD_DELETE) {
            result = 99;
        } else {
            String fascicleId = service.currentForm.segments != null && service.currentForm.segments.size() > 0
                    && service.currentForm.segments.get(0).fascicleId != null
                    ? service.currentForm.segments.get(0).fascicleId : null;
            service.sendAck("1", "1", StringUtil.toLong(service.currentForm.totalSize), "99", service.currentForm.startTime,
                    service.currentForm.segments.get(0).transactionId,
                    service.currentForm.contentId, service.currentForm.chapterId, fascicleId);
            result = 4;
        }
        return result;
    }

    /**
     * The raw list is cast, so its first element must be a DownloadRecord; the result is null when
     * the item has no segments.
     */
    static String getFirstFileName(DownloadItem item) {
        List list = item.segments;
        return list != null && list.size() > 0 ? ((DownloadRecord) list.get(0)).fileName : null;
    }

    /**
     * All plugin actions share one broadcast action, and any action not listed uses the same one
     * as DOWNLOAD_START_FASCICLE; the caller's bundle is attached unchanged.
     */
    static void broadcastProgress(DownloadContentService service, Bundle bundle, DownloadAction action) {
        // Both timestamps are reset to the moment of the broadcast, so they always hold equal
        // values afterwards.
        service.lastTime = System.currentTimeMillis();
        service.startTime = service.lastTime;
        Intent intent;
        switch (action) {
            case DOWNLOAD_UPDATE:
                intent = new Intent("CLIENT_UPDATE_BROADCASTcom.evnoto.client");
                break;
            case DOWNLOAD_START_FASCICLE:
                intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
                break;
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_DELETE:
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
                intent = new Intent("CLIENT_DOWNLOAD_PLUGINcom.evnoto.client");
                break;
            case DOWNLOAD_START_NEWSPAPER:
                intent = new Intent("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.evnoto.client");
                break;
            default:
                intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
                break;
        }
        intent.putExtras(bundle);
        service.sendBroadcast(intent);
    }

    /**
     * The presenter reports to resultHandler, so the reply is handled there and not in this
     * method.
     */
    static void requestChapterInfo(DownloadContentService service, String contentId, String chapterId) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        ChapterInfoPresenter chapterInfoPresenter = new ChapterInfoPresenter(service.resultHandler);
        chapterInfoPresenter.keepAlive = true;
        chapterInfoPresenter.sendRequest(bundle);
    }

    /**
     * Sends an ack with no isNormal value, with size and time both zero.
     */
    static void sendSimpleAck(DownloadContentService service, String isSuccessful, String errorCode,
            String transactionId, String contentId, String chapterId, String fascicleId) {
        service.sendAck(isSuccessful, null, 0L, errorCode, 0L, transactionId, contentId, chapterId, fascicleId);
    }

    @Override
    public void onCreate() {
        // Two background threads are started: this one feeds workHandler, and the
        // background-priority DOWNLOAD_SERVICE_THREAD feeds ackHandler, which onStartCommand posts
        // to.
        this.handlerThread = new HandlerThread("DownloadService");
        this.handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.workHandler = new Handler(looper, workCallback);
        this.databaseManager = DownloadFascicleDao.getInstance();
        this.chapterDatabase = SystemBookmarkDao.getInstance(); 
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("DOWNLOADCONTENT_ACK_ACTION");
        mFilter.addAction("DOWNLOADCHAPTER_ACK_ACTION");
        mFilter.addAction("DOWNLOADFASCICLE_ACK_ACTION");
        running = true;
        // Registration errors are swallowed, and onDestroy likewise ignores unregister failures,
        // so a receiver that never registered does not block shutdown.
        try {
            registerReceiver(receiver, mFilter);
        } catch (Exception e) {}
        HandlerThread hThread = new HandlerThread(
                "DOWNLOAD_SERVICE_THREAD",
                Process.THREAD_PRIORITY_BACKGROUND);
        hThread.start();
        needsCleanup = false;
        // onStartCommand relies on ackHandler; Android calls onCreate before any onStartCommand,
        // so ackHandler is set by the time a request arrives.
        ackHandler = new Handler(hThread.getLooper(), ackCallback);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Quitting both loopers below drops any messages still queued on workHandler and
        // ackHandler.
        running = false;
        DownloadFascicleDao.closeDatabase();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {}
        handlerThread.quit();
        ackHandler.getLooper().quit();
        stopSelf();
        super.onDestroy();
        // Because onCreate resets the flag, resources are released only when some code set
        // needsCleanup during this instance's life.
        if (needsCleanup) {
            ErrorMessages.releaseResources();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that is null, as on a sticky restart, or one without a "download" extra is
        // passed to the default handling and nothing is queued.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        request = intent.getSerializableExtra("download");
        if (request == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The request is re-wrapped under "download_req" and processed later on the ack thread,
        // not on the main thread.
        Bundle data = new Bundle();
        data.putSerializable("download_req", request);
        Message msg = Message.obtain();
        msg.setData(data);
        ackHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void sendAck(String isSuccessful, String isNormal,
            long size, String errorCode, long time,
            String transactionId, String contentId, String chapterId, String fascicleId) {
        
        // For content types that do not start with "2", the chapter id is always replaced by "-1";
        // with no current item or no type, the caller's chapter id is kept.
        if(currentForm != null && currentForm.contentType != null && !currentForm.contentType.startsWith("2")) {
        	chapterId = "-1";
        }
        Bundle bundle = new Bundle();
        bundle.putString("isSuccessful", isSuccessful);
        bundle.putString("isNormal", isNormal);
        // size and time are narrowed to int, so large values wrap: for example, a size of
        // 3,000,000,000 becomes -1,294,967,296.
        bundle.putInt("size", (int) size);
        bundle.putString("errorCode", errorCode);
        bundle.putInt("time", (int) time);
        bundle.putString("transactionId", transactionId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("fascicleId", fascicleId);

        Logger.error(
                "DownloadContentAck",
                "isSuccessful = " + isSuccessful
                + " isNormal = " + isNormal
                + " size = " + size
                + " errorCode = " + errorCode
                + " time = " + time
                + " transactionId = "
                + transactionId
                + " contentId = "
                + contentId
                + " chapterId = "
                + chapterId
                + " fascicleId =" 
                + fascicleId);
        // The presenter is built on the first ack and reused for every later one, and its replies
        // go to a DialogMessageHandler bound to this service.
        if (ackSender == null) {
            final DialogMessageHandler dialogHander = new DialogMessageHandler(this,
                    this);
            ackSender = new AckPresenter(
                    dialogHander);
        }
        ackSender.sendRequest(bundle);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    /**
     * Parses a content-info reply and copies its note into bookDesc of the download rows for that
     * book. It returns true on a parse error, a null reply or a non-null query result, even an
     * empty one, and returns false only when the query itself returns null.
     */
    final boolean loadContentInfo(Object obj) {
        boolean isSuccess = false;
        try {
            ContentInfoLoader.getInstance();
            contentInfo = ContentInfoLoader.parse((ResponseData) obj);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (contentInfo == null) {
            Logger.debug("DownloadContentService", "mContentInfo response is null");
            isSuccess = true;
        } else {
            String serialNo = contentInfo.getNote();
            // Only rows with no description yet are matched, so a description written by
            // loadChapterInfo is never overwritten here.
            String sqlSelectionClause = "download.content_id = ? AND download.desc is null";
            List<DownloadItem> downloadInfoList = databaseManager.queryDownloads(
                    sqlSelectionClause, new String[] { contentInfo.bookId }, null, false);
            if (downloadInfoList != null) {
            	 for (int i = 0; i < downloadInfoList.size(); i++) {
                     DownloadItem downloadItem = downloadInfoList.get(i);
                     downloadItem.bookDesc = serialNo;
                     databaseManager.updateDownload(downloadItem);
                 }
            	 isSuccess = true;
            }
        }
        return isSuccess;
    }
    /**
     * Parses a chapter-info reply and writes a description built from its fields into the matching
     * download row. It needs currentForm to be set, because currentForm's contentId and
     * contentType are read, and it returns true on a parse failure or null reply but false when no
     * row matches.
     */
    final boolean loadChapterInfo(Object obj) {
        boolean isSuccess = false;
        try {
            ChapterInfoLoader.getInstance();
            chapterInfo = ChapterInfoLoader.parse((ResponseData) obj);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (chapterInfo == null) {
            Logger.debug("DownloadContentService", "chapter response is null");
            isSuccess = true;
        } else {
            String chapterName = chapterInfo.getChapterName();
            String salesGroup = chapterInfo.getProductId();
            String fascicleId = chapterInfo.getFascicleId();
            String feeType = chapterInfo.getChargeMode();
            String desUrl = chapterInfo.getChapterTitle();
            String contId = null;
            // Only the length of this literal is used, so the value is taken from one character
            // after the key name, which skips the separator.
            String realContentId = "contentId";
            String chapterInfos = chapterInfo.getChapterSize();
            
            // The content id may be carried as "contentId=..." inside the '&'-separated value.
            if (chapterInfos != null) {
                // Only the first piece that contains the key counts. For example,
                // "size=10&contentId=123" gives start 0 in the second piece and contId "123", and
                // "xcontentId=7" gives start 1 and contId "7".
                String[] filesubstring = chapterInfos.split("&");
                for (int i = 0; i < filesubstring.length; i++) {
                    if(filesubstring[i].contains("contentId")) {
                        int start = filesubstring[i].indexOf("contentId");
                        if(start != -1) {
                            contId = filesubstring[i].substring(start + realContentId.length() + 1);
                        }
                        break;
                    }
                }
            }
            
            // When the reply carries no content id, the current download's id is used instead.
            if(contId == null) {
            	contId = currentForm.contentId;
            }
            // The reply's book id is passed as the chapter argument of the lookup.
            DownloadItem item = databaseManager.getDownloadByContentAndChapter(
                    contId,
                    chapterInfo.getBookId());
            
            if (item != null) {
                String serialNo = null;
                // Type "5" appends "title||name,product,fascicle,charge" after "|||" to the
                // existing description, and type "2" replaces it; for example, name "Ch1", product
                // "p", fascicle "f" and charge "c" become "Ch1,p,f,c". Other types leave bookDesc
                // unchanged, but the row is still written.
                if(currentForm.contentType != null && currentForm.contentType.equalsIgnoreCase("5")) {
                	
                serialNo = desUrl + "||"
                        + chapterName + ","
                        + salesGroup + ","
                        + fascicleId + ","
                        + feeType;
                Logger.debug("DownloadContentService", "fullDes: "+ serialNo);
                item.bookDesc = item.bookDesc + "|||" + serialNo;
                }
                
                else if(currentForm.contentType != null && currentForm.contentType.equalsIgnoreCase("2")) {
                	
                    serialNo = chapterName + ","
                            + salesGroup + ","
                            + fascicleId + ","
                            + feeType;
                    Logger.debug("DownloadContentService", "fullDes: "+ serialNo);
                    item.bookDesc = serialNo;
                    }
                
                databaseManager.updateDownload(item);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Runs on DOWNLOAD_SERVICE_THREAD, where ackCallback handles the requests that onStartCommand
     * posts.
     */
    Handler ackHandler;
    Handler.Callback ackCallback = new DownloadRequestCallback(this);
    /**
     * Created lazily by the first sendAck and kept for the rest of the service's life.
     */
    AckPresenter ackSender;

    /**
     * Runs on the DownloadService thread and dispatches to workCallback.
     */
    Handler workHandler;
    DownloadFascicleDao databaseManager;
    SystemBookmarkDao chapterDatabase;
    /**
     * The download currently being handled; null makes sendDownloadAck return -1 and makes sendAck
     * keep the caller's chapter id.
     */
    DownloadItem currentForm = null;

    ArrayList pendingQueue = new ArrayList();
    Handler.Callback workCallback = new DownloadMessageCallback(this);
    
    /**
     * Receives the replies of the chapter and content info presenters.
     */
    Handler resultHandler = new ServiceHandler(this);
    
    
    /**
     * Registered in onCreate for the three ack actions and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new DownloadBroadcastReceiver(this);
    /**
     * Requests content info only when the database has no chapter description for this content and
     * catalog, so repeated calls for known content send nothing.
     */
    public final void requestCatalog(String contentId, String classifyId) {
        if (databaseManager.getChapterDesc(contentId, classifyId) == null) {
            Bundle data = new Bundle();
            data.putString("catalogId", classifyId);
            data.putString("contentId", contentId);
            ContentInfoPresenter contentInfoPresenter = new ContentInfoPresenter(
                    resultHandler);
            contentInfoPresenter.refreshing = true;
            contentInfoPresenter.sendRequest(data);
        }
    }

    DataCallback progressListener = new EmptyResponseCallback(
            this);

    /**
     * A download is handed to the queue: its notification shows the item's current status.
     */
    final void startDownload(DownloadItem item) {
        NotificationHelper.updateDownloadNotification(getApplicationContext(), item, item.status,
                RecentlyReadType.DOWNLOAD);
    }

    // Sends the notice only from the second call on; the first call just arms the flag.
    static void notifyDownloadFinished(DownloadContentService service, DownloadItem item) {
        // sendNotice is stored on the item, so the arming call and the sending call must receive
        // the same DownloadItem object.
        if (item.sendNotice) {
            Logger.debug("mlee", item.contentName + "send notice");
            // the content notice (showDownloadNotification is the plugins' one); its state is the
            // item's download state
            NotificationHelper.updateDownloadNotification(service.getApplicationContext(), item, item.status,
                    RecentlyReadType.DOWNLOAD);
        } else {
            Logger.debug("mlee", item.contentName + "donot send notice");
            item.sendNotice = true;
        }
    }

}
