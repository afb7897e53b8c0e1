/*
 * Shares a link to WeChat as a webpage message with title, description and thumbnail, then reports
 * successful shares back to the server. onCreate registers with the WeChat API and hands it the
 * launch intent. When launched with share extras, it copies them and starts any needed downloads:
 * description, cover image or share link. Each pending request raises waitingRequestCount and
 * shows the loading dialog; PresenterMessageHandler lowers the count per reply and calls shareToWx
 * at zero, and if nothing is pending onCreate calls it at once. shareToWx sends the message and
 * finishes. onResp reacts to the WeChat result and, on success, calls sendShareRequest, whose
 * reply goes to ShareMessageHandler.
 */
package com.evnoto.client.wxapi;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;
import android.view.Window;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.ophone.net.request.HttpRequest;
import com.ophone.net.request.HttpRequestManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnoto.client.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WXEntryActivity extends CMActivity implements IWXAPIEventHandler
{
    /** 点阅整本书处理 */
    static final int ID_GET_WX_DESCRIPTION = 118;
    /** 点阅分享接口 */
    static final int GETSHARELINK = 115;
    /** 微信 AppId */
    private final String WX_APP_ID_KEY = "wx_app_id";
    /** 分享到微信好友 */
    private final String SHARE_CHANNEL_FRIEND = "20";
    /** 分享到微信朋友圈 */
    private final String SHARE_CHANNEL_CROWD = "21";

    /**
     * Static, like shareObj and type, so the values outlive the instance that set them, and
     * sendShareRequest reads them even in an instance whose onCreate did not set them. A null
     * value counts as SHARE_TO_CROWD wherever it is compared.
     */
    static ShareType shareType;
    /** 判断是否使用PNG压缩方式 */
    private boolean usePng;
    /**
     * Sent as the webpage URL. onCreate sets a default built from contentId, and a GETSHARELINK
     * reply replaces it with the parsed link.
     */
    String shareUrl = "";
    private String bookName = "";
    /**
     * Share text taken from the intent and replaced by a parsed ID_GET_WX_DESCRIPTION reply.
     * shareToWx sets a default when it is empty and shareObj is "1".
     */
    String description;
    private String contentId = "";
    /**
     * Share object code from the intent. "1" makes shareToWx require bookName and contentId, "5"
     * is reported as-is by sendShareRequest, and "7" skips the description request.
     */
    static String shareObj;
    /** 图片资源路径 */
    String coverUrl = "";
    /**
     * Object type from the intent, sent as objType in the share feedback. A value of "1", together
     * with fromChannelC, enables the description request.
     */
    static String type;
    /**
     * Decoded cover or fallback image. shareToWx recycles it after scaling, which is why onDestroy
     * checks isRecycled first.
     */
    private Bitmap thumbnail;
    private String chapterId;
    private String rtid;
    private String ppid;
    private String std;
    private String status;
    private String extend;
    private String chapterName;
    /**
     * Set only by the finish override. Both message handlers drop every message once it is true.
     */
    boolean finished = false;

    /**
     * Receives replies to the share feedback request sent by sendShareRequest.
     */
    Handler mainHandler;
    /**
     * Receives replies to the description, cover download and share link requests.
     */
    private Handler presenterHandler;

    /**
     * Intent extra key under which the launcher passes a ShareType.
     */
    public static String SHARE_TYPE_KEY = "share_type";

    //请求对象是否来自包月频道
    private boolean fromChannelC;

    private IWXAPI wxApi = null;
    private String wxAppId = null;

    String TAG = "WXEntryActivity";

    LoadingDialog waitingDialog;
    /**
     * Requests still outstanding before sharing. It is raised where each request is sent and
     * lowered per reply in PresenterMessageHandler. Example: a pending description and cover
     * download give 2; the first reply makes it 1 and the second makes it 0, which triggers
     * shareToWx.
     */
    int waitingRequestCount;

    /**
     * Created on the first sendShareRequest call, reused afterwards, and cleared in onDestroy.
     */
    FeedbackSharePresenter shareAction;

    public WXEntryActivity()
    {
        // Both handlers exist from construction, before onCreate sends any request that posts to
        // them.
        mainHandler = new ShareMessageHandler(this);
        presenterHandler = new PresenterMessageHandler(this);
    }

    /** Lets the message handlers parse a description response. */
    static String parseDescriptionFor(WXEntryActivity e, byte[] body)
    {
        return e.parseDescription(body);
    }

    /**
     * Reports a completed share by sending a bundle with a timestamp, the channel and the shared
     * object through the feedback presenter, whose replies go to mainHandler. It is called on a
     * WeChat success response and again when ShareMessageHandler's error dialog asks to resend.
     */
    static void sendShareRequest(WXEntryActivity e)
    {
        if (e.shareAction == null)
        {
            e.shareAction = new FeedbackSharePresenter(e.mainHandler);
        }

        // SHARE_TO_FRIEND gives channel "20"; any other value, including null, gives "21".
        String channel = shareType == ShareType.SHARE_TO_FRIEND ? e.SHARE_CHANNEL_FRIEND : e.SHARE_CHANNEL_CROWD;
        Bundle data = new Bundle();
        // Local time down to the millisecond, written as 17 digits with the year first.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        data.putString("timestamp", time);
        data.putString("shareChannel", channel);
        // Only "5" is passed through unchanged. Every other shareObj, including null, is reported
        // as "1" with the object type added.
        if ("5".equals(shareObj))
        {
            data.putString("shareObj", "5");
        }
        else
        {
            data.putString("shareObj", "1");
            data.putString("objType", type);
        }

        e.shareAction.sendRequest(data);
    }

    /**
     * Hides the dialog if it is showing and drops the reference, so the next showWaitingDialog
     * builds a new one. Does nothing when no dialog exists.
     */
    static void dismissWaitingDialog(WXEntryActivity e)
    {
        if (e.waitingDialog != null)
        {
            if (e.waitingDialog.isShowing())
            {
                e.waitingDialog.dismiss();
            }
            e.waitingDialog = null;
        }
    }

    /**
     * @see com.obletec.bplusc.app.CMActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent i = getIntent();

        // The app id comes from manifest meta-data, and the same id is used both to create and to
        // register the API object.
        wxAppId = getWxAppId();
        this.wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        // Without WeChat installed nothing can be shared, so the activity closes before
        // registering or reading any extras.
        if (!this.wxApi.isWXAppInstalled())
        {
            ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_is_not_installed),
                    Toast.LENGTH_SHORT);
            finish();
            return;
        }

        this.wxApi.registerApp(wxAppId);
        // Passes the launch intent to the API, which calls onReq or onResp on this activity when
        // the intent carries a WeChat message.
        this.wxApi.handleIntent(i, this);
        boolean fromBplus = i.getBooleanExtra(IntentKeys.fromBplusc, false);

        // Share data is read only when the intent has fromBplusc set; otherwise onCreate does
        // nothing further.
        if (fromBplus)
        {
            bookName = i.getStringExtra(IntentKeys.bookName);
            contentId = i.getStringExtra("contentID");
            coverUrl = i.getStringExtra(IntentKeys.bigLogo);

            description = i.getStringExtra(IntentKeys.content);
            shareObj = i.getStringExtra(IntentKeys.shareObj);
            chapterId = i.getStringExtra("chapterID");
            chapterName = i.getStringExtra("CHAPTER_NAME_TAG");
            rtid = i.getStringExtra(IntentKeys.rtid);
            ppid = i.getStringExtra(IntentKeys.ppid);
            std = i.getStringExtra(IntentKeys.std);
            type = i.getStringExtra(IntentKeys.type);
            status = i.getStringExtra(IntentKeys.status);
            extend = i.getStringExtra(IntentKeys.extend);
            // Null when the extra is missing.
            shareType = (ShareType) i.getSerializableExtra(SHARE_TYPE_KEY);
            shareUrl = "http://wap.reader.example/hybc/p/bookDetail.jsp?vt=3" + "&enterpriseId="
                    + ErrorMessages.enterpriseId + "&bid=" + contentId;
            fromChannelC = i.getBooleanExtra(IntentKeys.fromC, false);
            Logger.info(TAG, "mShareObj = " + shareObj + "\n" + "mBookName = " + bookName + "\n" + "mBiglogo = "
                    + coverUrl + "\n" + "mContent = " + description + "\n" + "mContentId = " + contentId + "\n"
                    + "mCid = " + chapterId + "\n" + "mChapterName = " + chapterName + "\n" + "mType = " + type + "\n"
                    + "mshareURl = " + shareUrl + "\n" + "fromC = "+ fromChannelC);
            // Fetches a description only for type "1" requests with fromChannelC set and a
            // shareObj other than "7". The reply arrives on presenterHandler as
            // ID_GET_WX_DESCRIPTION.
            if ( type != null && "1".equals(type) && fromChannelC && !"7".equals(shareObj))
            {
                // When offline, finish() is called but execution carries on; the later network
                // check then returns.
                if (!NetworkManager.getInstance().isNetworkAvailable())
                {
                    ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
                    finish();
                }
                else
                {
                    String url = "http://wap.reader.example/hybc/p/description.jsp?vt=3" + "&bid=" + contentId
                        + "&enterpriseId=" + ErrorMessages.enterpriseId;
                    showWaitingDialog();
                    ++waitingRequestCount;
                    HttpRequest request = new HttpRequest(ID_GET_WX_DESCRIPTION, url, presenterHandler);
                    HttpRequestManager.getInstance().addRequest(request);
                    Logger.info(TAG, "getDescription mWaitingRequestCount = " + waitingRequestCount);
                }
            }

            // May start a cover download, which raises waitingRequestCount, or may finish the
            // activity when offline.
            checkCoverImage(coverUrl);
            String shareURl = shareUrl; // check shareURl == null. If null ,use the URL interface to request

            if (!NetworkManager.getInstance().isNetworkAvailable())
            {
                ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
                finish();
                return;
            }
            // Shares immediately only when nothing is pending. Otherwise PresenterMessageHandler
            // calls shareToWx after the last reply.
            if (shareURl != null && !"".equals(shareURl))
            {

                if (waitingRequestCount == 0)
                    shareToWx();
            }
            else
            {
                // With an empty share URL a share link is requested, and its GETSHARELINK reply
                // supplies shareUrl.
                showWaitingDialog();
                ++waitingRequestCount;
                ShareLinkPresenter action = new ShareLinkPresenter(presenterHandler);

                Bundle shareBundle = new Bundle();
                shareBundle.putString("actionType", "2");
                shareBundle.putString("shareObj", shareObj);
                shareBundle.putString("bid", contentId);
                shareBundle.putString("cid", chapterId);
                shareBundle.putString("rtid", rtid);
                shareBundle.putString("ppid", ppid);
                shareBundle.putString("std", std);
                shareBundle.putString("type", type);
                shareBundle.putString("shareType", "4");
                shareBundle.putString("status", status);
                shareBundle.putString("extend", extend);

                action.sendRequest(shareBundle);

                Logger.info(TAG, "getShareLinkRequest mWaitingRequestCount = " + waitingRequestCount);
            }
        }
    }

    /**
     * Builds the loading dialog on first use, with cancelable turned off and a CancelListener that
     * finishes the activity. It then shows the dialog unless it is already visible, so several
     * pending requests share one dialog.
     */
    private void showWaitingDialog()
    {
        if (waitingDialog == null)
        {
            waitingDialog = new LoadingDialog(this);
            waitingDialog.setCancelable(false);
            waitingDialog.setListener(new CancelListener(this));
        }

        if (!waitingDialog.isShowing())
        {
            waitingDialog.show();
        }
    }



    /**
     * Returns the cached image for a URL decoded through BitmapUtil, or null when there is no
     * cached path, the file is missing, or decoding throws. Screens narrower than 480 pixels pass
     * 2 instead of 1 to the decoder.
     */
    private static Bitmap loadLocalBitmap(String url)
    {
        Bitmap b = null;
        DownloadHelper.getInstance();
        String filePath = DownloadHelper.getCachedImagePath(url);
        if (filePath == null || "".equals(filePath))
        {
            return null;
        }

        try
        {
            if (new File(filePath).exists())
            {
                if (ErrorMessages.getScreenWidth() < 480)
                {
                    b = BitmapUtil.decodeFileCompressed(filePath, 2);
                }
                else
                {
                    b = BitmapUtil.decodeFileCompressed(filePath, 1);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Builds and sends the WeChat webpage message from the collected fields. It always finishes
     * the activity: after sending, after a failed send, or when required data is missing.
     */
    final void shareToWx()
    {
        thumbnail = loadLocalBitmap(coverUrl);

        // Falls back to a bundled drawable when no cached cover decodes. usePng then makes
        // compressThumb write PNG instead of running the shrinking JPEG loop.
        if (thumbnail == null)
        {
            usePng = true;
            int width = ErrorMessages.getScreenWidth();
            if (width < 480)
            {
                thumbnail = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 2);
            }
            else
            {
                thumbnail = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 1);
            }
        }

        String title;
        String description;
        Bitmap thumbnailBitmap;
        String webUrl;
        // With shareObj "1" the message cannot go out without bookName and contentId, and a
        // missing description is replaced by the default text.
        if ("1".equals(shareObj))
        {
            if (StringUtil.isEmpty(bookName) || StringUtil.isEmpty(contentId))
            {
                Logger.debug("xrr", "[WXEntryActivity] sendToWX fail , mBookName or mContentId error ! mBookName = "
                        + bookName + " , mContentId = " + contentId);

                ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_share_fail),
                        Toast.LENGTH_SHORT);

                finish();
                return;
            }

            if (StringUtil.isEmpty(this.description))
            {
                this.description = getResources().getString(R.string.wx_share_description_default);
            }
        }

        title = bookName;
        description = this.description;
        thumbnailBitmap = thumbnail;
        webUrl = shareUrl;
        ShareType share_type = shareType;

        WXMediaMessage msg;
        msg = new WXMediaMessage();

        // Scales to 100x100 for the thumbnail and then recycles the source, which is the thumbnail
        // field.
        Bitmap thumb = Bitmap.createScaledBitmap(thumbnailBitmap, 100, 100, true);
        thumbnailBitmap.recycle();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;

        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        if (thumb != null)
        {
            msg.thumbData = compressThumb(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = share_type == ShareType.SHARE_TO_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean isSend = wxApi.sendReq(req);
        Logger.error(TAG, "wx isSend = " + isSend);
        // 没发送成功，直接提示
        if (!isSend)
        {
            ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it.
        setIntent(intent);
    }

    /**
     * Requests coming from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq req)
    {
        Logger.info(TAG, "onReq");
    }

    /**
     * Handles the WeChat result for a sent message. Success shows a toast and reports the share
     * through sendShareRequest; cancel, failure and unsupported codes show their own toasts; other
     * codes show nothing. The activity finishes in every case.
     */
    @Override
    public void onResp(BaseResp resp)
    {
        int resultCode = resp.errCode;
        Logger.info("xrr", "[WXEntryActivity] onResp resultCode = " + resultCode);

        switch (resultCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_share_success),
                        Toast.LENGTH_SHORT);
                sendShareRequest(this);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToast(this, getResources().getString(R.string.wx_share_cancel));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_share_fail),
                        Toast.LENGTH_SHORT);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtil.showToastWithDuration(this, getResources().getString(R.string.wx_is_unspport),
                        Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Encodes the thumbnail for the message. For a cover image it writes JPEG starting at quality
     * 100 and lowers the quality by 3 per pass until the output is under 32 KB, compress returns
     * false, or quality is 10 or less, so there are at most 31 passes (100, 97, ..., 10). The
     * bundled fallback is written once as PNG at quality 100. The input bitmap is recycled before
     * returning.
     */
    private byte[] compressThumb(Bitmap thumb)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!usePng)
        {
            int quality = 100;
            while (true)
            {
                boolean ret = thumb.compress(CompressFormat.JPEG, quality, baos);
                Logger.debug(TAG, "compress ret: " + ret);
                if (baos.size() < 32 * 1024 || !ret || quality <= 10)
                {
                    break;
                }

                // Discards the oversized output so the next pass writes into an empty buffer.
                baos.reset();
                quality -= 3;
            }
        }
        else
        {
            thumb.compress(CompressFormat.PNG, 100, baos);
        }

        thumb.recycle();
        byte[] thumbData = baos.toByteArray();

        Logger.debug(TAG, "result length:" + thumbData.length);

        try
        {
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return thumbData;
    }

    /**
     * Recycles the thumbnail unless shareToWx already did, then drops the handler, presenter and
     * string references. The static shareType, shareObj and type keep their values.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (thumbnail != null)
        {
            if (!thumbnail.isRecycled())
            {
                thumbnail.recycle();
                thumbnail = null;
            }
        }

        mainHandler = null;
        presenterHandler = null;

        shareAction = null;

        bookName = description = contentId = coverUrl = chapterId = rtid = ppid = std = status = extend = shareUrl = null;
    }

    /**
     * Reads the wx_app_id meta-data entry of this package. It returns "" when there is no
     * meta-data or the package lookup fails; otherwise it returns what getString gives, which is
     * null for a missing key.
     */
    private String getWxAppId()
    {
        String wxId = "";
        String packageName = this.getPackageName();
        try
        {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
            {
                wxId = appInfo.metaData.getString(WX_APP_ID_KEY);
            }
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return wxId;
    }

    /**
     * Walks the XML reply and parses the text of each body element as JSON, taking its non-null
     * description field; a later body overrides an earlier one. The default share text is returned
     * for a null body, a body without a usable description, or a failure before any description is
     * read. JSON errors are logged per body, while any other exception stops the walk and keeps
     * the value found so far.
     */
    private String parseDescription(byte[] body)
    {
        String return_str = getResources().getString(R.string.wx_share_description_default);

        XmlPullParser parser;
        JSONObject jsonObject;

        parser = Xml.newPullParser();
        if (body != null)
        {
            InputStreamReader inReader = null;
            ByteArrayInputStream byteInputStream = null;

            try
            {
                byteInputStream = new ByteArrayInputStream(body);
                inReader = new InputStreamReader(byteInputStream);
                parser.setInput(inReader);
                int evtType = parser.getEventType();

                while (true)
                {
                    if (evtType == XmlPullParser.END_DOCUMENT)
                    {
                        break;
                    }

                    switch (evtType)
                    {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            if (tag.equals("body"))
                            {
                                // nextText moves the parser to the matching end tag, so the
                                // following next() continues after this element.
                                String json = parser.nextText();
                                Logger.info("xrr", "[WXEntryActivity] parseDescription json = " + json);
                                try
                                {
                                    if (!StringUtil.isEmpty(json))
                                    {
                                        jsonObject = new JSONObject(json);
                                        if (!jsonObject.isNull("description"))
                                        {
                                            return_str = jsonObject.getString("description");
                                            Logger.info("xrr",
                                                    "[WXEntryActivity] parseDescription description = " + return_str);
                                        }
                                    }
                                    
                                }
                                catch (JSONException e)
                                {
                                    Logger.info("xrr", "[WXEntryActivity] parseDescription JSONException = " + e.toString());
                                }
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                    }

                    evtType = parser.next();
                }
            }
            catch (Exception e)
            {
                Logger.info("xrr", "[WXEntryActivity] parseDescription Exception = " + e.toString());
            }
            finally
            {
                try
                {
                    // Closing the reader also closes the byte stream beneath it; the second close
                    // has no effect on a ByteArrayInputStream.
                    if (inReader != null)
                    {
                        inReader.close();
                    }
                    if (byteInputStream != null)
                    {
                        byteInputStream.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return return_str;
    }

    final void checkCoverImage(String coverUrl)
    {
        if (coverUrl == null || !coverUrl.startsWith("http://"))
        {
            return;
        }

        Bundle data = new Bundle();
        String fileName = StorageUtil.getImageFileName(coverUrl);

        if (fileName == null)
        {
            return;
        }

        this.coverUrl = StorageUtil.getImagesDir() + fileName;

        if (!FileUtil.fileExists(this.coverUrl))
        {
            if (NetworkManager.getInstance().isNetworkAvailable())
            {
                showWaitingDialog();
                ++waitingRequestCount;
                AbsPresenter action = new DownloadPresenter(presenterHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                data.putString("url", coverUrl);
                action.sendRequest(data);
                Logger.info(TAG, "checkImage mWaitingRequestCount = " + waitingRequestCount);
            }
            else
            {
                ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
                finish();
            }
        }
        else
        {
            if (!NetworkManager.getInstance().isNetworkAvailable())
            {
                ToastUtil.showToastWithDuration(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        finished = true;
    }
}
