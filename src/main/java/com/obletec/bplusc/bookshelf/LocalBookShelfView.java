/*
 * Builds and runs the local bookshelf screen, a ListView fed by BookShelfListViewAdapter. The
 * list's header holds the optional recently-read block and a divider, and an optional footer holds
 * an empty-shelf image. refreshData pulls the items from the ItemSource and indexes items of
 * status 3 by contentId in bookItemMap, so onDownloadProgress can patch one item in place instead
 * of reloading everything. onItemClick branches on item type and status to open a folder, a reader
 * or a web page, or to pause or resume a download. Items whose download state was changed by a
 * click are parked in pendingSaveBooks, and the next refreshData copies their status onto the
 * reloaded items. The constructor registers a DownloadReceiver that onDestroy unregisters, and
 * onDestroy must be the last call, because it nulls most of the fields the other methods read.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;
import com.obletec.bplusc.bookshelf.folder.FolderDetailDialog;
import com.obletec.bplusc.bookshelf.folder.FolderDetailListActivity;
import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.bookshelf.preset.PresetBookDialog;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.BookInfoData;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance backs one shelf screen. Its fields hold the list model (bookItems), a contentId
 * lookup over it, edit-mode state, and the ids of the last book opened by a click, which
 * moveBookToTop reads later.
 */
public final class LocalBookShelfView {
    public CMActivity activity;
    private BookShelfManager bookDataManager;
    /**
     * Supplies the fascicle segments loaded for each book opened by a click. The resume branch of
     * onItemClick reassigns it, and onDestroy sets it to null.
     */
    DownloadFascicleDao bookDatabase;
    private LocalBookShelfUtil bookOperator;
    /**
     * Read only by markTempBookFinished, which does nothing while this is null.
     */
    private DownloadItem tempBook;
    /**
     * refreshData replaces this reference wholesale with the data source's list, so the adapter
     * and the bottom bar must be handed the new list again after each reload. It is null after
     * onDestroy.
     */
    private List<ShelfItem> bookItems;
    /**
     * Maps contentId to shelf items of status 3. refreshData only adds entries, so an entry stays
     * until the same contentId overwrites it or onDestroy clears the map.
     */
    private Map<String, LocalBookItem> bookItemMap;
    private ItemSelectionListener listConfig;
    private BookShelfListViewAdapter adapter;
    public LinearLayout headerLayout;
    private ListView listView;
    private View rootView;
    private ItemSource dataSource;
    public boolean hasNewBooks;
    private BroadcastReceiver downloadReceiver;
    public boolean refreshOnResume;
    private boolean pausedFlag;
    /**
     * Set when a click opens a book and reset to null at the start of every click. moveBookToTop
     * matches on it, and fillBookDetails uses it to choose which store to reload from.
     */
    private String pendingBookId;
    /**
     * chapterIndex of a local-file book opened by the last click, or 0. It is used to match books
     * whose contentId is null.
     */
    private int pendingFileId;
    boolean editMode;
    RecentlyReadBlock recentlyReadBlock;
    private LocalBookShelfBottomBar bottomBar;
    /**
     * Two-int array handed to bookOperator.setItemLocation each time a book is opened from the
     * shelf.
     */
    public int[] positionBuffer;
    private final String logTag;
    /**
     * Static, so it is shared by every instance. onPause clears it, and while it is true onResume
     * skips the automatic refresh.
     */
    public static boolean backgroundFlag;
    private FascicleDownloader bookActionHandler;
    private boolean showEmptyView;
    private ImageView emptyImageView;
    /**
     * Download items whose status a click just changed, matched by their non-null author field.
     * refreshData copies their statuses onto the reloaded items and then empties the list.
     */
    List<DownloadItem> pendingSaveBooks;
    LoadingDialog loadingDialog;
    /**
     * Bookmark synchronizer started by showAccountDialog. onDestroy stops it if it is still
     * referenced.
     */
    LocalBookMarkSynchronizer loadingIndicator;
    LocalBookDetailDialog coverMenuDialog;
    private FolderActionCallback bottomBarCallback;

    private AbsListView.OnScrollListener scrollListener;

