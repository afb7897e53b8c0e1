/*
 * Hosts the local bookshelf screen: it builds a LocalBookShelfView fed by BookShelfDataProvider,
 * tracks download rows from DownloadFascicleDao, and owns the bottom popup menu that the menu key
 * toggles. Helper classes in this package keep a reference to it and read or write its
 * package-private fields directly, such as popupMenu, allDownloading, confirmDialog and the
 * handlers. showMenu recomputes download counts each time the menu opens, so ShelfClickListener
 * knows whether to start or pause all downloads. Lifecycle calls are passed on to the view, and
 * onDestroy releases helpers, unregisters the broadcast receiver and clears the handlers.
 */
package com.obletec.bplusc.bookshelf;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BaseBookShelfView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地书架容器类
 * 
 */
public final class LocalBookShelf extends BaseBookShelfView {

    // 提示菜单项
    private ToolbarMenuConfig popupLayout;
    // 下载所有书籍判断标志
    boolean allDownloading;

    /**
     * The bottom menu overlay; when it is non-null and attached is true it is on screen, and
     * showMenu and the BACK key use that to close it.
     */
    CenterMenuView popupMenu;
    // 窗口管理器
    private WindowManager.LayoutParams popupLayoutParams;
    private WindowManager windowManager;
    // 书籍列表
    List bookItems;
    // 所有的书籍列表
    private List allBookItems;

    // 检查更新
    CheckUpdatePresenter refreshPresenter;
    LoadingDialog confirmDialog;
    // 更新地址
    String updateUrl;
    int shelfCount;

    // 菜单点击事件的监听器
    protected View.OnClickListener menuClickListener = new ShelfClickListener(this); 

    /**
     * Receives update-check results from the CheckUpdatePresenter that ShelfClickListener creates.
     */
    Handler refreshHandler = new LocalBookShelfLoginHandler(this);

    private boolean hasPausedDownload;

    /**
     * Passed to DownloadHelper.downloadWithHandler by BatchDownloadTask for unordered items.
     */
    Handler downloadHandler = new LocalBookShelfProgressHandler(this);

    com.obletec.bplusc.login.LoginCallback loginTask = new LoginPromptTask(this);
    private FullScreenPopup searchHelper;
    /**
     * Written by BatchDownloadTask on its worker thread and read on the UI thread in
     * ShelfClickListener; volatile makes each write visible to the other thread.
     */
    static volatile boolean batchDownloading;

    LoginCallback silentLoginListener = new BookshelfLoginListener(this);

    LoginCallback cloudSyncLoginListener = new CloudSyncLoginListener(this);

    public static String currentShelfTag = null;

    Handler menuHandler = new LocalBookShelfUiHandler(this);

    /**
     * Handed to CloudSyncDialog by LoginPromptTask so the dialog can report its choice.
     */
    Handler loginDialogHandler = new LocalBookShelfHandler(this);

    private int finishedCount;

    public BottomBarListener refreshListener = new ShelfRefreshListener(this);
    private BroadcastReceiver dataChangeReceiver = new LocalBookShelfRefreshReceiver(this);
    public ItemSelectionListener selectionListener;

    /**
     * Rebuilt by each BatchDownloadTask run as the number of ordered download rows.
     */
    int fascicleCount;
    CMActivity activity;

    // 最近阅读
    RecentlyReadBlock recentlyReadBlock;

    int retryCount;

    private final String logTag = "LocalBookShelf";

    LocalBookShelfView shelfBlock;
    public Context context;
    DownloadFascicleDao database;
    BookShelfDataProvider localBookStore;

