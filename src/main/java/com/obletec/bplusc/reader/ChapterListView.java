/*
 * Shows one content's chapter list, fetched in pages of 100 chapters, and its bookmarks, in two
 * tabs, with a bar for picking chapters to download. requestChapters works out the first chapter
 * number from currentChapterPage, sends it through the presenter (which is built with this view's
 * handler) and queues a "contentId_page" key in pendingRequests. handleResult takes a result code,
 * type and data, pairs each response with the oldest queued key, and applies chapter data only
 * when that key matches the current page; it then stores chapterListRsp, recounts pages and
 * rebuilds the layout through updateView and reloadChapterList. Two broadcast receivers are
 * registered in the constructor, registered again on attach if a detach removed them, and
 * unregistered on detach, with receiversRegistered shared across those steps.
 * downloadSelectedChapters turns the chapters in downloadQueue that have no download record into
 * one download request.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.ChapterListPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.adapter.ChapterBookmarkAdapter;
import com.obletec.bplusc.reader.adapter.ChapterNavigator;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.widget.ChapterListCallback;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ChapterListView extends LinearLayout {

    private final String currentChapterNumTag = "CURRENT_CHAPTER_NUM_TAG";

    // for page updating
    protected LinkedList<String> pendingRequests = new LinkedList<String>();
    
    protected final int firstOffset = 0;

    protected final int firstPageNumber = 1;

    /**
     * Page whose chapter data was last applied; failed responses move the indicator and
     * currentChapterPage back to it.
     */
    protected int loadedPage;

    /**
     * One-based page being requested or shown; requestChapters derives the first chapter number
     * from it, and handleResult compares it with the queued key.
     */
    protected int currentChapterPage = 1;

    /**
     * Number of 100-item pages: chapters on tab 0, bookmark records on tab 1. A count of 250 gives
     * 3 pages and a count of 200 gives 2.
     */
    protected int pageCount = 1;

    /**
     * Page count from the last applied chapter response; after the first load, updateView reuses
     * it instead of reading chapterListRsp again.
     */
    protected int cachedPageCount = 1;

    protected int mode = 0;

    /**
     * Tab selector: 0 takes the chapter-list branches (download bar, page indicator) and 1 takes
     * the bookmark branches in updateView and handleResult.
     */
    protected int tabFlag = 0;

    /**
     * First chapter number sent with a request: -1 for the first page, otherwise (page - 1) * 100
     * + 1, so page 3 asks from 201.
     */
    protected int startChapterNum = 1;

    protected Context context;

    protected boolean hasPendingLoad = false;

    /**
     * Set by a back key press in this view, so a release only reaches the activity when the press
     * was also seen here.
     */
    protected boolean backKeyPressed = false;

    protected boolean autoLoad = true;

    /**
     * Passed as is to the chapter layout in reloadChapterList.
     */
    protected boolean sortAscending = false;

    protected String contentId;

    protected String contentName;

    protected String authorName;

    protected String contentType;

    protected String selectedChapterId;

    protected String lastSelectedChapterId;
    
    protected String bigLogoUrl;
    
    protected String chargeMode;

    protected String chapterSort;

    private LinearLayout dividerLine;
    private LinearLayout dividerLineTop;
    private ImageView dividerLineVertical;

    /**
     * True until the first chapter response is applied; it decides where updateView gets the page
     * count and whether a failed chapter response shows a toast or moves the page back.
     */
    protected boolean isFirstLoad = true;

    protected boolean isFinished = false;

    /**
     * Set once chapter data has been applied.
     */
    protected boolean isDataReady = false;

    /**
     * True once sendChapterListRequest has handed a request to the presenter, and cleared at the
     * start of every handleResult call.
     */
    protected boolean isRequesting = false;

    protected boolean showErrorToast; // A switch to control whether network error messages are displayed.

    /**
     * Last applied chapter response; reloadChapterList, updateTotalCount and updateView all read
     * it.
     */
    protected ChapterListRsp chapterListRsp;

    protected ChapterListRsp_LastestChapter latestChapter;

    protected View downloadBar;

    /**
     * Select-all text and download button of the download bar; reloadChapterList resets both to
     * their initial colors.
     */
    TextView downloadTotalText, downloadButton;
    
    protected String totalText;
    
    protected String megaText;
    
    protected int chapterItemTextBgColor;

    /**
     * Created in code rather than inflated, then added at the bottom of mainPageLayout in
     * initViews.
     */
    public ChapterNavigator pageIndicator;

    protected RelativeLayout backLayout;

    Button storeButton;

    protected TextView chapterListTab;

    protected TextView bookmarkTab;

    protected TextView pageBottomText;

    protected ImageView bookmarkFlag;

    protected BlockListView bookmarkList;

    protected RelativeLayout mainPageLayout;

    protected LinearLayout bookmarkLayout;

    protected ChapterListLayoutForComicReader chapterListLayout;

    /**
     * Image for an empty bookmark list; showEmptyBookmark decodes it only when it is null or
     * recycled, and hideEmptyBookmark recycles it.
     */
    protected Bitmap emptyBitmap;

    protected boolean isDownloadAllEnabled;

    protected ChapterBookmarkAdapter bookmarkAdapter;
    
    protected LayoutInflater layoutInflater;

    protected DisplayMetrics displayMetrics;

    protected ChapterListRsp_Bookmark bookmarkRsp = null;

    protected BookDownloader loadingHelper = null;

    /**
     * After updateTotalCount it holds the chapters of the last volume counted, because each pass
     * through the loop overwrites it.
     */
    public ArrayList volumeChapters; // Chapter items list

    protected ArrayList bookMarks; // Bookmark items list

    protected IntentFilter intentFilter;

    /**
     * Parses bookmark responses and gives the bookmark record count; updateView allows it to be
     * null, but a bookmark response in handleResult uses it directly, so it must be set before
     * bookmarks are requested.
     */
    protected BookmarkLoader recentlyReadManager;

    protected ChapterListPresenter presenter;

    protected LoadingDialog loadingDialog = null;

    /**
     * Creates the dialog on first use (only when a context exists) and shows it only when it is
     * not already showing, so repeated calls don't stack dialogs.
     */
    protected final void showLoading() {
        if (loadingDialog == null && null != context) {
            loadingDialog = new LoadingDialog(context, false);
        }
        if (null != loadingDialog && false == loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Only acts on a showing dialog. After dismissing it the dialog is released and the field
     * cleared, so the next showLoading builds a new one; if dismiss throws
     * IllegalArgumentException the error is logged and the field keeps its dialog.
     */
    protected final void dismissLoading() {
        if (null != loadingDialog
                && true == loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog.setListener((Cancellable) null);
                loadingDialog.release();
                loadingDialog = null;
            } catch (IllegalArgumentException e) {
                Logger.debug("ChapterListView", "IllegalArgumentException" + e.toString());
            }
        }
    }

    protected LoadingDialog dialogView = null;

    protected int retryCount = 0;

    /**
     * skippedCount, queuedCount and emptySizeCount are only changed by downloadSelectedChapters,
     * which never resets them; the static reset helpers set each back to 0.
     */
    int skippedCount = 0;

    int queuedCount = 0;

    int emptySizeCount = 0;

    /**
     * Stays -1 until updateTotalCount sees a response with volumes.
     */
    int totalChapterCount = -1;

    /**
     * Given to the presenter in initViews.
     */
    Handler handler = new ChapterListHandler(this);

    private BroadcastReceiver pageReceiver = new ChapterListReceiver(this);

    /**
     * Keeps registration and unregistration paired: the constructor registers first,
     * onAttachedToWindow registers again only after a detach cleared the flag, and
     * onDetachedFromWindow unregisters only while it is set.
     */
    private boolean receiversRegistered = false;

    private View.OnClickListener clickListener = new BackClickListener(this);

    private View.OnTouchListener touchListener = new TouchHighlightListener(this);

    private View.OnClickListener chapterTabClickListener = new ShowChaptersTabListener(this);

    LoginCallback loginCallback = new RecentTabLoginTask(this);

    private View.OnClickListener bookmarkTabClickListener = new LoginClickListener(this);

    ChapterListCallback pageChangeListener = new ChapterPageListener(this);

    protected AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

    /**
     * Handed to the chapter layout on each rebuild; reloadChapterList also calls onQueueCleared on
     * it before rebuilding, so selections from the previous page are dropped.
     */
    DownloadQueueListener chapterSelectCallback = new ChapterDownloadListener(this);

    private BroadcastReceiver downloadReceiver = new DownloadFinishReceiver(this);

    //Download queue of the selected chapters
    DownloadQueue downloadQueue;

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text.
     */
    static int parseNumber(String value) {
        return Integer.parseInt(value);
    }

    // Marks the queued chapters of the given content that already have a download record.
    static DownloadItem markQueuedChaptersDownloaded(ChapterListView view, String contentId) {
        // Goes through every download record of this content and marks each queued chapter whose
        // id matches a record's chapterId. Records for other content ids are skipped, and when
        // queryDownloadedContents finds nothing it returns null, so nothing is marked.
        List downloadItems = view.queryDownloadedContents();
        Vector queuedChapters = view.downloadQueue.getModels();
        if (downloadItems != null && queuedChapters != null) {
            for (int i = 0; i < downloadItems.size(); i++) {
                DownloadItem item = (DownloadItem) downloadItems.get(i);
                if (item.contentId.equals(contentId)) {
                    for (int j = 0; j < queuedChapters.size(); j++) {
                        // Download records store the chapter id in chapterId and the content id in
                        // name. The same mapping is used in filterDownloadedChapters and
                        // downloadSelectedChapters.
                        if (item.chapterId.equals(((DownloadChapterItem) queuedChapters.get(j)).chapterId)) {
                            view.markChapterDownloaded(item.chapterId);
                        }
                    }
                }
            }
        }
        // The result is always null.
        return null;
    }

    static void checkAllChapters(ChapterListView view, boolean isChecked) {
        view.setAllChaptersChecked(isChecked);
    }

    /**
     * Each reset helper clears one download counter and returns 0.
     */
    static int resetSkippedCount(ChapterListView view) {
        view.skippedCount = 0;
        return 0;
    }

    static int resetEmptySizeCount(ChapterListView view) {
        view.emptySizeCount = 0;
        return 0;
    }

    static int resetQueuedCount(ChapterListView view) {
        view.queuedCount = 0;
        return 0;
    }

    /**
     * Order matters: initViews must run before registerReceivers, and the context must be an
     * Activity because initViews casts it to read display metrics.
     */
    public ChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        registerReceivers();
    }

    public ChapterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        registerReceivers();
    }

    /**
     * The page filter is kept in a field so onAttachedToWindow can register again with the same
     * actions. When there is no context, nothing is registered and the flag stays false.
     */
    private void registerReceivers() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("READER_PAGEcom.evnoto.client");
        intentFilter.addAction("CHAPTER_LIST_PAGEcom.evnoto.client");

        if (null != context) {
            context.registerReceiver(pageReceiver, intentFilter);

            IntentFilter downloadIntentFilter = new IntentFilter(
                    "CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
            context.registerReceiver(downloadReceiver, downloadIntentFilter);
            receiversRegistered = true;
        }

        CallInfo callInfo = new CallInfo("Service", StatusCodes.code17
                + (StatusCodes.timeoutShort + 8));
        // The log message reads back both actions added to the page filter above.
        String msg = "ChapterListView initData() entered: mIntentFilter0 =" + intentFilter.getAction(0) + ", mIntentFilter1 =" + intentFilter.getAction(1);
        TrackLogHelper.getInstance().logDebug(context, callInfo, msg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Right after construction the receivers are already registered, so the first attach does
        // nothing; only a reattach after a detach registers them again.
        if (!receiversRegistered && null != context && null != intentFilter) {
            context.registerReceiver(pageReceiver, intentFilter);
            context.registerReceiver(downloadReceiver, new IntentFilter(
                    "CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client"));
            receiversRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before super and clears the flag, so a later attach can register again
        // without registering twice.
        if (receiversRegistered && null != context) {
            context.unregisterReceiver(pageReceiver);
            context.unregisterReceiver(downloadReceiver);
            receiversRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The presenter is created before inflating, and the inflated layout is attached to this view,
     * so the findViewById calls below search this view's children.
     */
    private void initViews() {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        presenter = new ChapterListPresenter(handler);
        layoutInflater.inflate(R.layout.book_chapterlist_and_mark, this);

        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        storeButton = (Button) findViewById(R.id.title_online_book_store_btn);
        backLayout.setOnClickListener(clickListener);
        storeButton.setOnClickListener(clickListener);
        backLayout.setOnTouchListener(touchListener);
        storeButton.setOnTouchListener(touchListener);

        chapterListTab = (TextView) findViewById(R.id.read_chapter_list);
        chapterListTab.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tab_select_bar));
        chapterListTab.setOnClickListener(chapterTabClickListener);

        bookmarkTab = (TextView) findViewById(R.id.bookmark);
        bookmarkTab.setOnClickListener(bookmarkTabClickListener);

        mainPageLayout = (RelativeLayout) findViewById(R.id.new_book_main_page);
        bookmarkLayout = (LinearLayout) findViewById(R.id.bookmark_layout);
        chapterListLayout = (ChapterListLayoutForComicReader) findViewById(R.id.chapterlist_layout);
        bookmarkList = (BlockListView) findViewById(R.id.bookmark_list);
        bookmarkList.setDivider(new ColorDrawable(0x1A000000));
        bookmarkList.setDividerHeight(1);
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setOnItemClickListener(itemClickListener);

        pageIndicator = new ChapterNavigator(context, pageChangeListener);
        pageBottomText = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        bookmarkFlag = (ImageView) findViewById(R.id.bookmark_flag);
        // These params are only a starting point; showEmptyBookmark replaces them with centered
        // full-size params.
        bookmarkFlag.setLayoutParams(mainPageLayout.getLayoutParams());

        // The indicator's own size is copied into RelativeLayout params so it can be pinned to the
        // bottom of mainPageLayout.
        RelativeLayout.LayoutParams pageInsLayoutParam = new RelativeLayout.LayoutParams(
                pageIndicator.getLayoutParams());
        pageInsLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainPageLayout.addView(pageIndicator, pageInsLayoutParam);

        int orientation = getResources().getConfiguration().orientation;
        pageIndicator.initLayout();
        // Hidden until updateView finds more than one page.
        pageIndicator.setVisibility(View.INVISIBLE);
        pageIndicator.setScreenWidth(displayMetrics.widthPixels);
        
        chapterItemTextBgColor = context.getResources().getColor(R.color.chapterlist_item_text_bg);
        
        downloadBar = findViewById(R.id.chapter_list_multidownload_item);
        downloadBar.setBackgroundColor(ThemeResources
                .getThemeColor(R.color.titlebar_bg_color));
        
        totalText = getResources().getString(R.string.chapterlist_download_totaltext);
        megaText =  getResources().getString(R.string.chapterlist_download_mega);
        downloadTotalText = (TextView)downloadBar.findViewById(R.id.text);
        
        dividerLine =  (LinearLayout)downloadBar.findViewById(R.id.interal_line);
        dividerLine.setBackgroundColor(ThemeResources.getThemeColor(R.color.chapterlist_interal_line));
        
        dividerLineTop =  (LinearLayout)downloadBar.findViewById(R.id.interal_line_top);
        dividerLineTop.setBackgroundColor(ThemeResources.getThemeColor(R.color.chapterlist_interal_line));
        
        dividerLineVertical =  (ImageView)downloadBar.findViewById(R.id.interal_line_v);
        dividerLineVertical.setBackgroundColor(ThemeResources.getThemeColor(R.color.chapterlist_interal_line));
        
        // The select-all text and the download button each get their own listener, both given this
        // view.
        downloadTotalText.setOnClickListener(new DownloadAllClickListener(this));  
        
        downloadButton = (TextView)downloadBar.findViewById(R.id.buttondownload);
        downloadButton.setTextColor(Color.GRAY);
        downloadButton.setOnClickListener(new DownloadClickListener(this));  
        
        downloadBar.setVisibility(View.VISIBLE);

        downloadQueue = new DownloadQueue();
        // tabFlag still holds its initial 0 here, so the bar stays visible; setDownloadBarForTab
        // switches it later.
        if (tabFlag != 0) {
            downloadBar.setVisibility(View.GONE);
        }
        
        isDownloadAllEnabled = false;
    }

    final void reloadChapters() {
        requestChapters();
    }
    
    /**
     * Counts the chapters that can still be downloaded: all chapters of every volume minus the
     * locked ones, and only for content types "2" and "6". With volumes of 50 and 30 chapters and
     * 5 locked, the count is 75. filterDownloadedChapters locks chapters whose file exists, so
     * downloaded chapters are left out. If there is no response or no volume list, both the count
     * and the text color stay unchanged.
     */
    final void updateTotalCount() {
        ArrayList vols = null;
        if (null != chapterListRsp) {
            vols = chapterListRsp.getVolumes();
        }
        if (null != vols) {
            totalChapterCount = 0;
            int size = vols.size();
            for (int i = 0; i < size; i++) {

                if ("2".equals(contentType)
                        || "6".equals(contentType)) {
                    volumeChapters = ((ChapterListRsp_VolumnInfo) vols
                            .get(i)).getChapters();
                    totalChapterCount += volumeChapters.size();
                    for (ChapterListRsp_ChapterInfo ci : (ArrayList<ChapterListRsp_ChapterInfo>) volumeChapters) {
                        if (ci.isLocked()) {
                            totalChapterCount--;
                        }
                    }

                }
            }
            // With nothing left to download, the select-all text turns grey; for content types
            // other than "2" and "6" the count stays 0, so the text is always grey.
            if (totalChapterCount == 0) {
                downloadTotalText.setTextColor(Color.GRAY);
            } else {
                downloadTotalText.setTextColor(ThemeResources
                        .getThemeColor(R.color.booklist_title_click_color));
            }
        }
    }

    /**
     * Refresh the chapter list view according to chapterListRsp. This
     * method should be called when associated data is updated. The page
     * selection is refreshed either.
     */
    private void reloadChapterList() {
        // Before rebuilding, the download bar goes back to its select-all state with the download
        // button greyed.
        if (downloadTotalText != null) {
            int downloadTotalString = R.string.chapterlist_download_select_all;   

            downloadTotalText.setText(downloadTotalString);
            downloadTotalText.setTextColor(ThemeResources
                    .getThemeColor(R.color.booklist_title_click_color));
        }
        if (downloadButton != null) {
            downloadButton.setTextColor(Color.GRAY);
        }

        chapterSelectCallback.onQueueCleared();
        setAllChaptersChecked(false);

        if (null != chapterListRsp) {
            ArrayList<ChapterListRsp_VolumnInfo> vols;
            ArrayList<ChapterListRsp_ChapterInfo> chaps;
            if (null != chapterListRsp) {

                latestChapter = chapterListRsp.getLatestChapter();
                String latestChapterId = null;
                if (null != latestChapter) {
                    latestChapterId = latestChapter.latestChapterId;
                }
                vols = chapterListRsp.getVolumes();

                if (null != vols) {
                    int size = vols.size();
                    for (int i = 0; i < size; i++) {
                        // Each volume's chapters are checked against download records before the
                        // layout receives the response, so downloaded chapters are already locked.
                        chaps = vols.get(i)
                                .getChapters();
                        filterDownloadedChapters(chaps);
                        // Intent extras take precedence for the book info, with contentName used
                        // when the name extra is missing; setBookInfo gets the same values once
                        // per volume.
                        String name = ((Activity) context).getIntent()
                                .getStringExtra("CONTENTNAME");
                        if (name == null) {
                            name = contentName;
                        }
                        String authorName = ((Activity) context).getIntent()
                                .getStringExtra("AUTHORNAME");
                        String chargeMode = ((Activity) context).getIntent()
                                .getStringExtra("CHARGEMODE");
                        chapterListLayout.setBookInfo(name, authorName,
                                this.authorName, chargeMode);
                        chapterListLayout.setChapterSelectCallback(chapterSelectCallback);
                    }
                    // Called once after every volume is filtered. Outside the loop, authorName and
                    // chargeMode refer to the fields, not to the intent extras read above.
                    chapterListLayout.setChapterList(chapterListRsp, contentName, contentId,
                            sortAscending, contentType, authorName,
                            isFinished, bigLogoUrl, chargeMode, latestChapterId,
                            chapterSort);
                }
            }
        }
        // The indicator and total are refreshed even when no response is stored.
        updatePageIndicator();
        updateTotalCount();

        if (null != chapterListLayout) {
            if (null != chapterListLayout.chapterAdapter) {
                chapterListLayout.chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs initLayout again on the existing indicator, for example after a configuration change.
     */
    private void resetPageIndicator() {
        if (null != pageIndicator) {
            int orientation = getResources().getConfiguration().orientation;
            pageIndicator.initLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        resetPageIndicator();
    }

    final void updateView() {
        // contentType must be set before this call. For type "3" nothing is updated, so the
        // indicator keeps whatever state it had.
        if (contentType.equalsIgnoreCase("3")) {
            Logger.info("ChapterListView",
                    "BookChapterList.updateView() exiting with doing nothing on magazine content");
            return;
        }

        // On the chapter tab, the first load computes the page count from the response as a
        // ceiling of count / 100; later calls reuse cachedPageCount. The bookmark tab uses the
        // record count, or 0 pages when there is no manager.
        if (tabFlag == 0) {
            if (isFirstLoad && null != chapterListRsp) {
                pageCount = chapterListRsp.getChapterCount()
                        / 100;
                if (chapterListRsp.getChapterCount()
                        % 100 != 0) {
                    pageCount++;
                }
                cachedPageCount = pageCount;
            } else {
                pageCount = cachedPageCount;
            }
            pageIndicator.setPageCount(pageCount);
            pageIndicator.setCurrentPage(currentChapterPage);
        } else if (tabFlag == 1) {
            if (null != recentlyReadManager) {
                pageCount = recentlyReadManager.getTotalRecordCount() / 100;
                if (recentlyReadManager.getTotalRecordCount() % 100 != 0) {
                    pageCount++;
                }
            } else {
                pageCount = 0;
            }
        }
        // The indicator and bottom text appear only with more than one page; zero or one page
        // hides both.
        if (pageCount > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageBottomText.setVisibility(View.VISIBLE);
            resetPageIndicator();
        } else {
            pageIndicator.setVisibility(View.GONE);
            resetPageIndicator();
            pageBottomText.setVisibility(View.GONE);
        }
        updatePageIndicator();
    }

    /*
     * Handles a presenter response: the chapter list (67) or the bookmarks (68).
     */
    public final boolean handleResult(String code, int type, Object data) {
        // Cleared before any branch, so every response ends the requesting state, including ones
        // that are ignored.
        isRequesting = false;
        // For codes "-1" and "7071", one pending key is dropped. After the first load on the
        // chapter tab, the page goes back to the last applied one, so the indicator doesn't stay
        // on a page that never loaded.
        if ((null != code)
                && (code.equalsIgnoreCase("-1") || (code.equalsIgnoreCase("7071")))) {
            pendingRequests.poll();
            dismissLoading();
            if ((!isFirstLoad) && (!contentType.equalsIgnoreCase("3"))) {
                if (tabFlag == 0) {
                    pageIndicator.setCurrentPage(loadedPage);
                    currentChapterPage = loadedPage;
                    updatePageIndicator();
                }

            }

            // For "7071", an ErrorDialog with a retry callback for this response type is shown,
            // unless ErrorDialog.dismissDialogs returns true. For "-1", a network toast is shown
            // only when toasts are enabled.
            if (code.equalsIgnoreCase("7071") && (!ErrorDialog.dismissDialogs(context))) {
                new ErrorDialog(context).handleError(code,
                        new ResponseCallback(this, type));
            } else if (code.equalsIgnoreCase("-1") && showErrorToast) {
                ToastUtil.showToastWithDuration(context, context
                        .getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
            }
        } else if ((null != code) && (code.equals("-2"))) {
            dismissLoading();
            pendingRequests.poll();
            if (showErrorToast) {
                ToastUtil.showToastWithDuration(context, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT);
            }
        } else if (type == 67) {
            if (!code.equalsIgnoreCase("0")) {
                pendingRequests.poll();
                dismissLoading();
                // The page rollback runs whenever the toast doesn't: after the first load, or on a
                // first load with toasts turned off.
                if (isFirstLoad && showErrorToast) {
                    ToastUtil.showToastWithDuration(context,
                            ErrorMessages.getMessage(code), Toast.LENGTH_SHORT);
                } else {

                    pageIndicator.setCurrentPage(loadedPage);
                    currentChapterPage = loadedPage;
                    updatePageIndicator();
                }
                return true;
            }
            // Responses are paired with requests in FIFO order, which assumes they arrive in
            // request order. If pages 2 and 3 are requested quickly, the queue is [id_2, id_3] and
            // the current page is 3: the first response takes id_2, doesn't match, and is ignored;
            // the second takes id_3 and is applied.
            String page = pendingRequests.poll();
            if ((null != page) && (page.equalsIgnoreCase(contentId + "_" + currentChapterPage))) {
                updatePageIndicator();
                chapterListRsp = (ChapterListRsp) data;
                if (null == chapterListRsp) {
                    dismissLoading();
                    new ErrorDialog(context).showErrorToast();
                } else {
                    if (this.authorName == null) {
                        // authorName is filled from getBookStatus only while it is still null, so
                        // an existing value is kept.
                        this.authorName = chapterListRsp.getBookStatus();
                    }
                    // Ceiling of chapter count / 100: 250 chapters gives 2 pages plus 1 for the
                    // remainder, so 3.
                    pageCount = chapterListRsp.getChapterCount()
                            / 100;
                    if (chapterListRsp.getChapterCount()
                            % 100 != 0) {
                        pageCount++;
                    }
                    cachedPageCount = pageCount;
                    updateView();

                    // Recorded before the rebuild, so any later failure moves back to this page.
                    loadedPage = currentChapterPage;

                    reloadChapterList();

                    // Selects the previously selected chapter again in the rebuilt list, and
                    // records it as the last selection.
                    if (selectedChapterId != null) {
                        String tempString = selectedChapterId;
                        selectedChapterId = tempString;
                        lastSelectedChapterId = tempString;
                        if (chapterListLayout != null) {
                            chapterListLayout.selectChapter(tempString);
                        }
                    }

                    dismissLoading();

                    // From now on updateView reuses cachedPageCount, and failed chapter responses
                    // move the page back instead of showing a toast.
                    isFirstLoad = false;
                    isDataReady = true;
                }
            } else {
                // ignore
                dismissLoading();
            }
        } else if ((type == 68)
                && (code != null)
                && (code.equals("0") || code.equals("9009"))) {
            ResponseData respondData = (ResponseData) data;
            dismissLoading();

            bookMarks = recentlyReadManager.parseBookmarks(respondData);
            if (tabFlag == 1) {
                // When parsing gives null, an adapter is either created with the null list or
                // cleared, and the empty-bookmark image is shown.
                if (null == bookMarks) {
                    if (null == bookmarkAdapter) {
                        bookmarkAdapter = new ChapterBookmarkAdapter(context,
                                bookMarks, contentType);
                        bookmarkList.setAdapter(bookmarkAdapter);
                    } else {
                        bookmarkAdapter.clear();
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                    showEmptyBookmark();
                } else {
                    // updateView runs first so the page count reflects the new bookmark records.
                    updateView();
                    if (null == bookmarkAdapter) {
                        bookmarkAdapter = new ChapterBookmarkAdapter(context,
                                bookMarks, contentType);
                        bookmarkList.setAdapter(bookmarkAdapter);
                    } else {
                        bookmarkAdapter.setData(bookMarks);
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                    hideEmptyBookmark();
                }
            }
            CallInfo callInfo = new CallInfo("Service", StatusCodes.code17
                    + (StatusCodes.timeoutShort + 5));
            String msg = "ChapterListView handleResult() GET_CONTENTBOOKMARK entered: mTabFlag =" + tabFlag
                    + " mBookMarks.size() = " + (bookMarks == null ? 0 : bookMarks.size());
            TrackLogHelper.getInstance().logDebug(context, callInfo, msg);
        }

        // Every path returns true, including ignored and failed responses.
        return true;
    }

    // Enables the previous/next page buttons according to the current page.
    protected final void updatePageIndicator() {
        if (null != pageIndicator && tabFlag == 0) {
            if (currentChapterPage <= 1) {
                pageIndicator.setButtonsEnabled(false, true);
            } else if (currentChapterPage == pageCount) {
                pageIndicator.setButtonsEnabled(true, false);
            } else {
                pageIndicator.setButtonsEnabled(true, true);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed here; the activity is told only when this view also saw
        // the matching key down. The context must be a ChapterListActivity.
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
                backKeyPressed = false;
                ((ChapterListActivity) context).onBackKeyReleased();
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key down only sets the flag and is consumed; the work happens on key up.
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backKeyPressed = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    final void requestChapters() {
        // With no connection, nothing is requested and no key is queued; any loading dialog is
        // closed and the message for "-2" is shown if toasts are enabled.
        if (!NetworkManager.getInstance().isConnected()) {
            dismissLoading();
            if (showErrorToast) {
                ToastUtil.showToastWithDuration(context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT);
            }
        } else {
            if (showErrorToast) {
                if (contentType != null && (contentType.equalsIgnoreCase("2") || contentType.equalsIgnoreCase("6"))) {
                    showLoading();
                } else {
                    showLoading();
                }
            }
            // Pages below 2, including 0 or negative values, all request the first page with start
            // -1 and queue the key "contentId_1". Page 4 sends start 301 and queues "contentId_4".
            if (currentChapterPage < 2) {
                startChapterNum = -1;
                sendChapterListRequest();
                pendingRequests.add(contentId + "_1");
            } else {
                startChapterNum = (currentChapterPage - 1) * 100 + 1;
                sendChapterListRequest();
                pendingRequests.add(contentId + "_" + currentChapterPage);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            event.getAction();
        }
        // A back key press closes the loading dialog before normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissLoading();
        }
        return super.dispatchKeyEvent(event);
    }

    // Requests one page of 100 chapters starting at startChapterNum.
    private void sendChapterListRequest() {
        // When there is no presenter, nothing is sent and isRequesting keeps its previous value.
        // The request always asks for 100 chapters from startChapterNum.
        if (presenter != null) {
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putInt("start", startChapterNum);
            bundle.putInt("count", 100);
            presenter.sendRequest(bundle);
            isRequesting = true;
        }
    }

    protected final void showEmptyBookmark() {
        // The image is decoded only when missing or recycled, so a cached bitmap is reused even if
        // the orientation changed since it was decoded.
        if ((null == emptyBitmap) || emptyBitmap.isRecycled()) {
            try {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // decodeResourceCompressed receives 2 on screens narrower than 480 and 1
                    // otherwise, for both the portrait and landscape images.
                    if (ErrorMessages.getScreenWidth() < 480) {
                        emptyBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark,
                                        2);
                    } else {
                        emptyBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark,
                                        1);
                    }
                } else {
                    if (ErrorMessages.getScreenWidth() < 480) {
                        emptyBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark_land,
                                        2);
                    } else {
                        emptyBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark_land,
                                        1);
                    }
                }
            } catch (Exception e) {
                // If decoding fails, the error is printed and the image stays hidden because
                // emptyBitmap is still null.
                e.printStackTrace();
            }
        }

        if (null != emptyBitmap) {
            // Replaces the flag's initial params so the image fills and centers in its parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bookmarkFlag.setLayoutParams(params);
            bookmarkFlag.setImageBitmap(emptyBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
    }

    protected final void hideEmptyBookmark() {
        // The ImageView is cleared before recycling, so it never holds a recycled bitmap.
        bookmarkFlag.setImageBitmap(null);
        if ((null != emptyBitmap) && (false == emptyBitmap.isRecycled())) {
            emptyBitmap.recycle();
            emptyBitmap = null;
        }
        bookmarkFlag.setVisibility(View.GONE);

    }

    // The download bar is only shown on the chapter list tab (0).
    protected final void setDownloadBarForTab(int tab) {
        // A null bar, which is possible before initViews, is ignored.
        if (null != downloadBar) {
            if (tab != 0) {
                downloadBar.setVisibility(View.GONE);
            } else {
                downloadBar.setVisibility(View.VISIBLE);
            }
        }
    }

	final List queryDownloadedContents() {
		// Queries this content's download records of type "3". An empty result becomes null, so
		// callers only need to check for null.
		List results = DownloadFascicleDao.getInstance().queryDownloads("download.content_id = ? AND download.type = ?", new String[] { contentId, "3" }, null, false);
		if ((results == null) || (results.size() == 0))
			return null;
		else
			return results;
	}

    /**
     * Both chapter-state helpers pass straight to chapterListLayout and need it to be present.
     */
    protected final void setChapterDownloadState(final String chapterId, final boolean isDown) {
        chapterListLayout.setChapterDownloadState(chapterId, isDown);
    }

    final void markChapterDownloaded(String chapterId) {
        chapterListLayout.markChapterDownloaded(chapterId);
    }
    
    /**
     * For each adapter position, builds a row with getView(i, null, null) and skips rows whose
     * download checkbox is missing or not visible. Visible boxes are set, and checkedItems is
     * updated by position: added when checking, removed when unchecking. Skipped rows keep any
     * existing checkedItems entry. notifyDataSetChanged then redraws the list from the adapter.
     */
    private void setAllChaptersChecked(boolean isChecked) {
        if (null != chapterListLayout.chapterAdapter) {
            int size = chapterListLayout.chapterAdapter.getCount();
            for (int i = 0; i < size; i++) {
                View child = chapterListLayout.chapterAdapter.getView(i, null, null);
                CheckBox downloadCheckBox = (CheckBox) child.findViewById(R.id.chapter_checkbox_download_status);
                if (null == downloadCheckBox) {
                    continue;
                }
                if (downloadCheckBox.getVisibility() != View.VISIBLE) {
                    continue;
                }
                downloadCheckBox.setChecked(isChecked);
                if (isChecked) {
                    chapterListLayout.checkedItems.put(i, isChecked);
                } else {
                    chapterListLayout.checkedItems.delete(i);
                }
            }
            chapterListLayout.chapterAdapter.notifyDataSetChanged();
        }
    }

	/*
	 * Marks the chapters of this content whose downloaded file exists.
	 */
	protected final ArrayList filterDownloadedChapters(ArrayList chapterList) {
		// Locks a chapter only when a record of this content matches its id and the record's local
		// file still exists, so records whose file was deleted leave the chapter unlocked. Each
		// record stops at its first matching chapter. The list is changed in place and the same
		// list is returned.
		List<DownloadItem> downloadItems = queryDownloadedContents();
		if (downloadItems != null && downloadItems.size() != 0) {
			for (int i = 0; i < downloadItems.size(); i++) {
				DownloadItem item = downloadItems.get(i);
				if (!item.contentId.equals(contentId))
					continue;
				for (int j = 0; j < chapterList.size(); j++) {
					if (item.chapterId.equals(((ChapterListRsp_ChapterInfo) chapterList.get(j)).getId())
							&& (new File(item.localPath)).exists()) {
						((ChapterListRsp_ChapterInfo) chapterList.get(j)).lock();
						break;
					}
				}

			}

		}
		return chapterList;
	}

    // Starts downloading the queued chapters that have no download record yet.
    static void downloadSelectedChapters(ChapterListView view) {
        // With no connection, only a toast is shown and the queue is left unchanged.
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToastResource(view.context, R.string.network_error_hint, Toast.LENGTH_SHORT);
        } else {
            Vector queuedChapters = view.downloadQueue.getModels();
            List downloadItems = view.queryDownloadedContents();
            // Chapters that already have a download record for this content are removed through
            // the iterator of the vector returned by getModels.
            if (downloadItems != null && queuedChapters != null && queuedChapters.size() != 0) {
                for (int i = 0; i < downloadItems.size(); i++) {
                    DownloadItem item = (DownloadItem) downloadItems.get(i);
                    if (item.contentId.equals(view.contentId)) {
                        Iterator iterator = queuedChapters.iterator();
                        while (iterator.hasNext()) {
                            DownloadChapterItem chapter = (DownloadChapterItem) iterator.next();
                            if (item.chapterId.equals(chapter.chapterId)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // If every queued chapter was removed as already downloaded, or none was selected, the
            // no-selection toast is shown instead.
            if (queuedChapters != null && queuedChapters.size() != 0) {
                ArrayList downloads = new ArrayList<>();
                for (int i = 0; i < queuedChapters.size(); i++) {
                    // Chapters whose size is exactly "0KB" (case-insensitive) are skipped and
                    // counted. The others become request entries with an empty catalogId.
                    if (((DownloadChapterItem) queuedChapters.get(i)).size.equalsIgnoreCase("0KB")) {
                        view.skippedCount++;
                        view.emptySizeCount++;
                    } else {
                        view.queuedCount++;
                        HashMap map = new HashMap<>();
                        map.put("contentID", view.contentId);
                        map.put("authorName", ((DownloadChapterItem) queuedChapters.get(i)).authorName);
                        map.put("catalogId", "");
                        map.put("contentName", ((DownloadChapterItem) queuedChapters.get(i)).contentName);
                        map.put("bigLogo", ((DownloadChapterItem) queuedChapters.get(i)).bigLogo);
                        map.put("chargeMode", ((DownloadChapterItem) queuedChapters.get(i)).chargeMode);
                        map.put("contentType", view.contentType);
                        map.put("chapterID", ((DownloadChapterItem) queuedChapters.get(i)).chapterId);
                        map.put("chapterName", ((DownloadChapterItem) queuedChapters.get(i)).chapterName);
                        downloads.add(DownloadContentController.buildContentData(map, 1));
                    }
                    // Checked after each chapter, using counters this method never resets.
                    // Starting from zero with [0KB, normal, 0KB]: after the first, 1 ≠ 3; after
                    // the second, 1 ≠ 2; after the third, 2 = 3 - 1 and emptySizeCount is 2, so
                    // the toast reports 2.
                    if (view.skippedCount == queuedChapters.size() - view.queuedCount && view.emptySizeCount > 0) {
                        ToastUtil.showToastWithDuration(view.context,
                                view.context.getString(R.string.add_book) + view.emptySizeCount
                                + view.context.getString(R.string.book_downloading_list), Toast.LENGTH_SHORT);
                    }
                }
                // All entries go to the download controller in one bundle, with download type 3.
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", downloads);
                bundle.putInt("DownloadType", 3);
                DownloadContentController.getInstance(view.context).startRequest(bundle);
            } else {
                ToastUtil.showToastResource(view.context, R.string.chapterlist_download_no_selected, Toast.LENGTH_SHORT);
            }
        }
    }
    
}
