/*
 * Bottom-sheet alert dialog that holds the metadata of content to share and offers two share
 * targets. Each target's listener reads the dialog's package-private fields to build its intent.
 * onCreate inflates the layout, wires the cancel, friend and crowd buttons, reads the WeChat app
 * id from manifest meta-data and pins the window to the bottom at full width. The two constructors
 * fill different subsets of fields and leave the rest null.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnoto.client.R;

/**
 * 分享弹窗
 *
 */
public final class ShareDialog extends AlertDialog {

    /**
     * Construction context, used by the listeners for resources, tracking and starting activities.
     */
    Context context;
    String shareTitle; // 分享时的标题
    String shareSummary; // 分享时的摘要
    String coverUrl; // 分享的封面地址
    String shareUrl; // 分享地址
    String contentId;
    String chapterId;
    String chapterName;
    String authorId; // 作者id
    String sourceId; // 源id
    String priceText;  // 内容的资费
    String mediaType; // 内容类型
    String bookName;
    String paidFlag;
    String readRange;
    String authorName;

    /**
     * 上下文不是MnPaperReader时为true
     */
    private boolean shareFromShelf = true;

    /**
     * Manifest meta-data key that readWxAppId looks up.
     */
    private final String wxAppIdKey = "wx_app_id";

    private LinearLayout wxLayout;

    private ImageView wxImage;

    private LinearLayout crowdLayout;

    private ImageView crowdImage;

    private IWXAPI wxApi;

    private String wxAppId;

    private String shareExtra;

    /**
     * Sent to the share activity under IntentKeys.fromC; the second constructor never sets it, so
     * there it stays false.
     */
    boolean canShare;

    /**
     * 构造分享弹窗
     * @param context
     * @param bookName
     * @param shareTitle
     * @param shareSummary
     * @param coverUrl
     * @param contentId
     * @param chapterId
     * @param chapterName
     * @param mediaType
     * @param canShare 表示是否可以分享
     */
    public ShareDialog(Context context, String bookName, String shareTitle, String shareSummary, String coverUrl,
                       String contentId, String chapterId, String chapterName, String mediaType, boolean canShare) {
        super(context, R.style.sharePop);
        this.context = context;
        this.bookName = bookName;
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.coverUrl = coverUrl;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        // authorId, sourceId, priceText, paidFlag and readRange are left null here, and shareUrl
        // is not assigned by this constructor.
        this.authorId = null;
        this.sourceId = null;
        this.priceText = null;
        this.mediaType = mediaType;
        this.paidFlag = null;
        this.readRange = null;
        this.canShare = canShare;
        if(context instanceof MnPaperReader) {
            shareFromShelf = false;
        } else {
            shareFromShelf = true;
        }
    }

    /**
     * This form takes author and source ids and an explicit share URL. bookName stays null and
     * canShare stays false.
     */
    public ShareDialog(Context context, String shareTitle, String shareSummary, String coverUrl,
                       String contentId, String chapterId, String authorId, String sourceId, 
                       String mediaType, String shareUrl){
        super(context, R.style.sharePop);
        this.context = context;
        bookName = null;
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        shareExtra = null;
        this.coverUrl = coverUrl;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.authorId = authorId;
        this.sourceId = sourceId;
        this.priceText = null;
        this.mediaType = mediaType;
        this.shareUrl = shareUrl;
        this.paidFlag = null;
        this.readRange = null;
        if(context instanceof MnPaperReader) {
            shareFromShelf = false;
        } else {
            shareFromShelf = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.bookshelf_share_list_dialog, null);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.share_list_negative_button_layout);

        // The other views are found through the dialog's findViewById, which finds them only
        // because setContentView has already run.
        cancel.setOnClickListener(new CloseClickListener(this));
        wxImage = (ImageView) findViewById(R.id.share_to_wx_image);
        crowdImage = (ImageView) findViewById(R.id.share_to_crowd_image);
//获取WXAppId
        wxAppId = readWxAppId();

        wxLayout = (LinearLayout) findViewById(R.id.share_to_wx);

        wxLayout.setOnClickListener(new ShareToFriendClickListener(this));

        crowdLayout = (LinearLayout) findViewById(R.id.share_to_crowd);

        crowdLayout.setOnClickListener(new ShareToCrowdClickListener(this));

        // Window settings: gravity at the bottom, full width, wrapped height and a custom
        // animation style.
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 触摸按钮事件
     */
    View.OnTouchListener touchListener = new ShareButtonTouchListener(this);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // A new API object is built on every focus gain, replacing the earlier one; it depends
            // on wxAppId having been read in onCreate.
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 读取WXAPPID
     * @return
     */

    private String readWxAppId() {
        // The initial value is returned when the package lookup fails or there is no meta-data
        // bundle; a bundle without the key gives null.
        String wxAppId = "";

        String packageName = context.getPackageName();

        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                wxAppId = appInfo.metaData.getString(wxAppIdKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return wxAppId;
    }

    /**
     * This is the only way to set authorName, which both share listeners send; it must be called
     * before a share button is tapped.
     */
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
