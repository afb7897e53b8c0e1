/*
 * Shows one content's chapters as pages of 100 and lets the user move between pages, pull to
 * refresh, open a menu and, for content types 2 and 5, pick chapters to download. For types other
 * than 3, onCreate shows a loading hint and sends a page request; handleResult applies the reply
 * (request 67), building the real view on the first success. Type 3 builds the view at once and
 * sends one content-info request (76). Each request puts a token in requestQueue, and handleResult
 * takes one off per reply so a late reply for a page the user has left is dropped. The static
 * field instance holds the one live list, and the static helpers let callers with a list reference
 * change selection, counters and the reload flags.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.ChapterListPresenter;
import com.obletec.bplusc.presenter.ContentInfoPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.media.ContentInfoLoader;
import com.obletec.bplusc.presenter.media.MonthTicketPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.chapter.ChapterListLayoutCommon;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.model.BookInfo;
import com.obletec.bplusc.reader.widget.ChapterListCallback;
import com.obletec.bplusc.ticket.TicketManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class BookChapterList extends CMActivity implements DataCallback, PullRefreshListener, ChapterListCallback {

    // 获取Activity实例
    static BookChapterList instance;
    
    private LayoutInflater inflater;// xml文件加载类
    
    /**
     * RelativeLayout made in initView that holds the HeaderPanel and, aligned to the bottom, the
     * page navigator.
     */
    private RelativeLayout contentContainer;
    private View mainPageView;
    private HeaderPanel mainScreenView;
    private View selectAllView;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Set only in initView for content types 2 and 5; otherwise it stays null.
     */
    TextView downloadButton;

    private LinearLayout selectAllDivider;
    /**
     * Grey while no chapter is left to select (see updateSelectAllState); resetSelectAll puts the
     * select-all label back.
     */
    TextView selectAllText;
    /**
     * Made in initView only for types 2 and 5; markQueuedChapters and downloadSelectedChapters use
     * it with no null check, so they need one of those types.
     */
    DownloadQueue downloadSelection;
    String authorName;
    
    private LogionLoadingHintView loadingHint;
    private LoadingDialog loadingHelper;
    private Dialog dialog;
    
    String bookName;//内容ID、内容名称、图标地址
    private String fascicleId;
    String contentId;
    String bigLogoUrl;
    /**
     * While false, handleResult only removes one queue token per reply and applies nothing;
     * onCreate, page moves, reloads and seeks set it true, and clearNeedUpdate turns it off.
     */
    boolean needUpdate;//是否进行更新
    /**
     * Page to go back to when a page request fails; set before each move and again after each
     * reply is applied.
     */
    int lastPage;
    /**
     * 1-based page number; onCreate derives it from ORDER_NUM, and each page token is built from
     * it.
     */
    int currentPage = -1;
    String chargeMode;
    /**
     * Only made for type 3, where it sends the content-info request.
     */
    private ContentInfoPresenter chapterListPresenter;
    /**
     * Only made for types other than 3; while it is null, requestChapters sends nothing.
     */
    private ChapterListPresenter chapterPresenter;
    /**
     * Reply of the last applied page request; updateView reads its chapter count and
     * refreshChapterList feeds it to the layout.
     */
    ChapterListRsp chapterListRsp;
    /**
     * updateSelectAllState reassigns this to each volume's chapter list in turn, so afterwards it
     * points at the last volume's list.
     */
    public ArrayList chapters;
    String pageCountText;
    
    protected ChapterListLayoutCommon chapterListLayout;
    private SubmitVotePresenter reservePresenter;//内容预订
    
    /**
     * Parsed reply to request 15; onDestroy releases it.
     */
    private MonthTicketInfo ticketResult;
    private SubmitMonthlyTicketPresenter subscribePresenter;
    /**
     * Filled from ticketResult when request 15 returns 7107, just before the confirmation dialog
     * opens.
     */
    String monthlyTicketId, monthlyTicketName;
    /**
     * Bottom page bar; its buttons are set by updatePageBar and its page number by page moves and
     * updateView.
     */
    ChapterNavigator navigator;//页面
    private AddFavoritePresenter catalogPresenter;//处理关注
    
    /**
     * Parsed from the reply to request 76; a null result ends the activity.
     */
    private BookInfo bookInfo;
    
    // 目录最近一话的标识、章节名称
    private ChapterListRsp_LastestChapter lastestChapter = null;
    /**
     * refreshChapterList fills this from the reply only while it is still null, so the first
     * bookmark received is kept.
     */
    private ChapterListRsp_Bookmark bookmark = null;// 书签

    /**
     * FIFO of tokens, one per request sent: "<contentId>_<page>" for page requests and the bare
     * contentId for the content-info request. handleResult polls the head for each reply and
     * compares it with what it expects.
     */
    LinkedList requestQueue = new LinkedList();
    
    /**
     * Rebuilt on each menu key press in dispatchKeyEvent and released in onDestroy.
     */
    CenterMenuView keyPopup; // 更多弹出框
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ToolbarMenuConfig popupConfig;
    /**
     * Menu set id picked from contentType; a type that is none of 1, 2, 3 or 5 keeps the value
     * from the last press.
     */
    private int menuKeyType;
    
    private final String logTag = "BookAbstract";
    // 内容类型
    String contentType = "1";
    /**
     * Read from the same extra as contentType and mapped the same way, "6" becoming "2".
     */
    private String rawContentType = null;
    // 每页器章节个数
    private final int pageSize = 100;
    // 总的章节页数
    private int totalPages = 1;
    /**
     * Screen size read in initView to give the navigator its width.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Set by a BACK key down and used by the matching key up, so finish runs only after both
     * halves of a press reach this activity.
     */
    private boolean exitPending = false;// 是否退出

    /**
     * Registered in onCreate for the "BROADCAST_ORDER_NUM" action and unregistered in onDestroy.
     */
    private BroadcastReceiver orderReceiver;

    private BroadcastReceiver downloadReceiver;
    /**
     * Given to the chapter layout as its queue listener for types 2 and 5; resetSelectAll calls
     * its onQueueCleared.
     */
    DownloadQueueListener selectAllListener;
    
    /**
     * -1 until updateSelectAllState runs; then the number of chapters across all volumes not
     * flagged as downloaded.
     */
    int selectableCount = -1;
    /**
     * These three counters are changed by downloadSelectedChapters and cleared only by the reset
     * helpers, so they add up across calls until reset.
     */
    int emptyChapterCount = 0;
    int queuedCount = 0;
    int emptyChapterTotal = 0;

    // 处理器
    Handler handler;
    protected View.OnClickListener menuClickListener;
    /**
     * Start index of the last page request sent, stored even when no presenter exists to send it.
     */
    int requestStart;
    /**
     * Set to "-1" in onCreate when the extra is missing or empty.
     */
    private String blockId; // 块ID
    /**
     * Set to "-99" in onCreate when the extra is missing or empty.
     */
    private String pageId; // 页ID
    // 是否从下载完成进入
    private boolean comeFromDownloadCompleted = false;
    // 本页是否为首次加载
    boolean firstLoad = true;
    // 刷新还是加载更多
    boolean refreshing;
    // 是否是离线进入
    private boolean comeFromOffline = false;
    // 恢复时是否要重新加载当前页
    boolean resumeReload = false;
    
    // 下载标签
    private boolean downloadFlag = false;
    // 临时书签
    private ChapterListRsp_Bookmark tempBookmark = null;

    // 界面存活标记
    private int alive = 0;

    /**
     * Makes the handler and listeners in the constructor so they exist before onCreate registers
     * the receivers and hands the handler to the presenters; each one gets this activity.
     */
    public BookChapterList() {
        handler = new BookChapterResultHandler(this);
        menuClickListener = new BookChapterOptionClickListener(this);
        orderReceiver = new BookChapterOrderReceiver(this);
        selectAllListener = new BookChapterDownloadCallback(this);
        downloadReceiver = new BookChapterDownloadReceiver(this);
    }

    // 设置恢复时重新加载当前页
    static boolean markResumeReload(BookChapterList list) {
        // The next onResume then asks again for the current page (types other than 3); the return
        // value is always true.
        list.resumeReload = true;
        return true;
    }

    /**
     * Static entry to markDownloaded; it returns the same list it was given, with matching
     * chapters flagged.
     */
    static ArrayList markDownloadedChapters(BookChapterList list, ArrayList chapters) {
        return list.markDownloaded(chapters);
    }

    /**
     * Forwards to the chapter layout, which exists only after initView.
     */
    static void setChapterSelected(BookChapterList list, String chapterId, boolean selected) {
        list.chapterListLayout.setChapterSelected(chapterId, selected);
    }

    /**
     * Forwards to the chapter layout; it needs initView to have run first.
     */
    static void setAllSelected(BookChapterList list, boolean selected) {
        list.chapterListLayout.setAllSelected(selected);
    }

    /**
     * 方法的功能描述：标记已下载且已选择的章节
     */
    static DownloadItem markQueuedChapters(BookChapterList list, String contentId) {
        // For each download record of the given content whose chapterId equals a selected entry's
        // contentId, that chapter becomes the recent chapter through selectChapter; the method
        // returns null in every case.
        List downloaded = list.queryDownloadedChapters();
        Vector selected = list.downloadSelection.getModels();
        if (downloaded != null && selected != null) {
            for (int i = 0; i < downloaded.size(); i++) {
                DownloadItem item = (DownloadItem) downloaded.get(i);
                if (item.contentId.equals(contentId)) {
                    for (int j = 0; j < selected.size(); j++) {
                        // Selection entries hold the chapter id in contentId, so this compares
                        // chapter ids.
                        if (item.chapterId.equals(((DownloadInfo) selected.get(j)).contentId)) {
                            list.selectChapter(item.chapterId);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stops handleResult from applying replies until the next page move or reload sets the flag
     * again; always returns false.
     */
    static boolean clearNeedUpdate(BookChapterList list) {
        list.needUpdate = false;
        return false;
    }

    /**
     * Static entry to selectChapter; nothing happens before initView has made the layout.
     */
    static void applySelectedChapter(BookChapterList list, String chapterId) {
        list.selectChapter(chapterId);
    }

    /**
     * Clears the count of 0-page chapters that downloadSelectedChapters builds up; always returns
     * 0.
     */
    static int resetEmptyChapterCount(BookChapterList list) {
        list.emptyChapterCount = 0;
        return 0;
    }

    /**
     * Clears the running total that the "added to download list" toast shows; always returns 0.
     */
    static int resetEmptyChapterTotal(BookChapterList list) {
        list.emptyChapterTotal = 0;
        return 0;
    }

    /**
     * Clears the queued count that the toast check in downloadSelectedChapters subtracts from the
     * selection size; always returns 0.
     */
    static int resetQueuedCount(BookChapterList list) {
        list.queuedCount = 0;
        return 0;
    }

    /**
     * 方法的功能描述：初始化Activity上的控件
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 类的成员变量赋值。
        super.onCreate(savedInstanceState);
        // The Android framework needs window features requested before setContentView, which comes
        // later in this method or in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        // Any open reader activity is finished so that the chapter list takes its place.
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        (BookChapterList.this).alive = 1;
        // Only one list stays alive: an older instance is finished before this one takes the
        // static field.
        if (instance != null) {
            if (instance != this) {
                instance.finish();
            }
        }
        instance = this;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Hint view that fills the whole screen for types other than 3 until the first page
        // arrives and initView replaces it.
        loadingHint = (LogionLoadingHintView) layoutInflater.inflate(R.layout.logion_loading_data_hint, null);// 加载数据的提示过程
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ORDER_NUM");
        // Both receivers are registered before the offline early return below, which is why
        // onDestroy unregisters them without checking how onCreate ended.
        registerReceiver(orderReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
        registerReceiver(downloadReceiver, intentFilter1);
        needUpdate = false;
        lastPage = 1;
        pollRequestQueue();// 删除队列的第一个元素
        Logger.info(logTag, "BookChapterList.getIntentData() entered");
        // 从上个Activity传入的初始化数据
        Intent intent = getIntent();

        // 断点续读的数据
        comeFromDownloadCompleted = intent.getBooleanExtra("COME_FROM_DOWNLOADCOMPLETED", false);// 从下载完成页面过来
        // Resume data: a non-empty tempChapterID builds tempBookmark from the passed id, name and
        // offset.
        String tempChapterID = intent.getStringExtra("tempChapterID");
        String tempChaterName = intent.getStringExtra("tempChaterName");
        int tempOffset = intent.getIntExtra("tempOffset", 0);
        comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);

        if (null != tempChapterID && !"".equals(tempChapterID)) {
            tempBookmark = new ChapterListRsp_Bookmark();
            tempBookmark.setChapterId(tempChapterID);
            tempBookmark.setChapterName(tempChaterName);
            tempBookmark.setOffset(tempOffset);
        }

        fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        // Type "6" becomes "2", so from here on it is handled like type 2, with the select-all bar
        // and downloads.
        if ("6".equals(contentType)) {
            contentType = "2";
        }
        rawContentType = intent.getStringExtra("CONTENT_TYPE_TAG");// 图书类型
        if ("6".equals(rawContentType)) {
            rawContentType = "2";
        }
        this.chargeMode = intent.getStringExtra("CHARGE_MODE_TAG");
        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        authorName = intent.getStringExtra("authorName");
        // Order number of the chapter to show, 1 if missing; currentPage is derived from it just
        // below.
        int orderNum = intent.getIntExtra("ORDER_NUM", 1);
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        if (pageId == null || pageId.equals("")) {
            pageId = "-99";
        }
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals("")) {
            blockId = "-1";
        }
        // 根据章节序号定位当前页
        currentPage = (orderNum - 1) / pageSize + 1;

        // Loading dialog shared by every request path; its cancel listener gets this activity.
        loadingHelper = new LoadingDialog(this, false);
        loadingHelper.setListener(new BookChapterCancelListener(this));

        // 处理杂志或其他内容
        // 成功后将参数传入获得对应的内容
        if (!contentType.equalsIgnoreCase("3")) {

            // The hint is themed and shown first, so the offline check below finishes over it.
            loadingHint.setBackgroundColor(ThemeResources.getThemeColor(R.color.background_color_oct));
            setContentView(loadingHint);

            // Offline with a type other than 3, the activity shows the message for "-2" and leaves
            // without sending anything.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage("-2"));
                if (null != loadingHelper && loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                finish();
                // 退出
                return;
            }
            instance = BookChapterList.this;
            needUpdate = true;

            // All four presenters get the same handler; none of them is made for type 3.
            chapterPresenter = new ChapterListPresenter(handler);
            catalogPresenter = new AddFavoritePresenter(handler);
            subscribePresenter = new SubmitMonthlyTicketPresenter(handler);
            reservePresenter = new SubmitVotePresenter(handler);

            // Asks for the page that holds ORDER_NUM: with ORDER_NUM 250, currentPage is 249/100+1
            // = 3 and start is (3-1)*100+1 = 201; the token "<contentId>_3" is queued for
            // handleResult to match.
            requestChapters((currentPage - 1) * pageSize + 1);
            requestQueue.add(contentId + "_" + currentPage);
        } else {
            instance = BookChapterList.this;
            needUpdate = true;

            // Type 3 builds the view at once and fills it from whatever chapterListRsp holds;
            // updateView returns early for this type.
            chapterListPresenter = new ContentInfoPresenter(handler);
            initView();
            // 刷新章节列表
            this.refreshChapterList();
            // 刷新页面
            updateView();

            // The content-info request uses fixed catalog, block and page ids, not the ones read
            // from the intent.
            Bundle bundle = new Bundle();
            bundle.putString("catalogId", "-99");
            bundle.putString("contentId", contentId);
            bundle.putString("blockId", "-1");
            bundle.putString("pageId", "-99");
            if (chapterListPresenter != null) {
                chapterListPresenter.sendRequest(bundle);
            }

            Logger.debug(logTag, "sendGetChapterlistRequest");
            // This bare-contentId token is what handleResult expects at the head of the queue for
            // request 76.
            requestQueue.add(contentId);
            showLoading();
            // Set here so that the reply to request 76 does not call initView a second time.
            firstLoad = false;
        }

        // The flag is looked up by reflection; if the field is absent or cannot be read, the
        // exception is ignored and the window flags stay as they were.
        try {
            // 添加FLAG_NEEDS_MENU_KEY标志位
            Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int value = field.getInt(null);
            getWindow().addFlags(value);
        } catch (NoSuchFieldException e) {
            // 该字段不存在时忽略
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 方法的功能描述：章节列表发送请求
     * 
     * @param start
     */
    public final void requestChapters(int start) {
        // The page request has a 1-based chapter start and a count that is always pageSize.
        // Callers queue the matching token themselves; this method does not touch requestQueue.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", start);
        bundle.putInt("count", pageSize);
        if (chapterPresenter != null) {
            chapterPresenter.sendRequest(bundle);
        }
        requestStart = start;
        Logger.debug(logTag, "sendGetChapterlistRequest");
    }

    /**
     * 方法的功能描述：退出
     */
    @Override
    public void onDestroy() {
        (BookChapterList.this).alive = 0;
        // Teardown nulls views, presenters, data and listeners so the destroyed activity keeps
        // none of them; the popup is released before the queue and receivers go.
        if (keyPopup != null) {
            keyPopup.enableItem(0);
            keyPopup.release();
            keyPopup = null;
        }
        // Drops one pending token; the whole queue is cleared further down anyway.
        pollRequestQueue();
        // orderReceiver is unregistered with no check, since onCreate registers it before any
        // early return.
        unregisterReceiver(orderReceiver);
        orderReceiver = null;
        if (null != downloadReceiver) {
            unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = null;
        // Must run before contentType and selectAllListener are nulled below, since it reads both.
        resetSelectAll();
        if (loadingHint != null) {
            loadingHint.release();
            loadingHint = null;
        }
        rawContentType = null;
        contentType = null;
        if (chapters != null) {
            chapters.clear();
            chapters = null;
        }
        chapterListRsp = null;
        if (loadingHelper != null) {
            loadingHelper.release();
            loadingHelper = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The static field is cleared only if no newer list has already replaced this one.
        if (instance == this) {
            instance = null;
        }
        contentId = null;
        bookName = null;
        if (navigator != null) {
            navigator.release();
            navigator = null;
        }
        lastestChapter = null;
        bookmark = null;
        tempBookmark = null;
        if (keyPopup != null) {
            keyPopup.release();
            keyPopup = null;
        }
        windowManager = null;
        windowParams = null;
        popupConfig = null;

        bigLogoUrl = null;
        pageId = null;
        blockId = null;
        if (null != requestQueue) {
            requestQueue.clear();
            requestQueue = null;
        }
        displayMetrics = null;
        chargeMode = null;
        monthlyTicketId = null;
        monthlyTicketName = null;
        if (ticketResult != null) {
            ticketResult.release();
            ticketResult = null;
        }
        bookInfo = null;

        // Each presenter is released only if it was made, since which ones exist depends on the
        // content type.
        if (chapterListPresenter != null) {
            chapterListPresenter.release();
            chapterListPresenter = null;
        }
        if (chapterPresenter != null) {
            chapterPresenter.release();
            chapterPresenter = null;
        }
        if (catalogPresenter != null) {
            catalogPresenter.release();
            catalogPresenter = null;
        }
        if (subscribePresenter != null) {
            subscribePresenter.release();
            subscribePresenter = null;
        }
        if (reservePresenter != null) {
            reservePresenter.release();
            reservePresenter = null;
        }
        inflater = null;
        // Views are emptied and their backgrounds dropped before the references are cleared.
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.setBackgroundDrawable(null);
            contentContainer = null;
        }
        if (mainPageView != null) {
            mainPageView.setBackgroundDrawable(null);
            mainPageView = null;
        }
        if (mainScreenView != null) {
            mainScreenView.release();
            mainScreenView = null;
        }
        if (selectAllView != null) {
            selectAllView.setBackgroundDrawable(null);
            selectAllView = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        selectAllText = null;
        downloadButton = null;
        if (selectAllDivider != null) {
            selectAllDivider.setBackgroundDrawable(null);
            selectAllDivider = null;
        }
        downloadSelection = null;
        authorName = null;
        if (chapterListLayout != null) {
            chapterListLayout.release();
            chapterListLayout = null;
        }
        selectAllListener = null;
        menuClickListener = null;
        // Cleared after the presenters are released, since they were given this handler.
        handler = null;
        super.clear();
        super.onDestroy();
    }

    /**
     * 方法的功能描述：初始化主界面
     */
    private void initView() {
        // Builds the screen: root layout, select-all bar, then the chapter layout inside a
        // HeaderPanel with the page navigator over its bottom edge. It runs from onCreate for type
        // 3, and otherwise from the first applied page reply.
        Logger.debug(logTag, "BookChapterList.initView() entered");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.book_chapter_list_layout, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        setContentView(rootLayout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainPageView = inflater.inflate(R.layout.chapterlist_main_page, null);
        selectAllView = inflater.inflate(R.layout.chapter_list_multidownload_select_all, null);
        // Types 2 and 5 get a visible bar wired to the select-all and download listeners, plus a
        // new DownloadQueue; other types get a hidden bar and downloadSelection stays null.
        if (null != selectAllView) {
            if ("2".equals(contentType) || "5".equals(contentType)) {
                selectAllView.setBackgroundColor(ThemeResources.getThemeColor(R.color.titlebar_bg_color));

                selectAllText = (TextView) selectAllView.findViewById(R.id.text);
                selectAllDivider = (LinearLayout) selectAllView.findViewById(R.id.interal_line_top);
                selectAllDivider.setVisibility(View.GONE);
                selectAllText.setOnClickListener(new BookChapterSelectAllListener(this));

                downloadButton = (TextView) selectAllView.findViewById(R.id.buttondownload);
                downloadButton.setOnClickListener(new BookChapterDownloadClickListener(this));

                selectAllView.setVisibility(View.VISIBLE);

                downloadSelection = new DownloadQueue();
            } else {
                selectAllView.setVisibility(View.GONE);
            }
        }
        // Screen width is needed to size the navigator just below.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        chapterListLayout = (ChapterListLayoutCommon) mainPageView.findViewById(R.id.chapterlist_layout);

        // Static layout state is reset, and the page bar stays hidden until updateView sees more
        // than one page.
        ChapterListLayoutCommon.resetState();
        chapterListLayout.setPageBarShown(false);

        setTitleBarText(getString(R.string.abstract_contentlist));

        /** 添加书页 **/
        navigator = new ChapterNavigator(this, this);
        int mOrientation = this.getResources().getConfiguration().orientation;
        // The navigator starts invisible; updateView shows it only when totalPages is above 1.
        navigator.initLayout();
        navigator.setVisibility(View.INVISIBLE);
        navigator.setScreenWidth(displayMetrics.widthPixels);
        // Takes the navigator's own layout params and pins it to the bottom of the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(navigator.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.mainScreenView = new HeaderPanel(this, mainPageView, chapterListLayout, this);

        // The container fills its parent, so the navigator sits at the bottom of the list area.
        contentContainer = new RelativeLayout(this);
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.addView(mainScreenView);
        contentContainer.addView(navigator, params);

        // The select-all bar goes above the list container in the vertical content layout.
        contentLayout.addView(selectAllView);
        contentLayout.addView(contentContainer);
    }

    /**
     * 方法的功能描述：重置全选状态
     */
    private void resetSelectAll() {
        // Only types 2 and 5 have a select-all bar: its label is reset and the queue listener told
        // the selection is empty. contentType must not be null here.
        if (contentType.equals("2") || contentType.equals("5")) {
            if (selectAllText != null) {
                selectAllText.setText(R.string.chapterlist_download_select_all);
            }
            selectAllListener.onQueueCleared();
        }

    }

    /**
     * 方法的功能描述：判断已经选择的章节数目
     */
    final void updateSelectAllState() {

        // Counts chapters still selectable: the sum of each volume's size minus those flagged as
        // downloaded. For example, volumes of 100 and 30 chapters with 5 downloaded give 125; 0
        // greys the select-all text, any other count uses the theme click color.
        if ((contentType.equals("2") || contentType.equals("5") || contentType.equals("6")) && chapterListRsp != null) {
            ArrayList vlist = chapterListRsp.getVolumes();
            if (vlist != null) {
                selectableCount = 0;
                int vcount = vlist.size();
                for (int i = 0; i < vcount; i++) {

                    chapters = ((ChapterListRsp_VolumnInfo) vlist.get(i)).getChapters();
                    selectableCount += chapters.size();

                    Iterator itr = chapters.iterator();
                    while (itr.hasNext()) {
                        if (((ChapterListRsp_ChapterInfo) itr.next()).isDownloaded()) {
                            selectableCount--;
                        }
                    }
                }

                if (selectAllText != null) {
                    if (selectableCount == 0) {
                        selectAllText.setTextColor(0xFF888888);
                    } else {
                        selectAllText.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
                    }
                }

            }
        }
    }

    /**
     * A chapter counts as downloaded when a record for this content has a chapterId equal to the
     * chapter title and the file at localPath exists. Each record marks at most one chapter. An
     * exception while checking a file is logged and that chapter is left unmarked.
     */
    private ArrayList markDownloaded(ArrayList chapters) {
        List downloaded = queryDownloadedChapters();
        // With no download records, the list comes back unchanged.
        if (downloaded != null && downloaded.size() != 0) {
            DownloadItem quer;
            for (int i = 0; i < downloaded.size(); i++) {
                quer = (DownloadItem) downloaded.get(i);
                if (quer.contentId.equals(contentId)) {
                    int j = 0;
                    while (j < chapters.size()) {
                        if (quer.chapterId.equals(((ChapterListRsp_ChapterInfo) chapters.get(j)).getName())) {
                            try {
                                if (quer.localPath != null && (new File(quer.localPath)).exists()) {
                                    ((ChapterListRsp_ChapterInfo) chapters.get(j)).setDownloaded();
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        j++;
                    }
                }
            }
        }

        return chapters;
    }

    final List queryDownloadedChapters() {
        // Reads download records with this list's contentId and type "3"; an empty result becomes
        // null, so callers test only for null.
        List select = DownloadFascicleDao.getInstance().queryDownloads(
                "download.content_id = ? AND download.type = ?",
                new String[] { this.contentId, "3" }, null, false);
        if( select == null || select.size() == 0 ){
            return null;
        }else{
            return select;
        }
    }

    /**
     * 方法的功能描述：选择章节作为最近阅读
     * 
     * @param finish
     */
    private void selectChapter(String finish) {
        // Read recently
        if (chapterListLayout != null) {
            // Does nothing before initView has made the layout.
            chapterListLayout.setRecentChapter(finish);
        }
    }

    /**
     * 方法的功能描述：刷新章节列表
     */
    private void refreshChapterList() {
        // Pushes chapterListRsp into the layout: resets select-all, keeps the first bookmark,
        // takes the latest chapter and calls setData once per volume, then updates the page
        // buttons and the selectable count.
        int i = 0;
        resetSelectAll();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != chapterListRsp) {
            if (null == bookmark) {
                bookmark = chapterListRsp.getBookmark();
            }

            lastestChapter = chapterListRsp.getLatestChapter();

            ArrayList vlist = chapterListRsp.getVolumes();
            if (vlist != null) {
                String lastestChapterID = null;
                int vcount = vlist.size();
                while (i < vcount) {
                    String volumeTitle = ((ChapterListRsp_VolumnInfo) vlist.get(i)).getVolumeName();
                    if (null == volumeTitle) {
                        volumeTitle = this.getString(R.string.abstract_contentlist);
                    }
                    // The latest chapter id is passed only with the last volume; for example, with
                    // 3 volumes the calls for volumes 0 and 1 get null and volume 2 gets
                    // latestChapterId.
                    if (i == vcount - 1 && lastestChapter != null) {
                        lastestChapterID = lastestChapter.latestChapterId;
                    }
                    // Types other than 2 and 5 get setData with selection off, plus the fascicle
                    // id. Types 2 and 5 first get this volume's chapters marked as downloaded,
                    // then setData with selection on, everything unselected and the queue listener
                    // attached.
                    if(!contentType.equals("2") && !contentType.equals("5")){
                        this.chapterListLayout.setData(chapterListRsp, bookName, contentId, downloadFlag, contentType, bigLogoUrl, comeFromOffline, pageId, blockId, lastestChapterID, false, authorName, chargeMode);
                        this.chapterListLayout.setFascicleId(fascicleId);                        
                    }else{
                        markDownloaded(((ChapterListRsp_VolumnInfo) vlist.get(i)).getChapters());
                        String contentName = getIntent().getStringExtra("CONTENTNAME");
                        this.chapterListLayout.setData(chapterListRsp, bookName, contentId, downloadFlag, contentType, bigLogoUrl, comeFromOffline, pageId, blockId, lastestChapterID, true, authorName, chargeMode);
                        this.chapterListLayout.setAllSelected(false);
                        this.chapterListLayout.setQueueListener(selectAllListener);
                    }

                    ++i;
                }
            }
        }
        // Runs even when there is no reply yet, so the buttons and selectable count always match
        // the current state.
        updatePageBar();
        updateSelectAllState();
    }

    /**
     * 方法的功能描述：
     * 
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 方法的功能描述：更新界面上的信息
     */
    private void updateView() {
        // magzinereader
        if (contentType.equalsIgnoreCase("3")) {
            // Type 3 has no pages, so nothing is changed.
            Logger.info(logTag, "BookChapterList.updateView() exiting with doing nothing on magazine content");

            return;
        } else {
            if (firstLoad) {
                // totalPages is worked out only on the first load, by rounding up: 250 chapters
                // give 250/100 = 2, remainder 50, so 3 pages. Later loads keep that number.
                totalPages = chapterListRsp.getChapterCount() / pageSize;
                if (chapterListRsp.getChapterCount() % pageSize != 0) {
                    totalPages++;
                }
            }
            navigator.setPageCount(totalPages);
            navigator.setCurrentPage(currentPage);
            // A single page hides both the navigator and the layout's page bar.
            if (totalPages > 1) {
                navigator.setVisibility(View.VISIBLE);
                chapterListLayout.setPageBarShown(true);
            } else {
                navigator.setVisibility(View.GONE);
                chapterListLayout.setPageBarShown(false);
            }
            updatePageBar();
        }
    }

    public final void showLoading() {
        // Shows nothing if onDestroy has already released the dialog.
        if (loadingHelper != null) {
            loadingHelper.show();
        }
    }

    /**
     * 方法的功能描述：处理器接收返回的值以后的处理
     * 
     * @param status
     *            通信状态码
     * @param request
     *            请求的类型
     * @param pack
     *            请求数据
     */
    protected final void handleResult(String status, int request, Object pack) {
        // Single dispatcher for presenter replies: status is a string code where "0" counts as
        // success, and request is the code that selects a branch. Error statuses come first for
        // every request, then the branch for the request code.
        Logger.info(logTag, "BookChapterList.handleResult(request=" + request
                + ") entered, mNeedUpdate=" + needUpdate + ", status=" + status);
        // Each reply still removes one token, so the queue stays in step with the requests sent.
        if (!needUpdate) {
            // 删除request队列第一个元素
            requestQueue.poll();
            return;
        } else {
            // 通信异常处理
            if (null != status
                    && (status.equalsIgnoreCase("-1") || status
                            .equalsIgnoreCase("7071"))) {

                requestQueue.poll();
                if (null != loadingHelper) {
                    loadingHelper.dismiss();
                }
                this.stopRefresh();
                if( !this.firstLoad && !contentType.equalsIgnoreCase("3") ){
                    currentPage = lastPage;
                    navigator.setCurrentPage(currentPage);
                    updatePageBar();
                }
                if (!ErrorDialog.dismissDialogs(this)) {
                    new ErrorDialog(this).handleError(status,
                            new BookChapterResendListener(this, request));
                }
                return;
            }

            // Status "-2" shows its message and ends the activity.
            if (null != status && status.equals("-2")) {
                requestQueue.poll();
                if (null != loadingHelper) {
                    loadingHelper.dismiss();
                }
                this.stopRefresh();
                com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage(status));
                finish();
                return;
            }
            /**
             * 流量提醒返回处理数据
             * */
            if ("7187".equals(status)) {
                // Status "7187" shows the login warning and returns without removing a token, so
                // the next reply finds this request's token at the head of the queue.
                if (null != loadingHelper) {
                    loadingHelper.dismiss();
                }
                LoginDialogs.showWarningDialog(this);
                return;
            }

            // Page reply for types other than 3.
            if (request == 67
                    && !contentType.equalsIgnoreCase("3")) {

                // A failed first load ends the activity; a failed later load sets currentPage back
                // to lastPage and refreshes the buttons.
                if (!status.equalsIgnoreCase("0")) {
                    requestQueue.poll();
                    if( firstLoad ){
                        ToastUtil.showToast(this, ErrorMessages.getMessage(status));
                        finish();
                    }else{
                        navigator.setCurrentPage(currentPage);
                        currentPage = lastPage;
                        updatePageBar();
                    }
                } else {

                    String id_page = (String) requestQueue.poll();
                    // A response is applied only if the token at the head of requestQueue is
                    // "<contentId>_<currentPage>". If the user has already moved to another page,
                    // the token differs and this page's data is dropped. Only that one entry is
                    // removed from the queue.
                    if (id_page == null || !id_page.equalsIgnoreCase(contentId + "_" + currentPage)) {
                        if (null != loadingHelper && loadingHelper.isShowing()) {
                            loadingHelper.dismiss();
                        }
                        this.stopRefresh();
                        return;
                    }
                    // The first page that is applied builds the real view in place of the loading
                    // hint set in onCreate.
                    if (firstLoad) {
                        initView();
                    }
                    updatePageBar();
                    // A null reply shows an error and ends the activity, even after the first
                    // load.
                    chapterListRsp = (ChapterListRsp) pack;
                    if (chapterListRsp == null) {
                        loadingHelper.dismiss();
                        stopRefresh();
                        new ErrorDialog(this).showErrorToast();
                        finish();
                        return;
                    }
                    // The reply's cover is used only when the intent gave no BIG_LOGO_TAG.
                    if (bigLogoUrl == null) {
                        bigLogoUrl = chapterListRsp.getBookCover();
                    }
                    // updateView needs the new chapter count before refreshChapterList fills the
                    // layout; lastPage moves here so that later failures fall back to this page.
                    this.updateView();
                    lastPage = currentPage;
                    this.refreshChapterList();
                    if(loadingHelper.isShowing()){
                        loadingHelper.dismiss();
                    }
                    stopRefresh();
                    // From here on, totalPages stays fixed and initView is not called again.
                    firstLoad = false;
                }
            } else if (request == 76) {
                // Content-info reply for type 3.
                ResponseData recv = (ResponseData) pack;
                // The network is checked again when the reply arrives; offline, one token is
                // removed and the activity ends.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    pollRequestQueue();// 删除请求队列第一个元素
                    com.obletec.bplusc.util.ToastUtil.showToast(this, getString(R.string.network_error_hint));
                    finish();
                } else {
                    // The head token must be the bare contentId queued in onCreate; anything else
                    // drops the reply.
                    String id = (String) requestQueue.poll();
                    Logger.debug(logTag, "BookAbstract.java handleResult() !mContentID.equalsIgnoreCase(id) = " + !contentId.equalsIgnoreCase(id));
                    if (!contentId.equalsIgnoreCase(id)) {
                        loadingHelper.dismiss();
                        stopRefresh();
                        return;
                    }

                    // A non-"0" status shows its message and ends the activity.
                    if (null != status && !status.equalsIgnoreCase("0")) {
                        loadingHelper.dismiss();
                        this.stopRefresh();
                        if (null != status && status.length() > 0) {
                            com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage(status));
                        } else {
                            com.obletec.bplusc.util.ToastUtil.showToast(this, getString(R.string.network_error_hint));
                        }
                        finish();
                        return;
                    } else {
                        if (null == recv) {
                            com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                            loadingHelper.dismiss();
                            stopRefresh();
                            finish();
                            return;
                        }
                        ContentInfoLoader.getInstance();
                        // The reply is parsed into bookInfo and then released.
                        bookInfo = ContentInfoLoader.parse(recv);
                        if (null != recv) {
                            recv.release();
                            recv = null;
                        }
                    }
                    // A null bookInfo ends the activity; otherwise the chapter list is refreshed
                    // and loading stops.
                    if (null == bookInfo) {
                        loadingHelper.dismiss();
                        stopRefresh();
                        new ErrorDialog(this).showErrorToast();
                        finish();
                        return;
                    } else {
                        // For type 3, onCreate already set firstLoad to false, so initView does
                        // not run again here.
                        if (firstLoad) {
                            this.initView();
                        }
                        refreshChapterList();
                        this.updateView();
                        firstLoad = false;
                        loadingHelper.dismiss();
                        stopRefresh();
                    }
                }
            } else {
                // The replies from here on close the dialog field through dismissLoading, not
                // loadingHelper.
                if (request == 7) {
                    dismissLoading();
                    if (null != status && !status.equalsIgnoreCase("0")) {
                        ToastUtil.showToast(this, ErrorMessages.getMessage(status));
                    } else {
                        ToastUtil.showToast(
                                this,
                                getString(R.string.uilit_send_flower)
                                        + getString(R.string.success));
                    }
                } else if (request == 15) {
                    // For request 15, status "0" parses the reply and reports success. "7107"
                    // parses it, stores the ticket id and name, and asks for confirmation in a
                    // two-button ReaderDialog. Any other non-null status shows its message, and a
                    // null status matches no branch.
                    dismissLoading();
                    ResponseData recv = (ResponseData) pack;
                    if (null != status && !status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("7107")) {
                        com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, ErrorMessages.getMessage(status), Toast.LENGTH_LONG);
                    } else if (null != status && status.equalsIgnoreCase("0")) {
                        if (null == recv) {
                            com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                            return;
                        }
                        MonthTicketPresenter.getInstance();
                        ticketResult = MonthTicketPresenter.parseSubmitResult(recv);
                        if (null != recv) {
                            recv.release();
                            recv = null;
                        }
                        if (null == ticketResult) {
                            com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                            return;
                        }
                        com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.submit_minthly_ticket_successed),
                                Toast.LENGTH_LONG);

                    } else if ("7107".equalsIgnoreCase(status)) {
                        try {
                            if (recv == null) {
                                com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                                return;
                            }
                            MonthTicketPresenter.getInstance();
                            ticketResult = MonthTicketPresenter.parseSubmitResult(recv);
                            if (null != recv) {
                                recv.release();
                                recv = null;
                            }
                            if (ticketResult == null) {
                                com.obletec.bplusc.util.ToastUtil.showToastWithDuration(this, getString(R.string.network_error_hint), Toast.LENGTH_LONG);
                                return;
                            }
                            if (ticketResult != null) {
                                monthlyTicketId = ticketResult.getTicketId();
                                monthlyTicketName = ticketResult.getTicketName();
                                ReaderDialog vDlg = new ReaderDialog(this, 2);

                                vDlg.setMessageText(R.string.monthly_ticket_notenough)
                                        .setPositiveButton(R.string.setting_alert_ok,
                                                new BookChapterBuyTicketListener(this, vDlg))
                                        .setNegativeButton(R.string.setting_alert_cancel,
                                                new BookChapterDismissListener(this, vDlg));
                                vDlg.show();
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else if (request == 6) {
                    // For request 6, "7018" opens a one-button dialog, any other non-"0" status
                    // shows its message, and "0" or null shows the success toast.
                    dismissLoading();

                    if (null != status && status.equalsIgnoreCase("7018")) {
                        ReaderDialog dia = new ReaderDialog(this, 1);
                        dia.setMessageText(R.string.abstract_favoriate_full)
                                .setPositiveButton(R.string.button_confirm,
                                        new BookChapterCloseListener(this, dia))
                                .show();
                    } else if (null != status && !status.equalsIgnoreCase("0")) {
                        ToastUtil.showToast(this, ErrorMessages.getMessage(status));
                    } else {
                        ToastUtil.showToast(
                                this,
                                getString(R.string.abstract_favoriate_toast)
                                        + getString(R.string.success)
                                        + getString(R.string.abstract_favoriate2));
                    }
                }
                // Checked on its own after the chain above: "0" reports success, "2049" opens the
                // consume warning, and any other status, null included, reports failure.
                if (request == 8) {
                    if (null != status && status.equalsIgnoreCase("0")) {
                        ToastUtil.showToast(this,
                                getString(R.string.boutique_reserve_success));
                        return;
                    } else if (null != status
                            && status.equalsIgnoreCase("2049")) {
                        ConsumeWarningDialog
                                .show(this,
                                        getString(R.string.consume_warning_title),
                                        getString(R.string.server_response_2049));
                        return;
                    } else {
                        ToastUtil.showToast(this,
                                getString(R.string.boutique_reserve_failed));
                        return;
                    }
                }
            }
        }
    }

    /**
     * 方法的功能描述：在该Activity重新获得焦点时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The layout is refreshed only if initView has made it.
        if (chapterListLayout != null) {
            chapterListLayout.refresh();
        }

        // Type 3 refills the list and scrolls to the top; initView ran in onCreate for this type,
        // so the layout exists.
        if (contentType.equalsIgnoreCase("3")) {// magazinereader;
            refreshChapterList();
            chapterListLayout.scrollTo(0, 0);
        } else {
            this.updatePageBar();

            Logger.error("BookChapterList", "onResume123");
            // One-shot reload set by markResumeReload: it requests the current page again with a
            // new token and shows loading.
            if (resumeReload) {
                requestChapters((currentPage - 1) * pageSize + 1);
                requestQueue.add(contentId + "_" + currentPage);
                showLoading();
                resumeReload = false;
            }
        }
    }

    /**
     * 方法的功能描述：关闭对话框
     */
    private void dismissLoading() {
        // Closes and clears the dialog field only if it is set.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 方法的功能描述：获取实例
     * 
     * @return
     */
    public static BookChapterList getInstance() {
        // Null after onDestroy, unless a newer list has taken the field.
        return BookChapterList.instance;
    }

    /**
     * 方法的功能描述：下一页
     */
    @Override
    public final void nextPage() {

        // A page below 1 counts as page 1 before the step.
        if (currentPage <= 0) {
            currentPage = 1;
        }
        // Example: on page 2 of 3, lastPage becomes 2 and currentPage 3, so start is 201 and the
        // token is "<contentId>_3". On the last page currentPage is set back and nothing is sent.
        this.lastPage = currentPage;
        needUpdate = true;
        currentPage++;
        if (currentPage > totalPages) {
            currentPage = totalPages;
        } else {
            navigator.setCurrentPage(currentPage);

            // Offline, the message shows and the navigator goes back to lastPage without a
            // request.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage("-2"));
                if (null != loadingHelper && loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                navigator.setCurrentPage(lastPage);
            } else {
                requestChapters((currentPage - 1) * pageSize + 1);
                requestQueue.add(contentId + "_" + currentPage);
                this.showLoading();
            }
        }
    }

    /**
     * 方法的功能描述：前一页
     */
    @Override
    public final void previousPage() {

        // Mirrors nextPage: on page 1, currentPage drops to 0, is set back to 1, and nothing is
        // sent.
        this.lastPage = currentPage;
        needUpdate = true;
        currentPage--;
        if (currentPage <= 0) {
            currentPage = 1;
        } else {
            navigator.setCurrentPage(currentPage);

            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage("-2"));
                if (null != loadingHelper && loadingHelper.isShowing()) {
                    loadingHelper.dismiss();
                }
                navigator.setCurrentPage(lastPage);
            } else {
                requestChapters((currentPage - 1) * pageSize + 1);
                requestQueue.add(contentId + "_" + currentPage);
                this.showLoading();
            }
        }
    }

    /**
     * 方法的功能描述：滑动到指定页
     * 
     * @param page
     * @param lastPage
     */
    @Override
    public final void seekToPage(int page, int lastPage) {
        // 页数未变化则忽略
        if (currentPage == page) {
            return;
        }
        // The page buttons are updated while currentPage still holds the old page.
        updatePageBar();
        // The lastPage argument is only logged; the field takes the old currentPage.
        this.lastPage = currentPage;
        needUpdate = true;
        currentPage = page;

        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage("-2"));
            if (null != loadingHelper && loadingHelper.isShowing()) {
                loadingHelper.dismiss();
            }
            navigator.setCurrentPage(this.lastPage);
        } else {
            // Example: page 4 asks for start 301 and queues "<contentId>_4".
            requestChapters((page - 1) * pageSize + 1);
            requestQueue.add(contentId + "_" + page);
            Logger.info(logTag, "BookChapterList.seekToPage(pageNum="
                    + page + ", lastNum=" + lastPage
                    + "), send getchapterlist request by contentid=" + contentId
                    + ", start=" + ((page - 1) * pageSize + 1) + ", count="
                    + pageSize);
            this.showLoading();
        }
    }

    /**
     * 方法的功能描述： 获取Menu选项
     * 
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 方法的功能描述：处理按键结束
     * 
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // BACK is always consumed; finish runs on key up only if onKeyDown set exitPending, so a
        // key up with no key down does nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (this.exitPending) {
                    this.exitPending = false;
                    finish();
                }
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * 方法的功能描述：处理按键状态的变化
     * 
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only BACK key down is taken here; every other key goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 设置按下返回键的退出标记位
            this.exitPending = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 方法的功能描述：重新加载当前一页的数据
     */
    final void reloadCurrentPage() {
        // Offline, the message shows, the pull-refresh indicator stops and no request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            com.obletec.bplusc.util.ToastUtil.showToast(this, ErrorMessages.getMessage("-2"));
            if (null != loadingHelper && loadingHelper.isShowing()) {
                loadingHelper.dismiss();
            }
            stopRefresh();
            return;
        }
        // The loading dialog shows only when refreshing is false, so a reload started by
        // pullRefreshStart shows none.
        if (null != loadingHelper && !refreshing) {
            refreshing = false;
            this.showLoading();
        }
        needUpdate = true;
        // A currentPage below 2 sends start -1 with the token "<contentId>_1"; other pages use the
        // usual start for currentPage.
        if (currentPage < 2) {
            requestChapters(-1);
            requestQueue.add(contentId + "_" + "1");
        } else {
            requestChapters((currentPage - 1) * pageSize + 1);
            requestQueue.add(contentId + "_" + currentPage);
        }
    }

    /**
     * 方法的功能描述：分发菜单键和退出键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu key down is consumed even before the first load, when no popup is built; BACK key
        // down closes the loading dialog and then goes on to onKeyDown.
        int keyCode = event.getKeyCode();
        boolean handled = false;
        // 判断按键是否为Menu键
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each press dismisses the old popup and builds a new one, so a second press never
            // reuses the last menu.
            if (!firstLoad) {
                if (null != keyPopup) {
                    // 隐藏弹出框
                    keyPopup.dismiss();
                    keyPopup = null;
                }
                if (null == keyPopup) {
                    popupConfig = new ToolbarMenuConfig();
                    // 赋值
                    if (contentType.equals("1")) {
                        menuKeyType = 63;
                    } else if (!contentType.equals("2") && !contentType.equals("5")) {
                        if (contentType.equals("3")) {
                            menuKeyType = 65;
                        }
                    } else {
                        menuKeyType = 64;
                    }
                    if (!AppPrefs.isNightTheme()) {
                        popupConfig.loadMenu(menuKeyType);
                    } else {
                        popupConfig.loadMenu(92);
                    }
                    // The static instance is the context; it is this activity while it is the live
                    // list.
                    keyPopup = new CenterMenuView(instance, popupConfig.getIconIds(),
                            popupConfig.getTitleIds(), popupConfig.getActionCodes());
                    keyPopup.setVisibility(View.VISIBLE);
                    keyPopup.enableItem(0);
                    windowManager = getWindowManager();
                    keyPopup.show(windowManager);
                    // Panel that is as wide as OrientationUtils gives, wraps its height, is
                    // transparent and sits at the bottom centre.
                    windowParams = new WindowManager.LayoutParams(
                            OrientationUtils.getOrientationSize(instance),
                            WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                    | WindowManager.LayoutParams.FLAG_DITHER,
                            PixelFormat.TRANSPARENT);

                    windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    keyPopup.setItemClickListener(this.menuClickListener);
                }

                // Added only if show left the popup without a parent, so it is never added twice.
                if (keyPopup.getParent() == null) {
                    windowManager.addView(keyPopup, windowParams);
                }

            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != loadingHelper && loadingHelper.isShowing()) {
                loadingHelper.dismiss();
            }
            handled = super.dispatchKeyEvent(event);
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * Sets the previous/next buttons: page 1 or below turns off previous, the last page turns off
     * next, any other page has both on. With 3 pages, page 1 gives (false, true) and page 3 gives
     * (true, false). With a single page, the first case applies.
     */
    final void updatePageBar() {
        if (navigator != null) {
            if( currentPage <= 1 ){
                navigator.setButtonsEnabled(false, true);
            }else if( currentPage == totalPages ){
                navigator.setButtonsEnabled(true, false);
            }else{
                navigator.setButtonsEnabled(true, true);                
            }
        }
    }

    /**
     * 监听网络是否正常
     */
    @Override
    public final void onError(int address, int port,
            String reqName) {
        // Online and past the first load, the current page is requested again with a new token;
        // offline, TicketManager gets the address.
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            if (!this.firstLoad) {
                this.requestChapters((currentPage - 1) * pageSize + 1);
                requestQueue.add(contentId + "_" + currentPage);
            }
        } else {
            TicketManager tkManager = TicketManager.getInstance(instance);
            tkManager.handleNetworkError(address);
        }
    }

    @Override
    public final void onResult(Object data, int requestType) {
    }

    /**
     * 删除请求队列的第一个元素
     */
    private void pollRequestQueue() {
        // The null check is needed because onDestroy nulls requestQueue.
        if (null != requestQueue && requestQueue.size() > 0) {
            requestQueue.poll();
        }
    }

    @Override
    public void pullRefreshStart() {

        // Marks a pull refresh so that reloadCurrentPage skips the loading dialog, and makes
        // lastPage the current page so a failure stays on it.
        refreshing = true;
        lastPage = currentPage;
        reloadCurrentPage();
    }

    public final void stopRefresh() {
        // Checks mainScreenView, so it can run before initView; refreshing is always cleared.
        if( mainScreenView != null ){
        mainScreenView.onRefreshComplete();

        }
        refreshing = false;
    }    

    @Override
    public void finish(){
        super.finish();   
    }

    /**
     * 方法的功能描述：下载已选择的章节
     */
    static void downloadSelectedChapters(BookChapterList list) {
        // Offline, a message shows through the static instance. Online, selections whose chapter
        // already has a download record for this content are dropped, each remaining chapter with
        // a nonzero page count gets a download entry, and one download request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToast(instance, instance.getString(R.string.network_error_hint));
        } else {
            Vector selected = list.downloadSelection.getModels();
            List downloaded = list.queryDownloadedChapters();
            // 去掉已经下载过的章节
            if (downloaded != null && selected != null && selected.size() != 0) {
                for (int i = 0; i < downloaded.size(); i++) {
                    DownloadItem item = (DownloadItem) downloaded.get(i);
                    if (item.contentId.equals(list.contentId)) {
                        Iterator iterator = selected.iterator();
                        while (iterator.hasNext()) {
                            DownloadInfo chapter = (DownloadInfo) iterator.next();
                            if (item.chapterId.equals(chapter.contentId)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // If nothing is left after removal, the no-selection message shows and no request is
            // sent.
            if (selected != null && selected.size() != 0) {
                ArrayList datas = new ArrayList();
                for (int i = 0; i < selected.size(); i++) {
                    // The selection holds the DownloadInfo the check boxes and select-all add: contentId is the
                    // chapter id, path its name, checksum its page count.
                    DownloadInfo chapter = (DownloadInfo) selected.get(i);
                    // Chapters of 0 pages are counted but not queued. emptyChapterCount,
                    // emptyChapterTotal and queuedCount carry over between calls until the reset
                    // helpers clear them.
                    if ("0".equals(chapter.checksum)) {
                        list.emptyChapterCount++;
                        list.emptyChapterTotal++;
                    } else {
                        list.queuedCount++;
                        // Each entry carries the book's fields plus this chapter's id and name,
                        // with an empty catalogId.
                        HashMap map = new HashMap();
                        map.put("contentID", list.contentId);
                        map.put("authorName", list.authorName);
                        map.put("catalogId", "");
                        map.put("contentName", list.bookName);
                        map.put("bigLogo", list.bigLogoUrl);
                        map.put("chargeMode", list.chargeMode);
                        map.put("contentType", list.contentType);
                        map.put("chapterID", chapter.contentId);
                        map.put("chapterName", chapter.path);
                        datas.add(DownloadContentController.buildContentData(map, 1));
                    }
                    // This check runs after each chapter. For example, with 2 selected where the
                    // first has 0 pages: after the first chapter 1 != 2 - 0, and after the second 1
                    // == 2 - 1 with a total of 1, so the toast shows once.
                    if (list.emptyChapterCount == selected.size() - list.queuedCount && list.emptyChapterTotal > 0) {
                        ToastUtil.showToast(instance,
                                instance.getString(R.string.add_book) + list.emptyChapterTotal
                                        + instance.getString(R.string.book_downloading_list));
                    }
                }
                // startDownload is called even when every chosen chapter had 0 pages and datas is
                // empty. The image is the book's cover.
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", datas);
                bundle.putString("imageUrl", list.bigLogoUrl);
                // The request carries the entry list, the cover URL and download type 3, and goes
                // through the controller obtained with this list.
                bundle.putInt("DownloadType", 3);
                DownloadContentController.getInstance(list).startRequest(bundle);
            } else {
                ToastUtil.showToast(instance, instance.getString(R.string.chapterlist_download_no_selected));
            }
        }
    }
}
