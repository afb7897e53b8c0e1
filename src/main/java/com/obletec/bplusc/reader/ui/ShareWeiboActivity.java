/*
 * Lets the user edit and post a share (book, listen book, service, note or other object) to Weibo.
 * onCreate reads the share details from the intent and starts a logo download. When no share link
 * came in, it also asks ShareLinkPresenter for one. Replies from both presenters go to the
 * ShareWeiboHandler held in handler. The text is cut to 140 characters and stripped of topic and
 * mention tags before editing; sendWeibo then wraps it with the mention hint, link and, for notes,
 * a "from" line, and posts it through the Weibo SDK to requestListener.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.reader.ui.share.shareNoteImage;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ShareWeiboActivity extends CMActivity {
    private final String logTag = "ShareWeiboActivity";
    private int activityState = 0;
    /**
     * Static so the static helpers and callbacks can reach the current screen for context, toasts
     * and finish; onCreate finishes and replaces any earlier instance held here.
     */
    static ShareWeiboActivity activeInstance;
    private ImageView shareLogoView;
    private TextView descView;
    EditText contentEdit;
    String content;
    String shareObj;
    private Button sendButton;
    private String chapterId;
    private String chapterName;
    private String ppid;
    private String std;
    String objType;
    private String rtid;
    private String status;
    private String extend;
    String contentId;
    String bookName;
    /**
     * Comes from the intent or from the ShareLinkPresenter reply; sendWeibo refuses to post while
     * it is null.
     */
    String shareUrl = null;
    String authorName;
    String logoUrl;
    Bitmap shareBitmap;
    /**
     * Set false by downloadLogo only while an image download is pending; set true when no download
     * is needed, when a link was supplied, or through setLoadingImage.
     */
    boolean loadingImage;
    /**
     * Checked in onCreate to pick the Sina logo and description; reportShare sends its own literal
     * "2" rather than this field.
     */
    String shareChannel = "2";
    TextView wordCountView;
    /**
     * Cap used both for trimming the initial text and for the "n/140" counter.
     */
    final int maxContentLength = 140;
    /**
     * Length of the editor text after tag stripping, shown in wordCountView as "n/140".
     */
    int contentLength = 0;
    boolean dialogShown = false;
    /**
     * Once true, the back key and back button finish without the exit confirmation.
     */
    boolean shareCompleted;
    /**
     * Format template taking the book name; sendWeibo replaces the field with the formatted
     * result.
     */
    String fromText;
    /**
     * Format template that receives the finished status body as its argument.
     */
    String mentionHint;
    private String topicTag;
    private String mentionTag;
    LoadingDialog loadingDialog;
    private LinearLayout rootLayout;
    CheckBox convertCheckBox;
    private RelativeLayout convertLayout;
    TextView convertedTextView;
    FeedbackSharePresenter sharePresenter;
    /**
     * Loaded from AppPrefs in onCreate; its c() value is sent as access_token when posting.
     */
    com.sina.weibo.sdk.a.a_2 userInfo;
    com.sina.weibo.sdk.a.b_2 authInfo;
    private View.OnClickListener clickListener = new ShareClickListener(this);
    /**
     * Passed to every presenter created here, so link, download and report replies all arrive on
     * this one handler.
     */
    Handler handler = new ShareWeiboHandler(this);
    
    /**
     * Kept on the activity so onActivityResult can forward results to it; stays null until
     * checkAuthorization builds one.
     */
    com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    /**
     * Passed as the callback to both SDK post calls in sendWeibo.
     */
    com.sina.weibo.sdk.net.h requestListener = new ShareCallback(this);

    // 未授权时发起微博授权，已授权返回true
    static boolean checkAuthorization(ShareWeiboActivity activity) {
        // Returns false without waiting; the caller must not post on a false result.
        boolean authorized;
        // Reads the token from AppPrefs afresh instead of from userInfo, so a token stored after
        // onCreate is seen here.
        if (AppPrefs.getWeiboToken().c().equals("")) {
            // Both SDK objects are built with activeInstance as context, not with the activity
            // argument.
            activity.authInfo = new com.sina.weibo.sdk.a.b_2(activeInstance, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            activity.ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activeInstance, activity.authInfo);
            // The outcome arrives later through BindAuthListener, not through this return value.
            activity.ssoHandler.a(new BindAuthListener(activity));
            authorized = false;
        } else {
            authorized = true;
        }
        return authorized;
    }

    /**
     * Clears the field after dismissing, so the next showLoading builds a new dialog.
     */
    static void dismissLoading(ShareWeiboActivity activity) {
        if (activity.loadingDialog != null) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            activity.loadingDialog = null;
        }
    }

    static boolean setLoadingImage(ShareWeiboActivity activity) {
        activity.loadingImage = true;
        return true;
    }

    /**
     * Returns true so a caller can use it inside a boolean expression; after this, back exits
     * without asking.
     */
    static boolean markShareCompleted(ShareWeiboActivity activity) {
        activity.shareCompleted = true;
        return true;
    }

    // 上报分享结果
    static void reportShare(ShareWeiboActivity activity) {
        // Built lazily on first report and reused, with its reply going to the same handler as the
        // other presenters.
        if (activity.sharePresenter == null) {
            activity.getApplicationContext();
            Handler presenterHandler = activity.handler;
            activity.sharePresenter = new FeedbackSharePresenter(presenterHandler);
        }
        Bundle extras = new Bundle();
        // Timestamp with millisecond precision, formatted as 17 digits from year down to
        // milliseconds.
        extras.putString("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        extras.putString("shareChannel", "2");
        // A shareObj of "5" is reported as is; any other value, including null, is reported as "1"
        // together with objType.
        if (activity.shareObj != null && "5".equals(activity.shareObj)) {
            extras.putString("shareObj", "5");
        } else {
            extras.putString("shareObj", "1");
            extras.putString("objType", activity.objType);
        }
        activity.sharePresenter.sendRequest(extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so this call comes ahead of
    	// setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // At most one share screen stays open; an older instance is finished before this one takes
        // its place.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;
        activityState = 1;

        // 获取微博的本地用户信息
        userInfo = AppPrefs.getWeiboToken();

        Intent intent = getIntent();
        bookName = intent.getStringExtra(IntentKeys.bookName);
        contentId = intent.getStringExtra("contentID");
        logoUrl = intent.getStringExtra(IntentKeys.bigLogo);
        content = intent.getStringExtra(IntentKeys.content);
        shareObj = intent.getStringExtra(IntentKeys.shareObj);
        chapterId = intent.getStringExtra("chapterID");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        rtid = intent.getStringExtra(IntentKeys.rtid);
        ppid = intent.getStringExtra(IntentKeys.ppid);
        std = intent.getStringExtra(IntentKeys.std);
        objType = intent.getStringExtra(IntentKeys.type);
        status = intent.getStringExtra(IntentKeys.status);
        extend = intent.getStringExtra(IntentKeys.extend);
        shareUrl = intent.getStringExtra(IntentKeys.url);
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");

        Logger.info(
                logTag,
                "mShareObj = " + shareObj + "\n" + "mBookName = " + bookName
                        + "\n" + "mBiglogo = " + logoUrl + "\n"
                        + "mContent = " + content + "\n" + "mContentId = "
                        + contentId + "\n" + "mCid = " + chapterId + "\n"
                        + "mChapterName = " + chapterName + "\n" + "mRtid = "
                        + rtid + "\n" + "mPpid = " + ppid + "\n" + "mStd = "
                        + std + "\n" + "mType = " + objType + "\n"
                        + "mshareURl = " + shareUrl + "\n" + "mAutherName = "
                        + authorName);

        // 微博分享时先下载大图
        downloadLogo(logoUrl);
        // A missing or empty link triggers a fetch. A supplied link means nothing is pending, so
        // loadingImage is forced true.
        if (shareUrl == null || "".equals(shareUrl)) {
			requestShareInfo();
        }else{
            loadingImage = true;
        }

        setContentView(R.layout.share_sina_wibo);
        rootLayout = (LinearLayout) this.findViewById(R.id.layout);
        // activeInstance is already this activity here, so the resources come from this screen.
        rootLayout.setBackgroundColor(activeInstance.getResources().getColor(R.color.background_color_oct));

        shareLogoView = (ImageView) findViewById(R.id.share_wibo_logo);
        descView = (TextView) findViewById(R.id.share_wibo_desc);
        descView.setTextColor(activeInstance.getResources().getColor(R.color.Unite_Black_Text));

        fromText = getResources().getString(R.string.share_text_from);
        mentionHint = getResources().getString(R.string.share_weibo_hint_aite);
        topicTag = getResources().getString(R.string.share_weibo_topic);
        mentionTag = "@" + getResources().getString(R.string.share_weibo_aite);

        // shareChannel starts as "2", so this branch picks the Sina logo and description unless
        // the field has been changed.
        if ("2".equals(shareChannel)) {
			shareLogoView.setBackgroundDrawable(activeInstance.getResources()
					.getDrawable(R.drawable.share_weibo_to_sina));
			descView.setText(this
					.getString(R.string.share_wibo_sina_desc));
		}

        wordCountView = (TextView) findViewById(R.id.word_share);
        wordCountView.setTextColor(activeInstance.getResources().getColor(R.color.Unite_Black_Text));

        contentEdit = (EditText) findViewById(R.id.share_wibo_content);
        contentEdit.setBackgroundDrawable(activeInstance.getResources().getDrawable(R.drawable.search_block_editview_style));
        contentEdit.setPadding(10, 15, 10, 15);
        contentEdit.setTextColor(getResources().getColor(R.color.Unite_hint_text));

        // 设置微博内容
        if (shareObj == null || shareObj.equals("")) {
			// finish does not end onCreate; the else branch is skipped, so the send button,
			// checkbox and text watcher are never wired for an empty shareObj.
			this.finish();
		} else {
			// Trimming uses >= 140, so a 200-character text keeps its first 140 characters and a
			// 140-character text is unchanged.
			if ("5".equals(shareObj)) {
				if (content == null || "".equals(content)) {
					content = this.getResources().getString(
							R.string.share_service_hint);
				}
				if (content.length() >= maxContentLength) {
					content = content.substring(0, maxContentLength);
				}
			} else if ("1".equals(shareObj)) {
				// With no text supplied, a hint is built from the book name; a missing book name
				// falls back to the generic service hint.
				if (content == null || "".equals(content)) {
					if (bookName == null || "".equals(bookName)) {
						content = this.getResources().getString(
								R.string.share_service_hint);
					} else {
						// objType "5" uses the listen-book template filled with book and chapter
						// names; every other type uses the book template with the book name only.
						if ("5".equals(objType)) {
							content = this.getResources().getString(
									R.string.share_listen_book_hint);
							content = String.format(content, bookName,
									chapterName);
						} else {
							content = this.getResources().getString(
									R.string.share_book_hint);
							content = String.format(content, bookName);
						}
						if (content != null && content.length() >= maxContentLength) {
							content = content.substring(0, maxContentLength);
						}
					}
				} else {
					if (content != null && content.length() >= maxContentLength) {
						content = content.substring(0, maxContentLength);
					}
				}
			} else if("7".equals(shareObj)){
				// Type "7" and unknown types only trim; their content may stay null, which the
				// stripping and count below handle.
				if(content!=null&&content.length()>=maxContentLength){
					content = content.substring(0, maxContentLength);
				}
			}else {
				if(content!=null&&content.length()>=maxContentLength){
					content = content.substring(0, maxContentLength);
				}
			}
			
			// Only the editor copy is stripped; the content field keeps any tags.
			String shareContent = content;
			
			if(shareContent != null && shareContent.contains(topicTag)){
				// replaceAll treats the tag as a regular expression, and every occurrence is
				// removed.
				shareContent = shareContent.replaceAll(topicTag, "");
			}
			if(shareContent != null && shareContent.contains(mentionTag)){
				shareContent = shareContent.replaceAll(mentionTag, "");
			}
			
			// The count reflects the stripped text, so a 140-character text holding one
			// 8-character topic tag shows 132/140.
			if (shareContent == null || "".equals(shareContent)) {
				contentLength = 0;
			} else {
				contentLength = shareContent.length();
			}
			
			contentEdit.setText(shareContent);
			contentEdit.addTextChangedListener(new ShareTextWatcher(this));
			wordCountView.setText(contentLength+"/"+maxContentLength);
			
			// 初始化微博分享图片
			if(logoUrl != null)
			{
				// downloadLogo may already have replaced logoUrl with a local file path, so this
				// decodes whatever the cache lookup finds for that value.
				shareBitmap = decodeLocalBitmap(logoUrl);
			}

            convertLayout = (RelativeLayout) this.findViewById(R.id.convert_to_image_layout);
            convertCheckBox = (CheckBox) this.findViewById(R.id.select_checkbox);
            convertedTextView = (TextView) this.findViewById(R.id.converted_text);
            // Starts checked, so a note is sent as an image unless the user unticks it.
            convertCheckBox.setChecked(true);
            convertCheckBox.setOnCheckedChangeListener(new ShareVisibilityListener(this));

            // Only note shares (shareObj "7") show the convert-to-image row.
            if (shareObj.equals("7")) {
                convertLayout.setVisibility(RelativeLayout.VISIBLE);
            }

            // Clicks anywhere on the row go to ShareCheckToggleListener, not only clicks on the
            // checkbox.
            convertLayout.setOnClickListener(new ShareCheckToggleListener(this));

            sendButton = (Button) findViewById(R.id.share_wibo_send);
            sendButton.setTextColor(activeInstance.getResources().getColor(R.color.Title_MainTitle_Text));
			sendButton.setOnClickListener(clickListener);
			
		}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	// contentEdit is found before the shareObj check in onCreate, so it is set here even when
    	// the screen finished early.
    	InputMethodManager imm = 
    		(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Both hide calls use the editor's window token, so the keyboard is closed whether the
    	// editor has focus or not.
    	imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the share fields; activeInstance and the bitmap are left as they are.
        activityState = 0;
        bookName = null;
        content = null;

        contentId = null;
        logoUrl = null;
        shareObj = null;
        chapterId = null;
        rtid = null;
        ppid = null;
        std = null;
        objType = null;
        status = null;
        extend = null;
        shareUrl = null;
    }

    /**
     * Returns the instance last recorded by onCreate, or null if none has been created.
     */
    public static ShareWeiboActivity getInstance() {
        return activeInstance;
    }

    final void requestShareInfo(){
    	// When offline, only the "-1" error toast is shown; shareUrl stays null, so a later send
    	// fails with the share-failed toast.
    	if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastWithDuration(activeInstance, ErrorMessages.getErrorMessage("-1"),Toast.LENGTH_SHORT);
		}else{
			// The dialog stays up until the reply reaches handler; dismissLoading is the matching
			// call.
			showLoading();
			ShareLinkPresenter presenter = new ShareLinkPresenter(handler);
			Bundle extras = new Bundle();
			// Request codes are sent as fixed strings together with the share identifiers from the
			// intent; null extras are sent as null.
			extras.putString("actionType", "2");
			extras.putString("shareObj", shareObj);
			extras.putString("bid", contentId);
			extras.putString("cid", chapterId);
			extras.putString("rtid", rtid);
			extras.putString("ppid", ppid);
			extras.putString("std", std);
			extras.putString("type", objType);
			extras.putString("shareType", "3");
			extras.putString("status", status);
			extras.putString("extend", extend);
			presenter.sendRequest(extras);
		}
    }
    
    final void showLoading() {
        // A single non-cancelable dialog is reused, and a second call while it is showing does
        // nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.disableCancelOnTouchOutside();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only after checkAuthorization has created a handler; otherwise
		// only the superclass sees them.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}

    private void showExitConfirm() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_no_title, null);
        TextView alertTexy = (TextView) view.findViewById(R.id.alert_text);
        alertTexy.setText(R.string.alert_quit_sharewibo);

        // Confirm goes to ShareDismissFinishListener and cancel to ShareDismissListener; each
        // receives the dialog so it can close it.
        ReaderDialog builder = new ReaderDialog(this, 2);
        builder.setTitleText(R.string.book_reader_exit_remind);
        builder.addContentView(view)
                .setPositiveButton(R.string.button_confirm,
                        new ShareDismissFinishListener(this, builder))
                .setNegativeButton(R.string.button_cancel,
                        new ShareDismissListener(this, builder));
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Whitespace-only text counts as empty, so leaving needs no confirmation.
            String shareContent = contentEdit.getText().toString().trim();
            if (shareCompleted || shareContent == null || shareContent.length() <= 0) {
                this.finish();
            } else {
                showExitConfirm();
            }
            // Back is consumed here (returns true) in both branches; any other key goes to the
            // superclass.
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Returns a name-to-value table built from the Parameter nodes of a user-info response. A
     * missing or empty node list gives an empty table.
     */
    protected final Hashtable parseParameters(ResponseData response) {
        Hashtable paramList = null;

        try {
            paramList = new Hashtable();
            final ArrayList parameterNodes = response
                    .getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (parameterNodes == null
                    || !(parameterNodes.size() > 0)) {
                return paramList;
            }

            for (int i = 0; i < parameterNodes.size(); i++) {
                ResponseNode parameter = (ResponseNode) parameterNodes.get(i);
                if (parameter != null) {
                    ArrayList names = parameter.getChildren("name");
                    // Only the first name child and the first value child of each node are used.
                    String name = ((ResponseNode) names.get(0)).getValue();
                    ArrayList values = parameter.getChildren("value");
                    String value = ((ResponseNode) values.get(0)).getValue();

                    if (name != null && value != null) {
                        // Hashtable rejects null keys and values, hence the check; a repeated name
                        // overwrites the earlier value.
                        paramList.put(name, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastWithDuration(this, this
                    .getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        return paramList;
    }

    /**
     * Codes "1" to "5" map to platform names from string resources, and any other code gives "". A
     * null code throws NullPointerException.
     */
    public static String getPlatformName(Context context, String code) {
        String name = "";
        if (code.equalsIgnoreCase("1")) {
            name = context.getString(R.string.platform_china_mobile_web);
        } else if (code
                .equalsIgnoreCase("2")) {
            name = context.getString(R.string.platform_sina_wibo);
        } else if (code
                .equalsIgnoreCase("3")) {
            name = context.getString(R.string.platform_tencent_wibo);
        } else if (code
                .equalsIgnoreCase("4")) {
            name = context.getString(R.string.platform_kaixin_web);
        } else if (code
                .equalsIgnoreCase("5")) {
            name = context.getString(R.string.platform_renren_web);
        }

        return name;
    }

    public final Handler getHandler() {
        return handler;
    }
    
    /**
     * Returns null when the cache has no path for the key, the file is missing, or decoding fails;
     * exceptions are logged and swallowed.
     */
    static Bitmap decodeLocalBitmap(String logoUrl)
    {
    	DownloadHelper downloadHelper = DownloadHelper.getInstance();
    	String imgPath  = downloadHelper.getCachedImagePath(logoUrl);
		Bitmap dbitmap = null;
		if(imgPath == null || "".equals(imgPath))
			return null;
        try {
        	File file = new File(imgPath);
			if(file.exists()){
				dbitmap = BitmapFactory.decodeFile(imgPath);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbitmap;
    }

    final void downloadLogo(String biglogo)
    {
    	// Set true first, so it stays true on every path that does not start a download.
    	loadingImage = true;
    	
    	// Only plain http URLs are fetched; null values and any other scheme, including https,
    	// return at once.
    	if(biglogo == null || !biglogo.startsWith("http://"))
    	{
    		return;
    	}
    	
    	Bundle extras = new Bundle();
    	String fileName = StorageUtil.getImageFileName(biglogo);
    	if (fileName != null)
        {
             // logoUrl is rewritten to the local image path even when nothing gets downloaded, so
             // later code sees the path instead of the remote URL.
             logoUrl = StorageUtil.getImagesDir()  + fileName;
             if (!FileUtil.fileExists(logoUrl)) {
            	// 网络是否可用--
             	if (NetworkManager.getInstance().isNetworkAvailable()) {
             		loadingImage = false;
           		 	showLoading();
           		 	// The loading dialog shown above stays up until the download reply reaches
           		 	// handler.
           		 	AbsPresenter presenter = new DownloadPresenter(handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
           		 	extras.putString("url", biglogo);
					presenter.sendRequest(extras);
             	}
             }
        }
    }
    
    @Override
    public void onBackClickListener() {
        // Same rule as the back key: leave directly when the share is done or the text is blank,
        // otherwise confirm.
        String shareContent = contentEdit.getText().toString().trim();
        if (shareCompleted || shareContent == null || shareContent.length() <= 0) {
            super.onBackClickListener();
        } else {
            showExitConfirm();
        }
    }

    // 发送微博，笔记分享且勾选转为图片时附带生成的笔记图片
    static void sendWeibo(ShareWeiboActivity activity) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(activeInstance, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT);
        } else {
            // The dialog opened here is not dismissed on the failure paths below; those paths
            // finish the activity instead.
            activity.showLoading();
            // Without a logo bitmap, the app icon is decoded; screens narrower than 480 get
            // argument 2, wider ones 1.
            if (activity.shareBitmap == null) {
                if (ErrorMessages.getScreenWidth() < 480) {
                    activity.shareBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 2);
                } else {
                    activity.shareBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader, 1);
                }
            }
            if (activity.shareUrl != null) {
                int urlLength = activity.shareUrl.length();
                // Three branches follow: a note sent as an image, a note sent as text only, and
                // any other share.
                if (activity.shareObj.equals("7") && activity.convertCheckBox.isChecked()) {
                    activity.content = activity.contentEdit.getText().toString().trim();
                    // The note image uses the cached logo as its cover, or a default book drawable
                    // when none decodes.
                    Bitmap coverBitmap = decodeLocalBitmap(activity.logoUrl);
                    if (coverBitmap == null) {
                        if (ErrorMessages.getScreenWidth() < 480) {
                            coverBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_bookshelf_defaultbook, 2);
                        } else {
                            coverBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_bookshelf_defaultbook, 1);
                        }
                    }
                    // 将笔记内容绘制成图片
                    View noteView = new shareNoteImage(activeInstance, activity.content, coverBitmap,
                            activity.bookName, activity.authorName);
                    // The view was never attached to a window, so it is measured and laid out by
                    // hand here. Without this, the drawing cache would have no size.
                    ViewGroup.LayoutParams layoutParams = noteView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // A parent spec of 0 is unspecified with size 0, so with MATCH_PARENT the
                    // view's width is also unspecified and it picks its own width.
                    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
                    int height = layoutParams.height;
                    noteView.measure(widthSpec,
                            height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteView.layout(0, 0, noteView.getMeasuredWidth(), noteView.getMeasuredHeight());
                    noteView.buildDrawingCache();
                    // The fallback or logo bitmap is recycled before it is replaced; shareBitmap
                    // then refers to the view's drawing cache.
                    if (activity.shareBitmap != null && !activity.shareBitmap.isRecycled()) {
                        activity.shareBitmap.recycle();
                    }
                    activity.shareBitmap = noteView.getDrawingCache();
                    activity.fromText = String.format(activity.fromText, activity.bookName);
                    int remainLength = 140 - (activity.mentionHint.length() + urlLength + activity.fromText.length() + 7);
                    if (remainLength <= 0) {
                        Logger.info(activity.logTag, "len = " + remainLength + " UrlLen = " + urlLength);
                        ToastUtil.showToastWithDuration(activeInstance,
                                activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                        activeInstance.finish();
                        return;
                    }
                    // A body of exactly remainLength characters also passes through substring,
                    // which leaves it unchanged.
                    if (activity.content.length() >= remainLength) {
                        activity.content = activity.content.substring(0, remainLength);
                    }
                    // The body is wrapped in curly quotes with a trailing "..." and followed by
                    // the from-line. The whole is then put into the mention hint, and a space and
                    // the link are appended.
                    activity.content = " \u201c" + activity.content + "...\u201d " + activity.fromText;
                    activity.content = String.format(activity.mentionHint, activity.content) + " " + activity.shareUrl;
                    Logger.info(activity.logTag, "mContent.len = " + activity.content.length());
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch is not
                        // expected to run.
                        activity.content = URLEncoder.encode(activity.content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (activity.shareObj.equals("7") && !activity.convertCheckBox.isChecked()) {
                    // The from-line is formatted before the text is read, but the length budget is
                    // the same as in the image branch.
                    activity.fromText = String.format(activity.fromText, activity.bookName);
                    activity.content = activity.contentEdit.getText().toString().trim();
                    int remainLength = 140 - (activity.mentionHint.length() + urlLength + activity.fromText.length() + 7);
                    if (remainLength <= 0) {
                        Logger.info(activity.logTag, "len = " + remainLength + " UrlLen = " + urlLength);
                        ToastUtil.showToastWithDuration(activeInstance,
                                activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                        activeInstance.finish();
                        return;
                    }
                    if (activity.content.length() >= remainLength) {
                        activity.content = activity.content.substring(0, remainLength);
                    }
                    // This text-only branch posts the content as built, without the UTF-8 encoding
                    // step the other two branches apply.
                    activity.content = " \u201c" + activity.content + "...\u201d " + activity.fromText;
                    activity.content = String.format(activity.mentionHint, activity.content) + " " + activity.shareUrl;
                    Logger.info(activity.logTag, "mContent.len = " + activity.content.length());
                } else {
                    activity.content = activity.contentEdit.getText().toString().trim();
                    // Example: a 30-character link and a 12-character hint leave 140 - 30 - 12 - 1
                    // = 97 characters for the text.
                    int remainLength = 140 - urlLength - activity.mentionHint.length() - 1;
                    if (remainLength <= 0) {
                        Logger.info(activity.logTag, "len = " + remainLength + " UrlLen = " + urlLength);
                        ToastUtil.showToastWithDuration(activeInstance,
                                activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                        activeInstance.finish();
                        return;
                    }
                    if (activity.content.length() >= remainLength) {
                        activity.content = activity.content.substring(0, remainLength);
                    }
                    // No quotes or from-line are added here: the text goes into the mention hint,
                    // followed by a space and the link.
                    activity.content = String.format(activity.mentionHint, activity.content) + " " + activity.shareUrl;
                    Logger.info(activity.logTag, "mContent.len = " + activity.content.length());
                    try {
                        activity.content = URLEncoder.encode(activity.content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The request carries the key-value pairs access_token, status and visible; the
                // result comes back to requestListener.
                com.sina.weibo.sdk.net.i params = new com.sina.weibo.sdk.net.i();
                params.a("access_token", activity.userInfo.c());
                params.a("status", activity.content);
                params.a("visible", "0");
                // 不带图片时发纯文字微博
                if (activity.shareObj.equals("7") && !activity.convertCheckBox.isChecked()) {
                    com.sina.weibo.sdk.net.a_2.a("https://api.weibo.com/2/statuses/update.json", params, "POST",
                            activity.requestListener);
                } else {
                    // Every post except the text-only note attaches shareBitmap as "pic" and goes
                    // to the upload endpoint.
                    params.a("pic", activity.shareBitmap);
                    com.sina.weibo.sdk.net.a_2.a("https://api.weibo.com/2/statuses/upload.json", params, "POST",
                            activity.requestListener);
                }
            } else {
                // No share link is available, for example because the fetch failed or was skipped
                // offline, so the share fails and the screen closes.
                ToastUtil.showToastWithDuration(activeInstance,
                        activeInstance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                activeInstance.finish();
            }
        }
    }

}
