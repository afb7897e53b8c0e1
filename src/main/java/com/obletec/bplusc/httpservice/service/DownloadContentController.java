/*
 * Keeps one shared controller that turns a caller's request Bundle into a download request, chosen
 * by the "DownloadType" value: a single item, a whole book, a batch of chapters or a study file.
 * Before sending, it checks free storage and usually shows a progress dialog. A batch leaves out
 * items the local download table already marks as downloaded. Requests are built from instance
 * fields such as currentData, cachedBundle, userBehaviour, chapterIds and bookId. Presenter
 * replies arrive on `handler`, which is backed by a DownloadCallbackHandler bound to this
 * controller. The static helpers take the controller as a parameter and read or write those same
 * fields. getInstance must have been given a Context first, because dialogs, toasts and intents
 * all use the static appContext.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AckPresenter;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.OrderPromptActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 下载内容控制器
public class DownloadContentController
{
    /**
     * Created lazily by getInstance and never replaced, so every caller shares one set of
     * per-request fields.
     */
    public static DownloadContentController instance = null;

    private BatchDownloadFasciclePresenter bookRequest;
    
    /**
     * Replaced by each non-null Context passed to getInstance, so toasts, dialogs and intents use
     * the most recent one.
     */
    static Context appContext = null;

    /**
     * Written only through setDownloading. In downloadFascicle it chooses between the
     * "downloading" and "already downloaded" toasts for a fascicle that is already present.
     */
    private static boolean downloading = false;

    /**
     * Set by startWithoutDialog and cleared by dismissProgress and reloadContent.
     */
    static boolean busy = false;

    /**
     * Holds either the study-file request (type 4) or the cover-image request, whichever was built
     * last. Type 4 never sends an image request.
     */
    private DownloadPresenter secondaryRequest;

    private Bundle requestBundle;

    /**
     * Reused across type 1 and type 2 requests: it is cleared rather than recreated, so keys from
     * an earlier request do not linger.
     */
    Bundle cachedBundle;

    /**
     * The caller's "datas" list. Types 1 and 2 use only element 0, while type 3 walks every
     * element.
     */
    private ArrayList dataList;

    /**
     * Replaced on every startDownload call. When it is null, results from sendDownloadResult are
     * dropped and the progress dialog is always shown.
     */
    Handler resultHandler;

    int successCount;

    int failCount;

    /**
     * When true, type 1 requests are given `callback`; otherwise they get null.
     */
    boolean isPreset;

    /**
     * Kept so a second low-space check while the dialog is still showing does not stack another
     * dialog.
     */
    ReaderDialog reminderDialog;

    DownloadFascicleDao downloadDao;

    /**
     * Holds a value mapped through DownloadMode.getValues(), or 0 for none. Each request reads it
     * once and then resets it to 0, so the next request does not inherit it.
     */
    private int userBehaviour;

    /**
     * A false value skips the progress dialog for one request only; the request branch then sets
     * it back to true.
     */
    boolean showDialog = true;

    boolean flexible = false;

    /**
     * Chapter ids that startBatchDownload put into its request. showOrderPrompt forwards them as
     * "_chapters".
     */
    ArrayList chapterIds = null;

    /**
     * The contentId of the first item in the last batch, also passed to the order prompt.
     */
    String bookId = null;

    /**
     * The most recent download presenter; reloadContent cancels it when the progress dialog is
     * backed out of.
     */
    DownloadPresenter downloadRequest;

    SubscribeContentPresenter productInfoRequest;

    /**
     * Created by the first sendDownloadAck call and reused for every later ack.
     */
    AckPresenter ackRequest;

    String simsi;

    String contentType;

    int downloadType = -1;

    /**
     * requestSubscribe sets -1 for a whole-book subscription and 1 for a single chapter.
     */
    int count; 

    String productKey;

    /**
     * Default page and block ids sent to OrderPromptActivity unless something else changes them.
     */
    String pageId = "-99";

    String contentId;

    String productId;

    String blockId = "-1";

    String catalogId;

    String fascicleId;

    String chapterId;

    String bookType;

    String stoken;

    /**
     * A blank item from startDownload until a branch replaces it with a list element.
     * showOrderPrompt and downloadFascicle read it.
     */
    DownloadItem currentData;

    /**
     * Defaults to true when the "is_have_ordered" key is absent. It controls the start toast in
     * startFascicleDownload and is forwarded as "isHaveOrdered".
     */
    boolean hasOrdered = true;

    int counter;

    /**
     * Counts batch items skipped as already downloaded, excluding content type 7. It is reset at
     * the start of each batch and by prepareBatchDownload.
     */
    private int pendingCount;

    /**
     * Records HttpUtils.hasUnfinishedDownloads() right after a fascicle request is sent.
     */
    boolean downloadFlag;

    int retryCount;

    /**
     * Must stay declared above `handler`: field initializers run in source order, and `handler` is
     * built from this callback.
     */
    private Handler.Callback handlerCallback = new DownloadCallbackHandler(this);

    /**
     * Is null whenever no dialog is up, because dismissProgress nulls it and showProgress creates
     * one only when it is null.
     */
    LoadingDialog progressDialog;

    Handler handler = new Handler(handlerCallback);

    /**
     * Handed to the type 1 DownloadPresenter only for preset items.
     */
    DownloadContentCallback callback = new ContentDeleteCallback(this);
    
    public LoginCallback loginListener = new RequestTask(this);

    // 把下载结果发给调用方的Handler
    static void sendDownloadResult(DownloadContentController controller, DownloadItem downloadData, boolean success)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        bundle.putSerializable("downloadData", downloadData);
        // Result messages use what=20, with "success" and "downloadData" in the data Bundle.
        // Without a resultHandler the message is built but never sent.
        Message message = Message.obtain();
        message.what = 20;
        message.setData(bundle);
        if (controller.resultHandler != null)
        {
            controller.resultHandler.sendMessage(message);
        }
    }

    // 按给定的期开始下载，并累计各期的大小
    static void startFascicleDownload(DownloadContentController controller, List fascicles, DownloadItem downloadData)
    {
        long totalSize = 0L;
        try
        {
            // The clone gets the segment list and summed size, so the caller's item keeps its own
            // segments and size (totalSize).
            DownloadItem dataObject = (DownloadItem) downloadData.clone();
            dataObject.segments = fascicles;
            // The presenter replies on the controller's handler with the DOWNLOAD_START_FASCICLE
            // action.
            controller.downloadRequest = new DownloadPresenter(controller.handler, DownloadAction.DOWNLOAD_START_FASCICLE);
            String[] fascicleIds = new String[fascicles.size()];
            for (int i = 0; i < fascicles.size(); i++)
            {
                DownloadRecord fascicle = (DownloadRecord) fascicles.get(i);
                fascicleIds[i] = fascicle.bookId;
                String size = fascicle.remark;
                // remark carries a fascicle size as a decimal string; null or empty ones add
                // nothing. For remarks "1024", "" and "2048", totalSize becomes "3072". A
                // non-numeric remark throws, and the catch below drops the whole request.
                if (size != null && !"".equals(size))
                {
                    totalSize += Long.parseLong(size);
                }
            }
            dataObject.totalSize = String.valueOf(totalSize);
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", dataObject);
            controller.downloadRequest.sendRequest(bundle);
            // The start toast appears only for content the caller marked as ordered.
            if (controller.hasOrdered)
            {
                ToastUtil.showToast(appContext, appContext.getString(R.string.book_downloading_start));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 打开订购提示页
    static boolean showOrderPrompt(DownloadContentController controller, int requestCode, Object productInfo)
    {
        // productInfo must be a ContentProductInfo, or the cast throws. Its product id fills both
        // productKey and productId.
        ContentProductInfo info = (ContentProductInfo) productInfo;
        controller.productKey = info.getProductId();
        controller.productId = info.getProductId();
        Intent intent = new Intent(appContext, OrderPromptActivity.class);
        // Reads currentData, so startDownload or downloadFascicle must already have set it.
        intent.putExtra("CONTENT_ID_TAG", controller.currentData.contentId);
        intent.putExtra("CHAPTER_ID_TAG", controller.currentData.chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "4");
        intent.putExtra("downloadType", controller.contentType);
        intent.putExtra("REQUEST_TAG", requestCode);
        intent.putExtra("PAGE_ID_TAG", controller.pageId);
        intent.putExtra("BLOCK_ID_TAG", controller.blockId);
        intent.putExtra("CONTENT_PRODUCT_INFO", info);
        // errorCode holds the chargeMode that buildContentData parsed, sent here as a string.
        intent.putExtra("CHARGEMODE", String.valueOf(controller.currentData.errorCode));
        intent.putExtra("_type", controller.downloadType);
        intent.putExtra("bookId", controller.bookId);
        intent.putExtra("_chapters", controller.chapterIds);
        // A LocalMainActivity starts the prompt for a result with request code 15. Any other
        // context is not an Activity, and Android then requires FLAG_ACTIVITY_NEW_TASK to start
        // it.
        if (appContext instanceof LocalMainActivity)
        {
            ((LocalMainActivity) appContext).startActivityForResult(intent, 15);
        }
        else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return true;
    }

    // 根据登录方式准备订购参数并发起订购请求
    static void requestSubscribe(DownloadContentController controller)
    {
        // This is the whole-book case: no chapterId and a bookType of "2" or "3". It sends
        // chapterId "-1" with count -1. For example, bookType "3" with a null chapterId gives
        // chapterId "-1" and count -1, while a set chapterId of "12" keeps "12" with count 1.
        if (controller.chapterId == null && controller.bookType != null
                && (controller.bookType.equalsIgnoreCase("2") || controller.bookType.equalsIgnoreCase("3")))
        {
            // Login type 2 signs with SmsSender.getTokenKey(), type 5 with AppPrefs.getTpAuthToken().
            // Any other type sends no counter, simsi or stoken.
            if (LoginModel.getInstance(appContext).getLoginType() == 2)
            {
                // Login type 2 builds stoken from the counter and SmsSender.getTokenKey().
                controller.chapterId = "-1";
                controller.fascicleId = null;
                controller.count = -1;
                SmsSender.getInstance();
                controller.counter = SmsSender.getCounter();
                controller.simsi = SmsSender.getInstance().getSimsi();
                SmsSender.getInstance();
                SmsSender.getInstance();
                controller.stoken = SmsSender.buildSmsToken(SmsSender.getTokenKey(), controller.counter);
            }
            else if (LoginModel.getInstance(appContext).getLoginType() == 5)
            {
                controller.chapterId = "-1";
                controller.fascicleId = null;
                controller.count = -1;
                SmsSender.getInstance();
                controller.counter = SmsSender.getCounter();
                controller.simsi = SmsSender.getInstance().getSimsi();
                SmsSender.getInstance();
                controller.stoken = SmsSender.buildSmsToken(AppPrefs.getTpAuthToken(), controller.counter);
            }
            else
            {
                // Other login types send counter 0 with null simsi and stoken.
                controller.chapterId = "-1";
                controller.fascicleId = null;
                controller.count = -1;
                controller.counter = 0;
                controller.simsi = null;
                controller.stoken = null;
            }
        }
        else if (LoginModel.getInstance(appContext).getLoginType() == 2)
        {
            controller.fascicleId = null;
            controller.count = 1;
            SmsSender.getInstance();
            controller.counter = SmsSender.getCounter();
            controller.simsi = SmsSender.getInstance().getSimsi();
            SmsSender.getInstance();
            SmsSender.getInstance();
            controller.stoken = SmsSender.buildSmsToken(SmsSender.getTokenKey(), controller.counter);
        }
        else if (LoginModel.getInstance(appContext).getLoginType() == 5)
        {
            controller.fascicleId = null;
            controller.count = 1;
            SmsSender.getInstance();
            controller.counter = SmsSender.getCounter();
            controller.simsi = SmsSender.getInstance().getSimsi();
            SmsSender.getInstance();
            controller.stoken = SmsSender.buildSmsToken(AppPrefs.getTpAuthToken(), controller.counter);
        }
        else
        {
            controller.fascicleId = null;
            controller.count = 1;
            controller.counter = 0;
            controller.simsi = null;
            controller.stoken = null;
        }
        // The subscription reply arrives on controller.handler, just like the download replies.
        controller.productInfoRequest = new SubscribeContentPresenter(controller.handler);
        Bundle bundle = new Bundle();
        bundle.putString("productId", controller.productId);
        bundle.putString("contentId", controller.contentId);
        bundle.putString("chapterId", controller.chapterId);
        bundle.putString("fascicleId", controller.fascicleId);
        bundle.putString("catalogId", controller.catalogId);
        bundle.putInt("count", controller.count);
        bundle.putInt("counter", controller.counter);
        bundle.putString("simsi", controller.simsi);
        bundle.putString("stoken", controller.stoken);
        bundle.putString("verifyCode", null);
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.getMsisdn());
        // The header map goes under the key "hesders" exactly as spelled; the receiving presenter
        // has to use the same key.
        bundle.putSerializable("hesders", map);
        controller.productInfoRequest.sendRequest(bundle);
    }

    // 不显示进度框时, 标记控制器正忙于下载请求
    static void startWithoutDialog(DownloadContentController controller)
    {
        // Only the shared busy flag changes here; dismissProgress or reloadContent clears it
        // again.
        busy = true;
    }

    // 进度框按返回键时取消当前的下载请求并关闭进度框
    static void reloadContent(DownloadContentController controller)
    {
        // There may be no request yet, for example when the dialog is cancelled before one was
        // built.
        if (controller.downloadRequest != null)
        {
            controller.downloadRequest.cancel();
        }
        controller.dismissProgress();
        busy = false;
    }

    // 批量下载开始前清零成功、失败计数
    final void resetBatchState()
    {
        // Clears the batch success and failure tallies before a new batch starts.
        successCount = 0;
        failCount = 0;
    }

    // 批量下载开始前清零跳过计数
    final void prepareBatchDownload()
    {
        pendingCount = 0;
    }

    public static void setDownloading(boolean downloading)
    {
        DownloadContentController.downloading = downloading;
    }

    private DownloadContentController()
    {}

    // 构造单例
    public static synchronized DownloadContentController getInstance(Context context)
    {
        // A null context keeps the previous appContext, so callers without a Context reuse
        // whichever one was last supplied.
        if (context != null)
        {
        	appContext = context;
        }

        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
            instance = new DownloadContentController();

        return instance;
    }

    public final void startRequest(Bundle bundle)
    {
        startDownload(bundle, null);
    }

    /**
     * 根据用户行为，启动相应的下载请求，目前分为点播按章下载以及按册下载
     */
    public final void startDownload(Bundle bundle, Handler GoodsInfoAck)
    {
        // A null handler means the caller wants no result messages.
        this.resultHandler = GoodsInfoAck;

        this.hasOrdered = bundle.getBoolean("is_have_ordered", true);

        // With no handler the dialog is always shown. With a handler, "is_have_dialog" is read
        // only while showDialog is still true, and it defaults to false. So a Bundle without that
        // key suppresses the dialog for this one request.
        if (GoodsInfoAck == null)
            showDialog = true;
        else if (showDialog)
            showDialog = bundle.getBoolean("is_have_dialog");

        // Reset before the network check, so even an offline call leaves currentData as a blank
        // item.
        currentData = new DownloadItem();

        // When offline, the call only shows a toast: no request goes out and the caller's handler
        // gets no result.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            if (appContext == null)
            {
                appContext = HttpUtils.getContext();
            }
            ToastUtil.showToast(appContext, ErrorMessages.getMessage("-2"));
        }
        else
        {
            contentType = bundle.getString("contentType");
            dataList = (ArrayList) bundle.getSerializable("datas");

            downloadType = bundle.getInt("DownloadType", -1);
            int user_behaviour = bundle.getInt("user_behaviour", -1);
            // user_behaviour is an index into DownloadMode.getValues(); -1 means none, and an
            // index outside that array throws.
            if (user_behaviour != -1)
                userBehaviour = DownloadMode.getValues()[user_behaviour];
            else
                userBehaviour = 0;

            isPreset = bundle.getBoolean("IS_PRESET", false);

            flexible = bundle.getBoolean("isFlexible", false);
            if (downloadDao == null) 
            {
                downloadDao = DownloadFascicleDao.getInstance();
            }
            // Cases 1 to 4 select the request type. Any other value sends no download request,
            // though a cover-image request may still follow.
            switch (downloadType)
            {
                case 1:
                    currentData = (DownloadItem) dataList.get(0);
                    // When space is short, checkStorageSpace has already shown the warning and
                    // sent the ack, so this branch just ends without a dialog.
                    if (checkStorageSpace(currentData))
                    {
                        if (showDialog)
                            showProgress();
                        else
                            showDialog = true;

                        if (isPreset)
                            downloadRequest = new DownloadPresenter(handler, DownloadAction.GENERALIZATION_HTTP,
                        			callback);
                        else
                            downloadRequest = new DownloadPresenter(handler, DownloadAction.GENERALIZATION_HTTP, null);

                        if (cachedBundle != null)
                            cachedBundle.clear();
                        else
                            cachedBundle = new Bundle();

                        DownloadItem chapterData = null;
                        try
                        {
                            chapterData = (DownloadItem) currentData.clone();
                        }
                        catch (CloneNotSupportedException e)
                        {
                            e.printStackTrace();
                        }

                        String voiceRate = String.valueOf(AppPrefs.getListenbookDownloadQuality());

                        cachedBundle.putString("voiceCodeRate", voiceRate);
                        cachedBundle.putSerializable("downloadData", chapterData);
                        // The mapped behaviour is sent one lower, with 0 sent as -1. For example,
                        // userBehaviour 3 goes out as 2. The field is cleared first so it applies
                        // to this request only.
                        int behaviour = userBehaviour;
                        userBehaviour = 0;
                        cachedBundle.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
                        cachedBundle.putBoolean("isHaveOrdered", hasOrdered);
                        // Tells the presenter whether a caller handler is waiting for the result.
                        cachedBundle.putBoolean("isCloudHandler", resultHandler != null);

                        downloadRequest.sendRequest(cachedBundle);
                    }
                    break;
                case 2:
                    startSingleDownload();
                    break;
                case 3:
                    startBatchDownload();
                    break;
                case 4:
                    secondaryRequest = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_STUTY_FILE);
                    requestBundle = new Bundle();

                    // With no list, the blank item from line 363 supplies the URL (author) and
                    // name (contentName).
                    if (dataList != null)
                        currentData = (DownloadItem) dataList.get(0);

                    requestBundle.putString("url", currentData.author);
                    requestBundle.putString("contentName", currentData.contentName);
                    secondaryRequest.sendRequest(requestBundle);
                    break;
                default:
                    break;
            }
            
            // Every type except 4 also fetches the cover when "imageUrl" is non-empty, even if the
            // storage check failed. This presenter gets a null handler, so no reply reaches this
            // controller.
            if (downloadType != 4)
            {
                String imagePath = bundle.getString("imageUrl");
                if (imagePath != null && !"".equals(imagePath))
                {
                    secondaryRequest = new DownloadPresenter(null, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    requestBundle = new Bundle();
                    requestBundle.putString("url", imagePath);
                    secondaryRequest.sendRequest(requestBundle);
                }
            }            
        }
    }

    // 构造要下载的数据
    public static DownloadItem buildContentData(Map map, int dataType)
    {
        // Copies server map entries into a DownloadItem, often under differently named fields:
        // recordType goes to thumbnail, isFinish to displayName, catalogId to coverUrl, isSerial
        // to imageUrl and firstChapterId to source.
        DownloadItem contentData = new DownloadItem();
        contentData.contentId = (String) map.get("contentID");

        String authorName = (String) map.get("authorName");
        String catalogId = (String) map.get("catalogId");
        String contentName = (String) map.get("contentName");
        String isSerial = (String) map.get("isSerial");
        String fasciculeStatus = (String) map.get("fasciculeStatus");
        String thumbnail = (String) map.get("recordType");
        String firstChapterId = (String) map.get("firstChapterId");
        String displayName = (String) map.get("isFinish");

        // An empty default keeps fileName from starting with the text "null".
        if (contentName == null)
            contentName = "";

        String albumId = (String) map.get("bigLogo");
        String language = (String) map.get("smallLogo");

        String chargeMode = (String) map.get("chargeMode");
        // A non-numeric chargeMode throws NumberFormatException out of this method.
        if (chargeMode != null && !"".equals(chargeMode))
            contentData.errorCode = Integer.parseInt(chargeMode);

        // dataType 1 copies the server's own contentType, and dataType 2 forces contentType "1".
        // Any other value leaves contentType null, and the method then returns null.
        switch (dataType)
        {
            case 1:
                contentData.contentType = (String) map.get("contentType");
                contentData.remark = (String) map.get("transactionId");

                // Only content types 2 and 5 keep a chapterId; all others clear it.
                switch (StringUtil.toInt(contentData.contentType, -1))
                {
                    case 2:
                    case 5:
                        contentData.chapterId = (String) map.get("chapterID");
                        contentData.title = (String) map.get("chapterName");
                        break;
                    default:
                        contentData.chapterId = null;
                }
                contentData.bookDesc = (String) map.get("description");
                break;
            case 2:
                contentData.contentType = String.valueOf(1);
                break;
            default:
                break;
        }

        // title is set only for content types 2 and 5. For example, contentName "Book", title
        // "Ch1" and authorName "A" give "Book Ch1  ( A )", with two spaces before the parenthesis.
        String fullName = contentName;
        if (contentData.title != null)
            fullName = contentName + " " + contentData.title;

        if (authorName != null)
            fullName = fullName + "  ( " + authorName + " )";

        // contentType stays null when dataType is neither 1 nor 2, or is 1 with no "contentType" entry;
        // the caller then gets null.
        if (contentData.contentType == null)
            contentData = null;
        else
        {
            contentData.fileName = fullName;
            contentData.progress = 0;
            contentData.contentName = contentName;
            contentData.description = authorName;
            // imageUri, imagePath and md5 all take bigLogo; extraInfo takes smallLogo.
            contentData.imageUri = albumId;
            contentData.imagePath = albumId;
            contentData.md5 = albumId;
            contentData.extraInfo = language;
            contentData.coverUrl = catalogId;
            contentData.imageUrl = isSerial;
            contentData.fasciculeStatus = fasciculeStatus;
            contentData.thumbnail = thumbnail;
            contentData.source = firstChapterId;
            contentData.displayName = displayName;
        }
        return contentData;
    }

    final void startSingleDownload()
    {
        // Uses the first list entry as the whole-book item; dataList must hold at least one
        // element.
        currentData = (DownloadItem) dataList.get(0);
        if (checkStorageSpace(currentData))
        {
            if (showDialog)
                showProgress();
            else
                showDialog = true;

            // Whole-book downloads go through the fascicle batch presenter instead of
            // DownloadPresenter.
            bookRequest = new BatchDownloadFasciclePresenter(handler);

            if (cachedBundle != null)
                cachedBundle.clear();
            else
                cachedBundle = new Bundle();

            DownloadItem chapterData = null;
            try
            {
                chapterData = (DownloadItem) currentData.clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }

            // Reads the clone, so a failed clone would throw here.
            cachedBundle.putString("contentId", chapterData.contentId);
            cachedBundle.putSerializable("downloadData", chapterData);
            int behaviour = userBehaviour;
            userBehaviour = 0;
            cachedBundle.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
            cachedBundle.putBoolean("isHaveOrdered", hasOrdered);
            cachedBundle.putBoolean("isCloudHandler", resultHandler != null);

            bookRequest.sendRequest(cachedBundle);
        }
    }

    /**
     * 批量下载
     */
    final boolean startBatchDownload()
    {
        // Logs the current call stack at verbose level to show who started a batch.
        Logger.verbose("downloadbatchchapter", Log.getStackTraceString(new RuntimeException()));

        // Only the first item's storage is checked. An empty list skips the check and later ends
        // at the chapterIds.size() test.
        if (dataList != null && dataList.size() > 0)
        {
            if (checkStorageSpace((DownloadItem) dataList.get(0)) == false)
                return false;
        }

        if (showDialog)
            showProgress();
        else
            showDialog = true;

        // Reset so ids from an earlier batch are not mixed into this one.
        bookId = null;
        chapterIds = new ArrayList();
        pendingCount = 0;

        for (DownloadItem dataObject : (ArrayList<DownloadItem>) dataList)
        {
            if (bookId == null)
                bookId = dataObject.contentId;

            String cptID = dataObject.chapterId;
            String itemContentType = dataObject.contentType;

            // After the loop contentType holds the last item's content type.
            contentType = itemContentType;

            // Items with no contentType skip the downloaded check and are always added.
            if (itemContentType != null && !"".equals(itemContentType))
            {
                // 已经下载的章节/期刊只给出提示，不再加入请求
                if (isAlreadyDownloaded(dataObject.contentId, dataObject.chapterId, Integer.parseInt(itemContentType)) && itemContentType != null
                        && !"".equals(itemContentType))
                {
                    // Newspapers (type 7) get their own toast and are not counted in pendingCount.
                    // Both kinds are left out of the request.
                    if (Integer.parseInt(itemContentType) == 7)
                        ToastUtil.showToast(appContext, appContext.getString(R.string.newspaper_downloading));
                    else
                    {
                        ToastUtil.showToast(appContext, dataObject.title + " " + appContext.getString(R.string.book_downloading));
                        pendingCount++;
                    }

                    continue;
                }
            }

            // cptID can be null, for example for items built by buildContentData whose type is not
            // 2 or 5.
            chapterIds.add(cptID);
        }

        // When every item was skipped, the dialog shown above is closed and no request is sent.
        if (chapterIds.size() <= 0)
        {
            dismissProgress();
            return false;
        }

        BatchDownloadChapterPresenter batchRequest = new BatchDownloadChapterPresenter(handler);
        Bundle requestParams = new Bundle();
        requestParams.putString("bookId", bookId);
        requestParams.putSerializable("chapterId", chapterIds);
        int behaviour = userBehaviour;
        userBehaviour = 0;
        requestParams.putInt("user_behaviour", behaviour == 0 ? -1 : behaviour - 1);
        requestParams.putString("voiceCodeRate", String.valueOf(AppPrefs.getListenbookDownloadQuality()));
        // The whole list, including skipped items, is sent alongside the filtered chapter ids.
        requestParams.putSerializable("datas", dataList);
        requestParams.putBoolean("isHaveOrdered", hasOrdered);
        requestParams.putBoolean("isCloudHandler", resultHandler != null);
        batchRequest.sendRequest(requestParams);

        return false;
    }

    final void deletePresetBook(DownloadItem presetData)
    {
        // Stays 0 unless the DAO delete reports a result; -1 is treated as failure below.
        int updateResult = 0;

        // 下载的预置书文件夹
        String content = presetData.localPath;

        // Deletes the preset files first, then resets the in-memory status and progress, then
        // removes the download rows and fascicles for this contentId.
        Boolean result = HttpUtils.deleteFile(content);

        presetData.status = 0;
        presetData.progress = 0;
        updateResult = downloadDao.deleteDownloadsByCondition("content_id = ?",
                new String[] { presetData.contentId });

		downloadDao.deleteFasciclesByContent(presetData.contentId);
        // Failures are only logged through TrackLogHelper, with a code string built from
        // StatusCodes constants. Nothing is thrown or returned.
        if (result == false || updateResult == -1)
        {
        	// 用于埋点日志，错误码，错误描述
        	String msg = StatusCodes.code03 + (StatusCodes.timeoutLong + 7002);
        	String desc = "DownloadContentController.deletePresetBook entered: localPath = " + presetData.localPath + ", contentID = " + presetData.contentId;
        	TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), new CallInfo("Service", msg), desc);
        }
    }

    // 判断是否已下载
    final boolean isAlreadyDownloaded(String contentId, String chapterId, int contentType)
    {
        List<DownloadItem> latestData = null;
        String[] params = null;
        String selection = null;
        
        // Types 2, 5 and 6 match on both content and chapter; types 1, 3 and 7 match on content
        // only. Any other type leaves selection and params null.
        switch (contentType)
        {
            case 1:
                selection = "download.content_id= ?";
                params = new String[] { contentId };
                break;
            case 2:
            case 5:
            case 6:
            	selection = "download.content_id= ? and chapter_id= ?";
                params = new String[] { contentId, chapterId };
                break;
            case 3:
            	selection = "download.content_id= ?";
                params = new String[] { contentId };
                break;
            case 7:
            	selection = "download.content_id= ?";
                params = new String[] { contentId };
                break;
        }
        if (downloadDao == null) 
        {
            downloadDao = DownloadFascicleDao.getInstance();
        }

        // Only the first row returned is examined.
        latestData = downloadDao.queryDownloadsWithFascicles(selection, params, null);

        DownloadItem latest = null;
        if (latestData != null && latestData.size() > 0)
        {
            latest = latestData.get(0);
        }

        // Only records marked ordered can count as downloaded.
        if (latest != null && latest.ordered == true)
        {
            // A localPath containing "pre" marks a preset copy, which is deleted and reported as
            // not downloaded so it is fetched again. For example, an ordered record with localPath
            // "/x/pre/b" returns false after deletion, while one with "/x/b" returns true.
            if (latest.localPath != null && latest.localPath.contains("pre"))
            {
                deletePresetBook(latest); // 预置书则删除记录以及下载文件
                return false;
            }
            else if (latest.localPath != null || latest.author != null)
                return true;
        }

        return false;
    }

    // 检查空间是否足够
    public final boolean checkStorageSpace(DownloadItem currentData)
    {
        // The initial value is always replaced below: 5 MB (5,242,880 bytes) on phone storage, 20
        // MB otherwise.
        long needSpace = 5 * 1024 * 1024;
        String content = appContext.getString(R.string.download_notenough_space);

        if (StorageUtil.isPhoneStorage())
            needSpace = 5 * 1024 * 1024;
        else
            needSpace = 20 * 1024 * 1024;

        boolean checkResult = true;
        if (StorageUtil.getFreeSpace() < needSpace)
        {
            // A dialog is built only if none is showing; it is not cancelable, so it stays until
            // its OK button is pressed.
            if (reminderDialog == null || !reminderDialog.isShowing())
            {
                reminderDialog = new ReaderDialog(appContext, 1);
                LayoutInflater factory = LayoutInflater.from(appContext);
                View view = factory.inflate(R.layout.bookstore_dialog, null);

                TextView offlineText = (TextView) view.findViewById(R.id.TitleText);
                offlineText.setText(appContext.getResources().getString(R.string.book_reader_exit_remind));
                TextView dialogText = (TextView) view.findViewById(R.id.DialogText);
                dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                dialogText.setPadding(0, 0, 0, 18);

                RelativeLayout temp = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);

                dialogText.setText(content);
                temp.setVisibility(View.GONE);
                Button confirmBtn = (Button) view.findViewById(R.id.single_btn_ok);
                confirmBtn.setVisibility(View.VISIBLE);
                reminderDialog.addContentView(view);

    			confirmBtn.setOnClickListener(new DismissClickListener(this));
                reminderDialog.setCancelable(false);
                reminderDialog.show();
            }

            // Low space is reported with isSuccessful "0" and isNormal "2". When a first segment
            // with a bookId exists, its localName and bookId are sent; otherwise remark is sent
            // with a null fascicle id.
            if (currentData != null)
            {
                if (currentData.segments != null && currentData.segments.size() > 0 && currentData.segments.get(0).bookId != null)
                    sendDownloadAck("0", "2", currentData.progress, currentData.totalBytes,
                            currentData.segments.get(0).localName, currentData.contentId, currentData.chapterId,
                            currentData.segments.get(0).bookId);
                else
                    sendDownloadAck("0", "2", currentData.progress, currentData.totalBytes, currentData.remark,
                            currentData.contentId, currentData.chapterId, null);
            }

            checkResult = false;
        }

        return checkResult;
    }

    // 显示进度框
    public final void showProgress()
    {
        // At most one dialog at a time: while progressDialog is non-null, later calls do nothing.
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(appContext, false);
            progressDialog.setMessage(appContext.getString(R.string.boutique_reserve_progress_info));
            progressDialog.setCancelable(false);
            progressDialog.setListener(new ReloadListener(this));
            progressDialog.show();
        }
    }

    // 关闭进度框
    public final void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Nulled even when the dialog was not showing, so the next showProgress always builds a
        // new one.
        progressDialog = null;
        busy = false;
    }

    public final void fetchLayoutInfo()
    {
        // A generic "-1" error dialog opens only when ErrorDialog.dismissDialogs returns false for
        // this context.
        if (!ErrorDialog.dismissDialogs(appContext))
        {
            new ErrorDialog(appContext).handleError("-1", new NoOpRetryListener(this));
        }
    }

    /**
     * 批量下载中按期下载处理
     */
    public final void downloadFascicle(DownloadItem currentData)
    {
        // Sets currentData and contentId first, so showOrderPrompt and requestSubscribe see this
        // item.
        this.currentData = currentData;
        contentId = currentData.contentId;

        // The item must carry at least one segment; only the first one is requested.
        DownloadRecord fascicleData = currentData.segments.get(0);
        // 这一期已经下载过则只给出提示
        if (isFascicleDownloaded(contentId, fascicleData.bookId, currentData.ordered))
        {
            if (downloading)
                ToastUtil.showToast(appContext, appContext.getString(R.string.book_downloading));
            else
                ToastUtil.showToast(appContext, appContext.getString(R.string.book_has_downloaded));

            return;
        }

        // remark is the fascicle size. A missing URL or a size of 0 shows the resource-error toast
        // instead of starting a download.
        long files = StringUtil.toLong(fascicleData.remark);

        if (fascicleData.fileUrl != null && files != 0)
        {
            if (currentData.ordered == true)
            {
                // The start toast is shown only for ordered items, and contentType must then parse as
                // an integer.
                if (7 == Integer.parseInt(currentData.contentType))
                    ToastUtil.showToast(appContext, appContext.getString(R.string.newspaper_downloading_start));
                else
                    ToastUtil.showToast(appContext, appContext.getString(R.string.book_downloading_start));
            }

            downloadRequest = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_START_FASCICLE);
            Bundle requestParams = new Bundle();
            try
            {
                DownloadItem dataObject = (DownloadItem) currentData.clone();
                requestParams.putSerializable("downloadData", dataObject);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }

            downloadRequest.sendRequest(requestParams);

            // Checked right after sending, so the value includes whatever the download layer
            // tracks at that moment.
            downloadFlag = HttpUtils.hasUnfinishedDownloads();
        }
        else
            ToastUtil.showToastResource(appContext, R.string.download_resources_error, Toast.LENGTH_LONG);
    }

    public final Handler getHandler()
    {
        return handler;
    }
    
    
    
    public final void deleteDownloadRecord(DownloadItem currentData)
    {
        // chapterIndex is used as the row's _id. downloadDao must already have been set by an
        // earlier DAO access.
        String fileName = currentData.localPath;
        int downloadId = currentData.chapterIndex;
        HttpUtils.deleteFile(fileName);
        String[] selectionArgs = new String[]{String.valueOf(downloadId)};
        downloadDao.deleteDownloadsByCondition("_id= ?", selectionArgs);
    }
    
	/**
	 * 判断请求下载内容下属的这一期是否已经下载
	 * @param contentId 请求下载的内容ID
	 * @param bookId 请求下载内容下属期的ID
	 * @param enabled 请求下载期是否有效
	 * @return 这一期已下载完成或已在下载表中时返回true
	 */
    private boolean isFascicleDownloaded(String contentId, String bookId, boolean enabled) {
        // An empty bookId counts as downloaded, so downloadFascicle stops after a toast.
        if (StringUtil.isEmpty(bookId)) {
            return true;
        }
        if (downloadDao == null) {
            downloadDao = DownloadFascicleDao.getInstance();
        }
    	DownloadItem item = downloadDao.getDownload(contentId);
        // A missing record or a disabled fascicle always means not downloaded.
        if (item == null || enabled == false) {
            return false;
        }
        int segmentNum = item.segments.size();
        for (int i = 0; i < segmentNum; i++) {
        	DownloadRecord fascicle = item.segments.get(i);
        	if (fascicle.bookId == null || !fascicle.bookId.equals(bookId)) {
        		continue;
        	}
        	// A matching row without a file path counts as present in the table.
        	if (fascicle.filePath == null) {
                return true;
        	}
        	File f = new File(fascicle.filePath);
        	if(f.exists()) {
	            // 如果是下载完成状态，则已经下载，不再下载
	            return fascicle.status == DownloadState.DOWNLOAD_FINISH.ordinal();
        	}
        	// The row's file is gone, so the stale row is removed and false is returned, letting
        	// the fascicle be downloaded again.
        	downloadDao.deleteFascicleByContentAndId(contentId, bookId);
        	return false;
        }
    	// No segment matched bookId.
    	return false;
    }
    
	/**
	 * The parameters map onto differently named keys: pos goes to "size", fileLen to "time",
	 * filesize to "transactionId" and serialNo to "contentId". The two long values are cast to
	 * int.
	 */
	private void sendDownloadAck(String isSuccessDown, String isStartDown, long pos, long fileLen, String filesize, String serialNo, String chapterId, String fascicleId)
	    {
	        Bundle data = new Bundle();
	
	        data.putString("isSuccessful", isSuccessDown);
	        data.putString("isNormal", isStartDown);
	        data.putInt("size", (int) pos);
	        data.putString("errorCode", null);
	        data.putInt("time", (int) fileLen);
	        data.putString("transactionId", filesize);
	        data.putString("contentId", serialNo);
	        data.putString("chapterId", chapterId);
	        data.putString("fascicleId", fascicleId);
	        
	        // Logged at error level on every ack, including successful ones.
	        Logger.error("DownloadContentAck", "isSuccessful = " + isSuccessDown + " isNormal = " + isStartDown + " size = " + pos + " errorCode = " + null + " time = " + fileLen + " transactionId = " + filesize +
	        		" contentId = " + serialNo + " chapterId = " + chapterId + " fascicleId =" + fascicleId);
	                
	        // The first ack's handler is kept and reused for later acks, together with the data
	        // Bundle it was built with.
	        if (ackRequest == null)
	        {
	            ackRequest = new AckPresenter(new CodeMessageHandler(this, data));
	        }
	        
	        ackRequest.sendRequest(data);
	    }

}