    /**
     * Opens UpgradeDialog with the given dialog type and whatever URL is currently held in
     * updateUrl.
     */
    static void showUpgradeDialog(LocalBookShelf shelf, int type) {
        Intent intent = new Intent(shelf.activity, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        intent.putExtra("update_url", shelf.updateUrl);
        shelf.activity.startActivity(intent);
    }

    /**
     * Does nothing when no dialog is held or when it is already hidden.
     */
    static void dismissRefreshDialog(LocalBookShelf shelf) {
        if (shelf.confirmDialog != null && shelf.confirmDialog.isShowing()) {
            shelf.confirmDialog.dismiss();
        }
    }

    /**
     * 书架构造函数
     */
    public LocalBookShelf(Context context, SuperAbstractActivity activity) {
        // The activity must be a LocalMainActivity, because it is cast to one below.
        super(activity, activity);
        this.context = context;
        this.activity = activity;
        AppPrefs.init(this.context);
        
        selectionListener = new ShelfItemListenerImpl(this);
        database = DownloadFascicleDao.getInstance();
        AppPrefs.init(this.context);
        localBookStore = new BookShelfDataProvider(this.context);
        searchHelper = new FullScreenPopup();
        if (bookItems == null)
            bookItems = new ArrayList();


        // Splits the download rows: each unfinished item goes into bookItems, and any paused item
        // sets hasPausedDownload; showMenu later rebuilds both from a fresh query.
        allBookItems = loadBookItems();
            for (int i = 0; i < allBookItems.size(); i++) {
                DownloadItem d = (DownloadItem) allBookItems.get(i);
                if (d.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    bookItems.add(d);
                }
                if (d.status == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                    hasPausedDownload = true;
                }
            }

        recentlyReadBlock = (RecentlyReadBlock) LayoutInflater.from(context).inflate(
                R.layout.recently_read_block, null);
        // The view pulls its items through BookListProviderImpl, so it reads from localBookStore
        // rather than from bookItems.
        shelfBlock = new LocalBookShelfView(this.activity, new BookListProviderImpl(
                this), recentlyReadBlock, selectionListener, true);
        
        // 向书架中添加控件
        if (((LocalMainActivity) this.activity).localContainer != null)
            shelfBlock.attachTo(((LocalMainActivity)this.activity).localContainer);

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_bookshelf_broadcast");
        filter.addAction("action_localbookmark_update_datacom.evnoto.client");
        filter.addAction("action_localbookshelf_update_imagecom.evnoto.client");
        filter.addAction("action_memberZoneImage_updatecom.evnoto.client");
        // The receiver stays registered until onDestroy unregisters it, which happens only when
        // context is still non-null there.
        this.context.registerReceiver(dataChangeReceiver, filter);

        // Resets the shared static flag for this new shelf.
        batchDownloading = false;
    }

    @Override
    public final void onResume() {
        Logger.error(logTag, "onResume");

        // 记录进入书架界面事件
        recordEvent("bs_enter", "");
        shelfBlock.onResume();
    }

    @Override
    public final void onPause() {
        shelfBlock.onPause();
        Logger.error(logTag, "onPause");
    }

    @Override
    public final void onDestroy() {
        database = null;
        searchHelper = null;
        refreshListener = null;
        currentShelfTag = null;
        searchHelper = null;
        confirmDialog = null;
        recentlyReadBlock = null;
        if (localBookStore != null) {
            localBookStore.release();
            localBookStore = null;
        }
        if (bookItems != null) {
            bookItems.clear();
            bookItems = null;
        }

        if (shelfBlock != null) {
            shelfBlock.onDestroy();
            shelfBlock = null;
        }
        if (context != null)
            context.unregisterReceiver(dataChangeReceiver);
        if (refreshPresenter != null) {
            refreshPresenter.release();
            refreshPresenter = null;
        }
        // Emptying the four handlers' queues keeps delayed messages from reaching a shelf whose
        // fields are now null.
        refreshHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
        menuHandler.removeCallbacksAndMessages(null);
        loginDialogHandler.removeCallbacksAndMessages(null);
        Logger.error(logTag, "onDestroy");
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down MENU and BACK events are consumed, and they return true even when nothing
        // changed; every other key or action returns false.
        boolean processed = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            recordEvent("bs_click_menu", "");
            if (!shelfBlock.isEditMode()) {
                // showMenu(false) closes the menu if it is already open, so MENU toggles it.
                showMenu(false);
            }
            processed = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In edit mode BACK leaves edit mode and restores the shelf, bottom navigation, title
            // and eye-protection control. Otherwise it closes the open menu, or hands the press to
            // LocalMainActivity when no menu is open.
            if (shelfBlock.isEditMode()) {
                shelfBlock.exitEditMode();
                shelfBlock.showBookShelf();
                LocalMainActivity.getInstance().showBottomNavigation();
                LocalMainActivity.getInstance().showBookshelfTitle();
                LocalMainActivity.getInstance().showEyeProtection();
            } else {
                if (popupMenu != null && popupMenu.attached == true) {
                    popupMenu.dismiss();
                    popupMenu = null;
                } else if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().handleBackExit();
                }
            }
            processed = true;
        }
        return processed;
    }

    public final void addToContainer(ViewGroup container) {
        shelfBlock.attachTo(container);
    }

    public final void startLocalSearch() {
        recordEvent("bs_menu_localSearch", "");
        searchHelper.show(this.context, ((LocalMainActivity) this.activity).getContentView());
    }

    public final LocalBookShelfView getShelfBlock() {
        return this.shelfBlock;
    }

    /**
     * 载入书籍列表
     */
    private List loadBookItems() {
        // Reads every download row except type 3, ordered by chapter_id.
        return this.database.queryDownloads("type <> 3 ", null, "chapter_id", false);
    }

    final void recordEvent(String event, String label) {
        TrackHelper.getInstance();
        TrackHelper.onEvent(context, event, label);
    }

    public final void hideSearch() {
        if (searchHelper != null && isSearchShowing())
            searchHelper.dismiss();
    }

    public final boolean isSearchShowing() {
        return searchHelper != null && searchHelper.isShowing();
    }

    /**
     * 显示菜单
     */
    public final void showMenu(boolean stay) {
        // 编辑模式下不显示下方menu
        if (shelfBlock.isEditMode()) {
            return;
        }
        // A call while the menu is attached closes it instead of rebuilding it.
        if (popupMenu != null && popupMenu.attached == true) {
            popupMenu.dismiss();
            popupMenu = null;
            return;
        } else {
            // Counts are rebuilt from a fresh query each time: finishedCount for finished items,
            // count for content type "7", and hasPausedDownload for any paused or failed item of
            // another type.
            bookItems = loadBookItems();
            int count = 0;
            finishedCount = 0;
            hasPausedDownload = false;
            if (bookItems != null) {
                if (bookItems.size() > 0) {
                    for (int i = 0; i < bookItems.size(); i++) {
                        DownloadItem d = (DownloadItem) bookItems.get(i);
                        // Items whose contentType is "7" go only into count. They never count as
                        // finished or paused.
                        if (!"7".equalsIgnoreCase(d.contentType)) {
                            if (d.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                finishedCount++;
                            }
                            if (d.status == DownloadState.DOWNLOAD_PAUSE.ordinal()
                                    || d.status == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                                hasPausedDownload = true;
                            }
                        } else {
                            count++;
                        }
                    }
                }
            }
            // allDownloading ends up true only when downloads appear to be running, so the
            // download item's click flips it and pauses. For example, 5 items with 2 finished, 1
            // of type "7" and 2 running give 5 - 2 = 3, which is not 1, and nothing is paused, so
            // allDownloading is true. With a paused item, everything finished, or only type "7"
            // items left, it is false and a click starts a batch.
            if (hasPausedDownload || finishedCount == bookItems.size() || (bookItems.size() - finishedCount) == count) {
                ToolbarMenuConfig.downloadAllStarted = true;
                allDownloading = false;
            } else {
                ToolbarMenuConfig.downloadAllStarted = false;
                allDownloading = true;
            }

            if (null != popupMenu) {
                popupMenu = null;
            }

            if (null == popupMenu) {
                popupLayout = new ToolbarMenuConfig();
                if (!AppPrefs.isNightTheme()) {
                    // The night theme loads a different menu configuration.
                    popupLayout.loadMenu(31);
                } else {
                    popupLayout.loadMenu(48);
                }

                popupMenu = new CenterMenuView(context, popupLayout.getIconIds(), popupLayout.getTitleIds(),
                        popupLayout.getActionCodes());
                popupLayout = null;
                // When the menu is reopened with stay true, items 0 and 2 keep their default
                // state. Otherwise item 2 needs a valid login session and item 0 needs at least
                // one item in localBookStore.
                if (!stay) {
                    if (LoginModel.isSessionValid()) {
                        popupMenu.enableItem(2);
                    } else {
                        popupMenu.disableItem(2);
                    }
                    if (localBookStore == null || localBookStore.getItemCount() <= 0) {
                        popupMenu.disableItem(0);
                    } else {
                        popupMenu.enableItem(0);
                    }
                }
                // Item 1 is disabled when nothing is left to download: an empty list, everything
                // finished, or only type "7" items unfinished.
                if (bookItems.size() <= 0 || (finishedCount == bookItems.size()) || (bookItems.size() - finishedCount) == count) {
                    popupMenu.disableItem(1);
                }
                popupMenu.setVisibility(View.VISIBLE);
                windowManager = activity.getWindowManager();

                popupMenu.show(windowManager);
                // The panel spans the width from OrientationUtils.getOrientationSize, wraps its
                // content height and sits at the bottom centre.
                popupLayoutParams = new WindowManager.LayoutParams(OrientationUtils.getOrientationSize(context),
                        WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        135168, PixelFormat.TRANSPARENT);

                popupLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                popupMenu.setItemClickListener(menuClickListener);
            }

            // Adds the menu to the window only when it has no parent yet.
            if (popupMenu.getParent() == null) {
                windowManager.addView(popupMenu, popupLayoutParams);
            }
        }
    }

    /**
     * The cancel listener nulls confirmDialog, so dismissRefreshDialog does nothing after the user
     * cancels.
     */
    final void showRefreshDialog() {
        confirmDialog = new LoadingDialog(activity, false);
        confirmDialog.setListener(new ShelfDialogCancelListener(this));
        confirmDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 121 refreshes the recently-read block; request 15 reloads the shelf list only
        // for result codes 1 or 3.
        if (requestCode == 121) {
            recentlyReadBlock.refresh();
        }
        if (requestCode == 15 && (resultCode == 1 || resultCode == 3)) {
            shelfBlock.reloadList();
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void sendRequest() {
    }
}