    /**
     * Order matters here: the listeners exist before the views that use them, and the header and
     * footer are added to the ListView before reloadList calls setAdapter, which older ListView
     * versions require.
     */
    public LocalBookShelfView(CMActivity activity, ItemSource dataSource, RecentlyReadBlock recentlyReadBlock, ItemSelectionListener listConfig,
            boolean showEmptyView) {
        this.logTag = "BookShelf";
        this.positionBuffer = new int[2];
        this.downloadReceiver = new DownloadReceiver(this);
        this.bottomBarCallback = new ShelfFolderListener(this);
        this.scrollListener = new ShelfScrollListener(this);
        this.activity = activity;
        this.dataSource = dataSource;
        this.recentlyReadBlock = recentlyReadBlock;
        this.listConfig = listConfig;
        this.showEmptyView = showEmptyView;
        AppPrefs.init(this.activity);
        AppPrefs.init(this.activity);
        // bookOperator does the actual opening of readers and records the clicked position.
        this.bookOperator = new LocalBookShelfUtil(this.activity);
        this.bookItems = new ArrayList<ShelfItem>();
        this.bookItemMap = new HashMap<String, LocalBookItem>();
        this.pendingSaveBooks = new ArrayList<DownloadItem>();
        this.bookActionHandler = new FascicleDownloader(this.activity);
        this.bookDatabase = DownloadFascicleDao.getInstance();
        // Inflated with no parent, so rootView takes its final layout parameters only when
        // attachTo adds it to a container.
        this.rootView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.localbookshelf_main, (ViewGroup) null);
        this.rootView.setBackgroundColor(Color.WHITE);
        this.bottomBar = (LocalBookShelfBottomBar) this.rootView.findViewById(R.id.local_bottom_bar_layout);
        this.bottomBar.setFolderCallback(this.bottomBarCallback);
        // The adapter starts with the current list object, but every refresh hands it the newer
        // list through setItems.
        this.adapter = new BookShelfListViewAdapter(this.activity, this.bookItems, listConfig);
        (this.listView = (ListView) this.rootView.findViewById(R.id.local_listview)).setFocusable(false);
        this.listView.setOnScrollListener(this.scrollListener);
        // headerLayout is wrapped in a plain container, and that container becomes the ListView
        // header, so showBookShelf can toggle headerLayout's visibility while the header slot
        // stays in place.
        final LinearLayout headerContainer = new LinearLayout(this.activity);
        (this.headerLayout = new LinearLayout(this.activity)).setOrientation(LinearLayout.VERTICAL);
        this.headerLayout.setBackgroundColor(ThemeResources.getThemeColor(R.color.bookshelf_bg_color));
        // The recently-read block is optional, and every later use of it checks for null.
        if (this.recentlyReadBlock != null) {
            this.headerLayout.addView(this.recentlyReadBlock);
        }
        final ImageView dividerView = new ImageView(this.activity);
        // The divider is one pixel tall and spans the full width below the recently-read block.
        final ViewGroup.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerView.setBackgroundColor(-2368549);
        this.headerLayout.addView((View) dividerView, dividerParams);
        final ViewGroup.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.addView((View) this.headerLayout, headerParams);
        this.listView.addHeaderView((View) headerContainer);
        // Without this footer, emptyImageView stays null and every empty-state toggle skips it.
        if (this.showEmptyView) {
            this.emptyImageView = new ImageView(this.activity);
            final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) this.activity.getResources().getDimension(R.dimen.bookshelf_list_emptyView_width), (int) this.activity.getResources().getDimension(R.dimen.bookshelf_list_emptyView_height));
            // The empty-shelf image is centred in its footer.
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The dimension is read in whole pixels and adds a top offset to the centred image.
            relativeLayoutParams.topMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.bookshelf_list_emptyView_topMargin);
            this.emptyImageView.setLayoutParams(relativeLayoutParams);
            // The image starts hidden. The refresh methods show it only when bookItems is empty.
            this.emptyImageView.setVisibility(View.GONE);
            this.emptyImageView.setImageDrawable(ThemeResources.getDrawable(R.drawable.local_listview_emptyview));
            // Tapping the empty-shelf image is handled by LocalMainClickListener.
            this.emptyImageView.setOnClickListener(new LocalMainClickListener(this));
            final RelativeLayout layout = new RelativeLayout(this.activity);
            layout.addView((View) this.emptyImageView);
            this.listView.addFooterView((View) layout);
        }
        // Loads the first data and attaches the adapter, so the list is populated before the view
        // is attached anywhere.
        this.reloadList();
        final IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
        // The receiver stays registered on the activity until onDestroy unregisters it.
        this.activity.registerReceiver(this.downloadReceiver, filter);
    }
    
    /**
     * Records that a pause happened, so the next onResume knows it is a real return to the screen
     * and not the first resume.
     */
    public final void onPause() {
        this.pausedFlag = true;
        LocalBookShelfView.backgroundFlag = false;
        Logger.error("BookShelf", "onPause");
    }
    
    /**
     * The shelf refreshes on resume only after a pause, outside edit mode, and while
     * backgroundFlag is false. For example, a resume with pausedFlag true, editMode false and
     * backgroundFlag false calls refreshIfVisible. The elapsed time of the method is logged.
     */
    public final void onResume() {
        final Long value = System.currentTimeMillis();
        if (this.pausedFlag) {
            if (!this.editMode && !LocalBookShelfView.backgroundFlag) {
                this.refreshIfVisible();
            }
            // hasNewBooks does not refresh anything here. It only raises refreshOnResume, which is
            // public for callers to act on.
            if (this.hasNewBooks) {
                this.refreshOnResume = true;
            }
        }
        // The flag is cleared in every case, so a second onResume without an intervening onPause
        // does nothing.
        this.pausedFlag = false;
        Logger.info("chenxm_time", "<BookShelf> onResume() currentTimeMillis:" + (System.currentTimeMillis() - value));
    }
    
    /**
     * Tears down the view. Lists and maps are cleared and set to null, the manager is released,
     * the synchronizer is stopped, and the receiver is unregistered. After this call, any method
     * that reads bookItems, adapter or bottomBar would throw.
     */
    public final void onDestroy() {
        if (this.bookItems != null) {
            this.bookItems.clear();
            this.bookItems = null;
        }
        if (this.pendingSaveBooks != null) {
            this.pendingSaveBooks.clear();
            this.pendingSaveBooks = null;
        }
        if (this.bookDataManager != null) {
            this.bookDataManager.release();
            this.bookDataManager = null;
        }
        if (this.bookItemMap != null) {
            this.bookItemMap.clear();
            this.bookItemMap = null;
        }
        if (this.listView != null) {
            // Detaching the adapter stops the ListView from asking it for rows after the list data
            // is cleared.
            this.listView.setAdapter(null);
            this.listView = null;
        }
        this.recentlyReadBlock = null;
        this.bottomBar = null;
        this.adapter = null;
        this.listView = null;
        this.bookOperator = null;
        this.bottomBar = null;
        this.adapter = null;
        this.coverMenuDialog = null;
        this.bookActionHandler = null;
        if (this.loadingIndicator != null) {
            this.loadingIndicator.stop();
            this.loadingIndicator = null;
        }
        this.bookDatabase = null;
        if (this.activity != null) {
            // Android throws IllegalArgumentException when a receiver that is not registered is
            // unregistered, so onDestroy must run only once per instance.
            this.activity.unregisterReceiver(this.downloadReceiver);
        }
        Logger.error("BookShelf", "onDestroy");
    }
    
    /**
     * Adds the shelf's root view to the given container. Android's addView throws
     * IllegalStateException if rootView already has a parent, so this must be called once, or
     * after rootView has been removed.
     */
    public final void attachTo(final ViewGroup viewGroup) {
        viewGroup.addView(this.rootView);
    }
    
    /**
     * Reloads the model only. The adapter is not told, so callers follow this with refreshAdapter
     * or reloadList, as refreshAll and reloadList do.
     */
    public final void refreshData() {
        Logger.info("BookShelf", "refreshData");
        this.bookItems = this.dataSource.getItems();
        for (int size = this.bookItems.size(), i = 0; i < size; ++i) {
            final ShelfItem bookItem = this.bookItems.get(i);
            // The type check and the instanceof check together guard the cast. Only book items of
            // status 3 are indexed for onDownloadProgress.
            if (bookItem.type == 0 && bookItem instanceof LocalBookItem) {
                final LocalBookItem item = (LocalBookItem)bookItem;
                if (item.status == 3) {
                    this.bookItemMap.put(item.bookInfo.contentId, item);
                }
            }
        }
        // Carry the download states changed by clicks over to the reloaded items
        if (this.pendingSaveBooks != null) {
            // For each pending item, the first status-3 shelf item with the same non-null author
            // takes its status, and the search stops there. Example: pending author "a" with a
            // paused status, and shelf authors "b" then "a". The "b" item is skipped, the "a" item
            // gets the paused status, and the loop breaks.
            for (int j = 0; j < this.pendingSaveBooks.size(); ++j) {
                final DownloadItem pendingBook = this.pendingSaveBooks.get(j);
                for (int k = 0; k < this.bookItems.size(); ++k) {
                    final ShelfItem shelfItem = this.bookItems.get(k);
                    if (shelfItem.type == 0 && shelfItem instanceof LocalBookItem) {
                        final LocalBookItem localBookItem = (LocalBookItem)shelfItem;
                        if (localBookItem.status == 3) {
                            final DownloadItem bookInfo = localBookItem.bookInfo;
                            if (pendingBook.author != null && pendingBook.author.equals(bookInfo.author)) {
                                bookInfo.status = pendingBook.status;
                                break;
                            }
                        }
                    }
                }
            }
            // Cleared so that each click-made status change is carried over to one reload only.
            this.pendingSaveBooks.clear();
        }
        // In edit mode the bottom bar must be rebound, because bookItems now points at a new list.
        if (this.editMode) {
            this.bottomBar.bindItems(this.bookItems);
        }
    }
    
    // Moves the book that was opened last to the top of the shelf
    public final void moveBookToTop() {
        // Does nothing unless LocalMainActivity is live. A book matches when its contentId equals
        // pendingBookId, or when its contentId is null and its chapterIndex equals pendingFileId.
        // Only the first match is reloaded and moved to index 0. Example: [A, B, C] with C
        // matching becomes [C, A, B].
        if (LocalMainActivity.getInstance() == null) {
            return;
        }
        this.bottomBar.setVisibility(View.GONE);
        if (this.recentlyReadBlock != null) {
            this.recentlyReadBlock.refresh();
        }
        for (int size = this.bookItems.size(), i = 0; i < size; ++i) {
            final ShelfItem bookItem = this.bookItems.get(i);
            if (bookItem.type == 0 && bookItem instanceof LocalBookItem) {
                final LocalBookItem localBookItem = (LocalBookItem)bookItem;
                if (localBookItem.bookInfo.contentId != null && localBookItem.bookInfo.contentId.equals(this.pendingBookId)
                        || localBookItem.bookInfo.contentId == null && localBookItem.bookInfo.chapterIndex == this.pendingFileId) {
                    // Items that are not status 3 move as soon as they match. Status-3 items move
                    // only when their download state is DOWNLOAD_FINISH, so a matching but
                    // unfinished download keeps its place.
                    if (localBookItem.status != 3) {
                        this.fillBookDetails(localBookItem);
                        this.bookItems.remove(i);
                        this.bookItems.add(0, localBookItem);
                        break;
                    }
                    if (localBookItem.bookInfo.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                        this.fillBookDetails(localBookItem);
                        this.bookItems.remove(i);
                        this.bookItems.add(0, localBookItem);
                        break;
                    }
                }
            }
        }
        // refreshAdapter, not refreshAll, is used so that the reordered list is shown. refreshData
        // would replace it with the data source's order.
        this.refreshAdapter();
    }

	/**
	 * Refreshes the moved item's data. With a pendingBookId, a bookmark that has an authorName has
	 * several of its fields copied onto the existing bookInfo and isSteal set to 0. Otherwise the
	 * bookInfo is replaced by the stored download record, if one exists. Without a pendingBookId,
	 * the item is replaced by the download looked up with pendingFileId.
	 */
	private void fillBookDetails(final LocalBookItem localBookItem) {
		if (this.pendingBookId != null) {
		    final BookInfoData bookmark = ShelfBookmarkDao.getInstance().getBookmark(this.pendingBookId);
		    if (bookmark.authorName != null) {
		        localBookItem.bookInfo.chapterId = bookmark.summary;
		        localBookItem.bookInfo.title = bookmark.publisher;
		        localBookItem.bookInfo.position = bookmark.chargeType;
		        localBookItem.bookInfo.filePath = bookmark.bookName;
		        localBookItem.bookInfo.isSteal = 0;
		        localBookItem.bookInfo.isUpdate = bookmark.version;
		    }
		    else {
		        final DownloadItem download = DownloadFascicleDao.getInstance().getDownload(this.pendingBookId);
		        if (download != null) {
		            localBookItem.bookInfo = download;
		        }
		    }
		}
		else {
		    localBookItem.bookInfo = DownloadFascicleDao.getInstance().getDownloadById(this.pendingFileId);
		}
	}
    
    /**
     * Reloads the model and redraws it with the existing adapter.
     */
    public final void refreshAll() {
        this.refreshData();
        this.refreshAdapter();
    }
    
    /**
     * Like refreshAll, but calls setAdapter again instead of notifyDataSetChanged. The constructor
     * uses it for the first attach.
     */
    public final void reloadList() {
        this.refreshData();
        if (this.adapter != null) {
            this.adapter.setItems(this.bookItems, this.editMode);
            this.listView.setAdapter(this.adapter);
            // Visibility rule shared by the three refresh methods: the recently-read block is
            // shown, then hidden again only when the shelf is empty and the block reports itself
            // empty. The empty image is visible exactly when the shelf is empty.
            if (this.recentlyReadBlock != null) {
                this.recentlyReadBlock.setVisibility(View.VISIBLE);
            }
            // Example: zero shelf items and a non-empty recently-read block. The empty image shows
            // and the block stays visible.
            if (this.bookItems.size() == 0) {
                if (this.emptyImageView != null) {
                    this.emptyImageView.setVisibility(View.VISIBLE);
                }
                if (this.recentlyReadBlock != null && this.recentlyReadBlock.isEmpty()) {
                    this.recentlyReadBlock.setVisibility(View.GONE);
                }
            }
            else if (this.emptyImageView != null) {
                this.emptyImageView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Redraws the current bookItems without reloading them, so in-memory changes such as the
     * reorder in moveBookToTop survive.
     */
    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.setItems(this.bookItems, this.editMode);
            this.adapter.notifyDataSetChanged();
            if (this.recentlyReadBlock != null) {
                this.recentlyReadBlock.setVisibility(View.VISIBLE);
            }
            if (this.bookItems.size() == 0) {
                if (this.emptyImageView != null) {
                    this.emptyImageView.setVisibility(View.VISIBLE);
                }
                if (this.recentlyReadBlock != null && this.recentlyReadBlock.isEmpty()) {
                    this.recentlyReadBlock.setVisibility(View.GONE);
                }
            }
            else if (this.emptyImageView != null) {
                this.emptyImageView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Same as refreshAdapter, but also scrolls to position 0, which is the header row.
     */
    public final void refreshAdapterAndScrollTop() {
        if (this.adapter != null) {
            this.adapter.setItems(this.bookItems, this.editMode);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(0);
            if (this.recentlyReadBlock != null) {
                this.recentlyReadBlock.setVisibility(View.VISIBLE);
            }
            if (this.bookItems.size() == 0) {
                if (this.emptyImageView != null) {
                    this.emptyImageView.setVisibility(View.VISIBLE);
                }
                if (this.recentlyReadBlock != null && this.recentlyReadBlock.isEmpty()) {
                    this.recentlyReadBlock.setVisibility(View.GONE);
                }
            }
            else if (this.emptyImageView != null) {
                this.emptyImageView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Leaves edit mode, which already triggers a full refresh, then restores the header and the
     * main activity's navigation, title and eye-protection views. LocalMainActivity.getInstance()
     * must be non-null here.
     */
    public final void resetBookshelf() {
        this.exitEditMode();
        this.showBookShelf();
        LocalMainActivity.getInstance().showBottomNavigation();
        LocalMainActivity.getInstance().showBookshelfTitle();
        LocalMainActivity.getInstance().showEyeProtection();
        if (this.recentlyReadBlock != null) {
            this.recentlyReadBlock.refresh();
        }
    }
    
    /**
     * editMode is set before refreshAdapter so the adapter receives true. The bottom bar is bound
     * to the current list, but its visibility is not changed here.
     */
    public final void enterEditMode() {
        this.editMode = true;
        this.bottomBar.bindItems(this.bookItems);
        this.refreshAdapter();
    }
    
    /**
     * Bar cleanup runs only when leaving an active edit mode, but refreshAll runs on every call.
     */
    public final void exitEditMode() {
        if (this.editMode) {
            this.editMode = false;
            this.bottomBar.setVisibility(View.GONE);
            this.bottomBar.reset();
        }
        this.refreshAll();
    }
    
    /**
     * Same guard and header handling as moveBookToTop, but it fully reloads from the data source
     * instead of reordering.
     */
    public final void refreshIfVisible() {
        if (LocalMainActivity.getInstance() == null) {
            return;
        }
        this.bottomBar.setVisibility(View.GONE);
        if (this.recentlyReadBlock != null) {
            this.recentlyReadBlock.refresh();
        }
        this.refreshAll();
    }
    
    /**
     * Analytics event with the shelf activity as context.
     */
    private void recordEvent(final String eventId, final String eventParam) {
        TrackHelper.getInstance();
        TrackHelper.onEvent(this.activity, eventId, eventParam);
    }
    
    /**
     * Dispatches a tap. Type 4 is ignored. Types 2 and 3 go through IntentDispatcher, and type 1
     * opens the folder screen. Type 0 items toggle selection in edit mode, or else open or
     * download the book.
     */
    public final void onItemClick(final ShelfItem shelfItem, final int position) {
        // Cleared first, so moveBookToTop later matches only a book opened by this click and never
        // a book from an earlier one.
        this.pendingBookId = null;
        this.pendingFileId = 0;
        if (shelfItem.type == 4) {
            return;
        }
        // The web page opens in dispatch mode 1 when the network is connected. Otherwise the same
        // intent goes to the login-failed dialog.
        if (shelfItem.type == 2) {
            final Intent intent = new Intent(this.activity, CommonWebPage.class);
            intent.putExtra("URL", "http://wap.reader.example/rbc/p/huiyuan.jsp?vt=3");
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            if (NetworkManager.getInstance().isConnected()) {
                IntentDispatcher.getInstance().handleIntentWithMode(intent, 1);
                return;
            }
            IntentDispatcher.getInstance().showLoginFailedDialog(this.activity, intent);
            return;
        }
        else if (shelfItem.type == 3) {
            // Records the event, then hands dispatch mode 6 to IntentDispatcher with no intent.
            this.recordEvent("bs_click_strollBooS", "");
            new Intent(this.activity, LocalMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            IntentDispatcher.getInstance().handleIntentWithMode(null, 6);
            return;
        }
        if (shelfItem.type == 1) {
            final FolderItem folderItem = (FolderItem)shelfItem;
            final Intent intent = new Intent(this.activity, FolderDetailListActivity.class);
            // The folder record's contentId and contentType are passed as the folder id and the
            // folder name.
            intent.putExtra("FolderID", folderItem.folderRecord.contentId);
            intent.putExtra("FolderName", folderItem.folderRecord.contentType);
            this.activity.startActivity(intent);
            return;
        }
        // In edit mode only visible type-0 items flip their checked state, and the bottom bar
        // recounts the selection. Invisible items fall into the else branch and are ignored there
        // too, since it also requires visible.
        if (shelfItem.visible && this.editMode) {
            if (shelfItem.type == 0) {
                if (shelfItem.checked) {
                    shelfItem.checked = false;
                }
                else {
                    shelfItem.checked = true;
                }
                this.bottomBar.updateSelection();
                this.adapter.notifyDataSetChanged();
            }
        }
        else {
            if (shelfItem.visible && shelfItem.type == 0) {
                final LocalBookItem localBookItem = (LocalBookItem)shelfItem;
                final DownloadItem bookInfo = localBookItem.bookInfo;
                // From here on a book is being opened. Its segments are reloaded from the database
                // before the branch is chosen, and the clicked position is handed to bookOperator.
                this.pendingBookId = bookInfo.contentId;
                this.bookOperator.setItemLocation(this.positionBuffer);
                bookInfo.segments = this.bookDatabase.getFascicles(bookInfo.contentId);
                this.bookOperator.setClickedPosition(position);
                // Books of content type "2", "5" or "6" with status 3 open the fascicle list,
                // passing the whole DownloadItem as an extra.
                if ((bookInfo.contentType.equals("2") || bookInfo.contentType.equals("5") || bookInfo.contentType.equals("6")) && localBookItem.status == 3) {
                    final Intent intent = new Intent(this.activity, FascicleActivity.class);
                    intent.putExtra("DownloadData", bookInfo);
                    this.activity.startActivity(intent);
                }
                else if (BookFileUtils.isLocalFileType(bookInfo.contentType)) {
                    // Local files are remembered by chapterIndex, because moveBookToTop falls back
                    // to chapterIndex when contentId is null.
                    this.pendingFileId = bookInfo.chapterIndex;
                    this.bookOperator.startLocalReader(bookInfo);
                }
                else if (localBookItem.status == 1) {
                    this.bookOperator.openBook(bookInfo);
                }
                else if (localBookItem.status == 2) {
                    // Online books open when the network is connected, or when the current chapter
                    // is already cached. Otherwise only a toast is shown.
                    if (NetworkManager.getInstance().isConnected()) {
                        this.bookOperator.startOnlineReader(bookInfo);
                    }
                    else if (ChapterCache.isChapterCached(bookInfo.contentType, bookInfo.contentId, bookInfo.chapterId)) {
                        this.bookOperator.startOnlineReader(bookInfo);
                    }
                    else {
                        ToastUtil.showToastResource(this.activity, R.string.network_error_hint, Toast.LENGTH_SHORT);
                    }
                }
                else {
                    // status stores a DownloadState ordinal, so it must lie within
                    // DownloadState.values() or this throws ArrayIndexOutOfBoundsException.
                    final DownloadState downloadState = DownloadState.values()[bookInfo.status];
                    if (downloadState == DownloadState.DOWNLOAD_FINISH) {
                        // A zipped download is unpacked before it is opened
                        if (bookInfo.localPath != null && bookInfo.localPath.endsWith(".zip")) {
                            bookInfo.localPath = LocalBookShelfUtil.unzipFile(bookInfo.localPath);
                            // The unzipped path is saved back through BookShelfManager, so the
                            // next open finds the unpacked file directly.
                            BookShelfManager.getInstance(this.activity).updateDocument(bookInfo);
                        }
                        // A result of -1 shows a dialog whose positive button, through
                        // DownloadClickListener, offers to download the book again.
                        if (this.bookOperator.startDownloadReader(bookInfo) == -1) {
                            final View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.bookstore_dialog, (ViewGroup)null);
                            final TextView titleView = (TextView)dialogView.findViewById(R.id.TitleText);
                            titleView.setText(R.string.book_reader_exit_remind);
                            final TextView messageView = (TextView)dialogView.findViewById(R.id.DialogText);
                            messageView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
                            final RelativeLayout checkboxLayout = (RelativeLayout)dialogView.findViewById(R.id.DialogLinearLayout_checkbox);
                            messageView.setText(this.activity.getResources().getString(R.string.download_complete_file_lost_alert_msg));
                            checkboxLayout.setVisibility(View.GONE);
                            final ReaderDialog readerDialog = new ReaderDialog(this.activity, 2);
                            readerDialog.addContentView(dialogView).setPositiveButton(R.string.button_download, new DownloadClickListener(this, readerDialog, bookInfo)).setNegativeButton(R.string.button_cancel, new DownloadCancelClickListener(this, readerDialog));
                            readerDialog.show();
                        }
                    }
                    else if (localBookItem.status == 6) {
                        PresetBookDialog.newInstance(bookInfo).show(this.activity.getSupportFragmentManager(), "preset");
                    }
                    else if (localBookItem.bookInfo.localPath == null && localBookItem.bookInfo.author == null && localBookItem.bookInfo.hasOccurredPause) {
                        localBookItem.bookInfo.hasOccurredPause = false;
                        final ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
                        list.add(localBookItem.bookInfo);
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("datas", list);
                        bundle.putString("contentType", "1");
                        // DownloadType 2 is used when segments exist, 1 otherwise. A first segment
                        // whose contentId is "99999" empties the segments but still sends type 2.
                        if (localBookItem.bookInfo.segments.size() > 0) {
                            new DownloadRecord();
                            final DownloadRecord downloadRecord = localBookItem.bookInfo.segments.get(0);
                            if (downloadRecord.contentId != null && downloadRecord.contentId.equals("99999")) {
                                localBookItem.bookInfo.segments.clear();
                            }
                            bundle.putInt("DownloadType", 2);
                        }
                        else {
                            bundle.putInt("DownloadType", 1);
                        }
                        DownloadContentController.getInstance(HttpUtils.getContext()).startRequest(bundle);
                    }
                    else {
                        // Offline clicks only get a toast, logged-in users go through the state
                        // switch, and others get the login-failed dialog. After any of these, the
                        // item is recorded in pendingSaveBooks unless it is already there.
                        AppPrefs.init(this.activity);
                        if (!NetworkManager.getInstance().isConnected()) {
                            ToastUtil.showToastResource(this.activity, R.string.network_error_hint, Toast.LENGTH_LONG);
                        }
                        else if (LoginModel.isLoggedIn()) {
                            switch (downloadState) {
                                case DOWNLOAD_WAIT:
                                case DOWNLOAD_STARTING: {
                                    Logger.error("linzh_2", "onclick event for pause download");
                                    // A waiting or starting download is paused. The status and
                                    // percent are changed locally before the pause request goes
                                    // out, and the list is redrawn.
                                    bookInfo.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
                                    bookInfo.percent = "0.0";
                                    Logger.error("linzh_11", "at BookShelf data total is " + bookInfo.totalBytes);
                                    final DownloadPresenter downloadPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_PAUSE);
                                    final Bundle bundle = new Bundle();
                                    bundle.putString("url", bookInfo.author);
                                    bundle.putSerializable("downloadData", bookInfo);
                                    downloadPresenter.sendRequest(bundle);
                                    this.adapter.notifyDataSetChanged();
                                    break;
                                }
                                case DOWNLOAD_FAIL:
                                case DOWNLOAD_PAUSE: {
                                    // When offline, the click returns early, so the item is not
                                    // added to pendingSaveBooks.
                                    if (!NetworkManager.getInstance().isConnected()) {
                                        NetworkManager.getInstance();
                                        if (NetworkManager.shouldShowNetworkHint(this.activity)) {
                                            ToastUtil.showToastWithDuration(this.activity, this.activity.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                                        }
                                        DownloadContentController.getInstance(this.activity).fetchLayoutInfo();
                                        return;
                                    }
                                    // Returns when the storage check fails, which also skips
                                    // recording the item as pending.
                                    if (!DownloadContentController.getInstance(this.activity).checkStorageSpace(bookInfo) && bookInfo.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                        return;
                                    }
                                    // A download not ordered cannot be resumed here. Inactive
                                    // accounts get a toast; active ones go through
                                    // FascicleDownloader in mode 0.
                                    if (!bookInfo.ordered) {
                                        if (!LoginModel.isLoggedIn()) {
                                            ToastUtil.showToastWithDuration(this.activity, this.activity.getResources().getString(R.string.can_not_download), Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        this.bookStateChanged(bookInfo, 0);
                                        return;
                                    }
                                    // The shelf copy is marked as starting before the request goes
                                    // out, so the redraw at the end of this case already shows the
                                    // new state.
                                    bookInfo.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                                    bookInfo.percent = "0.0";
                                    final Bundle bundle = new Bundle();
                                    DownloadPresenter downloadPresenter;
                                    // Books of content type "1" are re-read with their fascicles.
                                    // If segments exist, the database copy is sent with
                                    // DOWNLOAD_START_FASCICLE, otherwise the shelf copy is sent
                                    // with DOWNLOAD_START. Either way hasOccurredPause is set on
                                    // the copy that is sent.
                                    if ("1".equals(bookInfo.contentType)) {
                                        this.bookDatabase = DownloadFascicleDao.getInstance();
                                        final DownloadItem downloadWithFascicles = this.bookDatabase.getDownloadWithFascicles(bookInfo.contentId);
                                        if (downloadWithFascicles != null && downloadWithFascicles.segments.size() > 0) {
                                            downloadWithFascicles.status = DownloadState.DOWNLOAD_STARTING.ordinal();
                                            downloadWithFascicles.percent = "0.0";
                                            downloadWithFascicles.hasOccurredPause = true;
                                            downloadPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START_FASCICLE);
                                            bundle.putSerializable("downloadData", downloadWithFascicles);
                                        }
                                        else {
                                            bookInfo.hasOccurredPause = true;
                                            downloadPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START);
                                            bundle.putSerializable("downloadData", bookInfo);
                                        }
                                    }
                                    else {
                                        downloadPresenter = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START);
                                        bundle.putSerializable("downloadData", bookInfo);
                                    }
                                    // The request's "url" key is filled from the author field.
                                    bundle.putString("url", bookInfo.author);
                                    downloadPresenter.sendRequest(bundle);
                                    this.adapter.notifyDataSetChanged();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        else {
                            IntentDispatcher.getInstance().showLoginFailedDialog(this.activity, null);
                        }
                        // isPendingBook also updates the status of a matching entry, so a second
                        // click on the same book keeps a single entry with the newest status.
                        if (!this.isPendingBook(bookInfo)) {
                            this.pendingSaveBooks.add(bookInfo);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * mode is passed unchanged to FascicleDownloader.startDownload. The resume branch passes 0.
     */
    private void bookStateChanged(final DownloadItem downloadItem, final int mode) {
        this.bookActionHandler.startDownload(downloadItem, mode);
    }
    
    /**
     * Scans pendingSaveBooks for an entry with the same non-null author. On a match it copies
     * downloadItem's status into that entry and returns true. Example: entries with authors "x"
     * and "y", and a click on "y" with a paused status. The "y" entry becomes paused and the
     * method returns true.
     */
    boolean isPendingBook(final DownloadItem downloadItem) {
        boolean found = false;
        for (int i = 0; i < this.pendingSaveBooks.size(); ++i) {
            final DownloadItem pending = this.pendingSaveBooks.get(i);
            if (pending.author != null && pending.author.equals(downloadItem.author)) {
                found = true;
                pending.status = downloadItem.status;
                break;
            }
        }
        return found;
    }
    
    /**
     * Every path returns true, so the long press is always consumed. Edit mode, type 4, non-folder
     * types other than 0, and books of status 1 do nothing beyond the analytics event.
     */
    public final boolean onItemLongPress(final ShelfItem shelfItem) {
        this.recordEvent("bs_longPress_cover", "");
        if (this.editMode) {
            return true;
        }
        if (shelfItem.type == 4) {
            return true;
        }
        if (shelfItem.type == 1) {
            final FolderItem folderItem = (FolderItem)shelfItem;
            final FolderDetailDialog folderDetailDialog = new FolderDetailDialog(this.activity, folderItem);
            // The window attributes are changed before show, so the dialog appears at 95% opacity,
            // at the bottom of the screen.
            final WindowManager.LayoutParams attributes = folderDetailDialog.getWindow().getAttributes();
            attributes.dimAmount = 0.25f;
            attributes.alpha = 0.95f;
            final Window window = folderDetailDialog.getWindow();
            window.setAttributes(attributes);
            // The dialog slides up from the bottom with a 25% dim behind it.
            window.setGravity(Gravity.BOTTOM);
            folderDetailDialog.show();
            folderDetailDialog.setCanceledOnTouchOutside(true);
            return true;
        }
        if (shelfItem.type != 0) {
            return true;
        }
        final LocalBookItem localBookItem = (LocalBookItem)shelfItem;
        if (localBookItem.status == 1) {
            return true;
        }
        // A new detail dialog is built on each long press, and the field keeps only the latest
        // one.
        this.coverMenuDialog = null;
        this.coverMenuDialog = new LocalBookDetailDialog(this.activity, localBookItem, new FolderCallbackAdapter(this));
        final Window window = this.coverMenuDialog.getWindow();
        final WindowManager.LayoutParams attributes = this.coverMenuDialog.getWindow().getAttributes();
        attributes.alpha = 0.95f;
        attributes.dimAmount = 0.25f;
        window.setGravity(Gravity.BOTTOM);
        // Applies the dialog's enter and exit animation style.
        window.setWindowAnimations(R.style.mystyle);
        this.coverMenuDialog.getWindow().setAttributes(attributes);
        // FLAG_DIM_BEHIND makes the dimAmount set above take effect.
        this.coverMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.coverMenuDialog.show();
        this.coverMenuDialog.setCanceledOnTouchOutside(true);
        return true;
    }
    
    /**
     * If dismiss throws IllegalArgumentException, the error is ignored and loadingDialog keeps its
     * reference.
     */
    public final void dismissLoading() {
        if (this.loadingDialog != null) {
            try {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
            catch (IllegalArgumentException ex) {}
        }
    }
    
    /**
     * Not cancelable, so the back key cannot close it. Only dismissLoading or hideAccountDialog
     * dismiss it through this field.
     */
    public final void showLoading() {
        (this.loadingDialog = new LoadingDialog(this.activity, false)).setCancelable(false);
        this.loadingDialog.show();
    }
    
    /**
     * Patches one shelf item from a download update. The item is found by contentId in
     * bookItemMap, so only items that were status 3 at the last refreshData can match. The
     * progress, size, status, author, ordered flag and segments are copied, and only that item is
     * redrawn.
     */
    public final void onDownloadProgress(final DownloadItem downloadItem) {
        // Returns early once onDestroy has cleared bookItems, and also while the delete progress is
        // showing.
        if (downloadItem == null || this.bookItems == null || ShelfOperationManager.isProgressShowing()) {
            return;
        }
        final LocalBookItem localBookItem = this.bookItemMap.get(downloadItem.contentId);
        // An update applies only if its chapterId is null or equals the shelf copy's chapterId. That
        // keeps one chapter's progress off another chapter with the same contentId.
        if (localBookItem != null && (downloadItem.chapterId == null || downloadItem.chapterId.equals(localBookItem.bookInfo.chapterId))) {
            Logger.debug("heqy", "update download: " + localBookItem.bookInfo.progress);
            localBookItem.bookInfo.progress = downloadItem.progress;
            localBookItem.bookInfo.totalBytes = downloadItem.totalBytes;
            localBookItem.bookInfo.status = downloadItem.status;
            localBookItem.bookInfo.author = downloadItem.author;
            localBookItem.bookInfo.ordered = downloadItem.ordered;
            localBookItem.bookInfo.segments = downloadItem.segments;
            this.adapter.refreshBook(localBookItem);
        }
        // A status value of 3 forces a full reload and redraw, even when no shelf item matched
        // above.
        if (downloadItem.status == 3) {
            this.refreshData();
            this.refreshAdapter();
        }
    }
    
    public final boolean isEditMode() {
        return this.editMode;
    }
    
    /**
     * Runs only for a logged-in user on a connected network. The loading dialog's cancel goes to
     * ShelfCancelListener, and the bookmark sync is started with mode 2.
     */
    public final void showAccountDialog() {
        if (!LoginModel.isLoggedIn()) {
            return;
        }
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToastResource(this.activity, R.string.network_error_hint, Toast.LENGTH_SHORT);
            return;
        }
        (this.loadingDialog = new LoadingDialog(this.activity, false)).setListener(new ShelfCancelListener(this));
        this.loadingDialog.show();
        (this.loadingIndicator = new LocalBookMarkSynchronizer(this.activity)).startSync(2);
    }
    
    public final void hideAccountDialog() {
        // Acts only while the dialog is showing. The synchronizer reference is dropped without
        // calling stop on it, unlike in onDestroy.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
            this.loadingIndicator = null;
        }
    }
    
    /**
     * Only headerLayout is made visible. The header container stays in the list regardless.
     */
    public final void showBookShelf() {
        this.headerLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Marks tempBook as finished, deletes its document through BookShelfManager, then runs it
     * through onDownloadProgress so the matching shelf item takes the new status and reloads.
     */
    public final void markTempBookFinished() {
        if (this.tempBook != null) {
            this.tempBook.status = DownloadState.DOWNLOAD_FINISH.ordinal();
            BookShelfManager.getInstance(this.activity).deleteDocument(this.tempBook);
            this.onDownloadProgress(this.tempBook);
        }
    }
    
    /**
     * Position 0 is the header row, so this shows the very top of the list.
     */
    public final void scrollToTop() {
        this.listView.setSelection(0);
    }
    
    /**
     * Sums pixel heights: the title bar, the list divider and the InstanceHolder extra, plus the
     * recently-read block's margins, its height and 2 more pixels when the block is visible.
     * Example: a 48 title bar, a hidden block, a 1 divider and an extra of 0 give 49.
     */
    public final int getHeaderHeight() {
        final int titleBarHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.cm_title_bar_height);
        int blockHeight = 0;
        if (this.recentlyReadBlock != null && this.recentlyReadBlock.getVisibility() == View.VISIBLE) {
            blockHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_margin_top) + this.activity.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_height) + this.activity.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_margin_bottom) + 2;
        }
        return blockHeight + 0 + titleBarHeight + 0 + this.activity.getResources().getDimensionPixelSize(R.dimen.local_listview_dividerHeight) + InstanceHolder.instance.getExtraHeight();
    }
    
    /**
     * Screen x of the first visible list child plus the InstanceHolder offset. With no list or no
     * child, the child part is 0.
     */
    public final int getScrollOffsetX() {
        int offsetX = 0;
        if (this.listView != null) {
            final int[] location = new int[2];
            final View child = this.listView.getChildAt(0);
            if (child != null) {
                child.getLocationOnScreen(location);
            }
            offsetX = location[0];
        }
        return offsetX + InstanceHolder.instance.getExtraOffsetX();
    }
    
    /**
     * Counts shelf items only. The header and footer views are not in bookItems.
     */
    public final boolean isEmpty() {
        return this.bookItems.size() == 0;
    }

    /**
     * Removes the first pending entry with the same non-null author. Later duplicates, if any,
     * stay.
     */
    void removePendingBook(final DownloadItem downloadItem) {
        for (int i = 0; i < this.pendingSaveBooks.size(); ++i) {
            final DownloadItem pending = this.pendingSaveBooks.get(i);
            if (pending.author != null && pending.author.equals(downloadItem.author)) {
                this.pendingSaveBooks.remove(i);
                break;
            }
        }
    }
}
