/*
 * Shows the downloaded fascicles of one content and handles the user actions on them. It loads the
 * rows whose content_id matches contentData into a FascicleAdapter. Package-private fields such as
 * adapter, database, handler and longClickPosition are shared with listener classes that carry out
 * the actions. Status broadcasts reach DownloadReceiver, which updates the adapter, and
 * downloadWithHandler results reach DownloadHandler. The menu key or openMenu builds a
 * CenterMenuView; MenuClickListener then launches BatchStartTask or BatchPauseTask threads,
 * guarded by the static isBatchDownloading and isBatchPausing flags. The host context must be a
 * FascicleActivity, because the constructor and other methods cast it to one.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadActions;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fascicle download management view.
 *
 */
public final class FascicleDownloadView extends FrameLayout implements DownloadActions {
    /**
     * Adapter used in list.
     */
    volatile FascicleAdapter adapter;
    /** database */
    DownloadFascicleDao database;
    /** all Package items */
    List downloadItems;
    /** all deleted items */
    List deletedItems;
    /** list view */
    private ListView listView;
    /**　context */
    Context context;
    /**　window manager */
    private WindowManager windowManager;
    /**　menu dialog */
    LoadingDialog menuDialog;
    /** layout inflater */
    private LayoutInflater inflater;
    /**
     * Holds the open menu, or null when none is shown; buildMenu, dispatchKeyEvent and
     * MenuClickListener dismiss it.
     */
    CenterMenuView menuPopup;
    /**
     * Built in buildMenu and used to attach menuPopup to the window when it has no parent.
     */
    private WindowManager.LayoutParams menuLayoutParams;
    private final String typeAll = "2";
    private final String typeBatch="5";
    private final String typeSingle="6";
    /**
     * Reset by BatchStartTask and incremented by DownloadHandler for each unsuccessful result.
     */
    int unorderedCount;
    private final int initialPosition = 0;
    /**
     * MenuClickListener flips this before acting: true after the flip starts a batch, false pauses
     * one. buildMenu sets it to false when something is paused or failed, so the next click starts
     * downloads; otherwise it sets it to true, so the next click pauses.
     */
    public boolean batchDownloadOn;
    /**
     * Static, so the flags are shared by all instances. Worker threads write them and
     * MenuClickListener reads them on click.
     */
    volatile static boolean isBatchDownloading;
    volatile static boolean isBatchPausing;
    private ToolbarMenuConfig menuItems;
    /**
     * Recounted on every buildMenu call.
     */
    private int finishedCount;
    /** inflated content view */
    private View contentView;
    /**
     * Its contentId selects the rows queried and filters incoming broadcasts.
     */
    DownloadItem contentData;
    /**
     * handler for download order results
     */
    Handler handler = new DownloadHandler(this);
    /**
     * Set by checkHasPaused and DownloadReceiver; buildMenu clears it and recomputes it.
     */
    boolean hasPaused;
    ActionDialog actionDialog;
    /**
     * Set by BatchStartTask and cleared by DownloadHandler after the unordered toast.
     */
    boolean batchStarted = false;

    /*
     * extra receiver
     */

   protected BroadcastReceiver extraReceiver = null;
    /**
     * receiver for download update
     */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(
            this);
    /** whether downloadReceiver is currently registered */
    private boolean receiverRegistered;

    /**
     * long click to show delete
     */
    protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(
            this);
   /**
    * Set by ItemLongClickListener and read by DeleteConfirmListener when deletion is confirmed.
    */
   int longClickPosition;

   protected View.OnClickListener menuClickListener = new MenuClickListener(
            this);
    /**
     * click listener of list
     */
    private AdapterView.OnItemClickListener itemClickListener = new MissingFileClickListener(
            this);

    /**
     * @param activity host activity
     * @param content  content whose fascicles are listed
     */
    public FascicleDownloadView(final Activity activity,
            DownloadItem content) {
        super(activity);
        // context must be set before registerDownloadReceiver, which registers through it.
        this.context = activity;
        contentData = content;
        // downloadReceiver already exists here, because field initializers run before the
        // constructor body.
        registerDownloadReceiver();
        deletedItems = new ArrayList();
        database = DownloadFascicleDao.getInstance();
        downloadItems = queryDownloadItems();
        // Also replaces a null query result with an empty list, so downloadItems is non-null from
        // here on.
        checkHasPaused();
        // An empty list finishes the activity, but construction goes on and builds an empty
        // adapter.
        if(downloadItems == null || downloadItems.size() == 0){
            ((FascicleActivity) context).finish();
        }

        adapter = new FascicleAdapter(context,downloadItems);
        adapter.setDownloadActions(this);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fascicle_download_list, null);
        addView(contentView);

        listView = (ListView) contentView.findViewById(R.id.fascicle_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        ((FascicleActivity) context).registerForContextMenu(listView);

        // Seeds the static ToolbarMenuConfig.downloadAllStarted from the rows just loaded.
        if(hasPaused){
            ToolbarMenuConfig.downloadAllStarted = true;
        }

        // Resets the static flags shared across instances when a new view is created.
        isBatchDownloading = false;
        isBatchPausing = false;
    }
    /**
     * Counts only PAUSE here; buildMenu and DownloadReceiver also treat FAIL as paused.
     */
    private void checkHasPaused() {
        if (downloadItems == null) {
            downloadItems = new ArrayList();
        }
        for (int i = 0; i < downloadItems.size(); i++) {
            if(((DownloadItem) downloadItems.get(i)).status == DownloadState.DOWNLOAD_PAUSE.ordinal()){
                hasPaused = true;
            }
        }
    }
    
    /**
     * 显示删除
     */     	
    public final void showActionDialog() {
    	// Each call builds a fresh dialog, with a DeleteConfirmListener bound to this view.
    	actionDialog = null;
		actionDialog = new ActionDialog(context,
				new DeleteConfirmListener(this));
		Window oWindow = actionDialog.getWindow();
		WindowManager.LayoutParams lp = actionDialog.getWindow().getAttributes();
		lp.alpha = 0.95f;
		lp.dimAmount = 0.25f;
		oWindow.setGravity(Gravity.BOTTOM);
		actionDialog.getWindow().setAttributes(lp);
		actionDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		actionDialog.show();
		// Set after show(); a touch outside dismisses the dialog without confirming.
		actionDialog.setCanceledOnTouchOutside(true);
    }
    private void buildMenu() {
        // Both values are cleared before the recount, so they reflect only the current
        // downloadItems.
        hasPaused = false;
        finishedCount = 0;
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        // menuPopup was nulled just above, so the menu config is rebuilt on every call.
        if (menuPopup == null) {
            menuItems = new ToolbarMenuConfig();
            if (downloadItems.size() > 0) {
                for (int i = 0; i < downloadItems.size(); i++) {
                    DownloadItem t = (DownloadItem)downloadItems.get(i);
                    if (t.status == DownloadState.DOWNLOAD_FINISH.ordinal()){
                        finishedCount++;
                    }
                    if(t.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || t.status == DownloadState.DOWNLOAD_FAIL.ordinal()){
                        hasPaused = true;
                    }
                }
            }
            // With 5 items, 2 of them paused and 3 finished, downloadAllStarted becomes true and
            // batchDownloadOn false. If all 5 are finished, the check below gives the same result
            // and item 0 is also dimmed. An empty list also counts as all finished, since 0 == 0.
            if(hasPaused){
                ToolbarMenuConfig.downloadAllStarted = true;
                batchDownloadOn = false;
            }else{
                ToolbarMenuConfig.downloadAllStarted = false;
                batchDownloadOn = true;
            }
            if(finishedCount == downloadItems.size()){
                ToolbarMenuConfig.downloadAllStarted = true;
                batchDownloadOn = false;
            }
            // The night theme loads a different menu code from the day theme.
            if (!AppPrefs.isNightTheme()){
                menuItems.loadMenu(72);
            }
            else{
                menuItems.loadMenu(73);
            }
        }
        menuPopup = new CenterMenuView(context, menuItems.getIconIds(),
                menuItems.getTitleIds(), menuItems.getActionCodes());
        // Its arrays have already been handed to menuPopup, so the config is dropped.
        menuItems = null;
        if(finishedCount == downloadItems.size()){
            menuPopup.dimItem(0);
        }
        menuPopup.setVisibility(View.VISIBLE);
        // windowManager is assigned here, so callers that use it must call buildMenu first.
        windowManager = ((Activity) context).getWindowManager();
        menuPopup.show(windowManager);
        // Full orientation width, wrapped height, and bottom-centred as an application panel.
        menuLayoutParams = new WindowManager.LayoutParams(
                OrientationUtils.getOrientationSize(context),
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);
        menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        menuPopup.setItemClickListener(menuClickListener);
    }
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true for a MENU press that opens the menu, and for a BACK press that closes it.
        // A MENU press that closes an attached menu returns false.
        boolean rst = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            trackEvent("bs_click_menu", "");
            if (menuPopup != null && menuPopup.attached) {
                menuPopup.dismiss();
                menuPopup = null;
            } else {
                buildMenu();
                // The popup is added to the window only if it is not already attached to a parent.
                if (menuPopup.getParent() == null) {
                    windowManager.addView(menuPopup, menuLayoutParams);
                }
                rst = true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && menuPopup != null
                && menuPopup.attached) {
            menuPopup.dismiss();
            menuPopup = null;
            rst = true;
        }
        return rst;
    }
    final void trackEvent(String eventStr, String label) {
        TrackHelper.getInstance();
        TrackHelper.onEvent(context, eventStr, label);
    }
    /**
     * Show dialog offering to download a finished item whose file is missing.
     */
    public final void showExitDialog(final DownloadItem parameterData) {
        // Draw dialog.
        final LayoutInflater exitInflater = LayoutInflater
                .from(context);
        // Reuses the bookstore_dialog layout, with its checkbox row hidden below.
        final View dialogView = exitInflater.inflate(R.layout.bookstore_dialog,
                null);
        TextView titleText = (TextView) dialogView
                .findViewById(R.id.TitleText);
        titleText.setText(context.getResources().getString(
                R.string.book_reader_exit_remind));
        final TextView dialogText = (TextView) dialogView
                .findViewById(R.id.DialogText);
        dialogText.setTextColor(ThemeResources.getThemeColor(
                R.color.content_text_color));
        final RelativeLayout answer_checkbox = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        dialogText.setText(context.getResources().getString(
                R.string.download_complete_file_lost_alert_msg));
        answer_checkbox.setVisibility(View.GONE);
        final ReaderDialog dialog = 
            new ReaderDialog(context, 2);
        // Download leads to ConfirmDownloadListener, and cancel leads to DismissListener.
        dialog.addContentView(dialogView)
                .setPositiveButton(R.string.button_download,
                        new ConfirmDownloadListener(this,
                                dialog, parameterData)).setNegativeButton(
                        R.string.button_cancel,
            new DismissListener(this, dialog));
        // Show dialog.
        dialog.show();
    }
    /**
     * get download items of the content.
     *
     * @return download items
     */
    private List queryDownloadItems() {
        // Selects rows by the content's id, sorted on chapter_id.
        return database.queryDownloads("download.content_id = ? ",
                new String[] {contentData.contentId}, "chapter_id", false);
    }
    @Override
    public final void onResume() {
        // Guarded by receiverRegistered, so repeated resumes do not register the receiver twice.
        registerDownloadReceiver();
        refreshList();
    }
    /**
     * refresh the list
     */
    final void refreshList() {
        // check status here and refresh list
        downloadItems = null;
        downloadItems = queryDownloadItems();
        // A null result keeps the adapter's current items; otherwise they are replaced and the
        // adapter is set on the list again.
        if(downloadItems != null){
            adapter.clear();
            adapter.setItems(downloadItems);
            listView.setAdapter(adapter);
        }
    }
    @Override
    public final void onRestart() {
    }
    @Override
    public final void onStop() {
        // Clears the items collected by DeleteConfirmListener.
        deletedItems.clear();
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }
    @Override
    public final void onDestroy() {
        // unregister receiver
        if (downloadReceiver != null && context != null) {
            // Each receiver is unregistered only when it and context are non-null.
            context.unregisterReceiver(downloadReceiver);
        }
        if (extraReceiver != null && context != null) {
            context.unregisterReceiver(extraReceiver);
        }
    }
    @Override
    public final void resumeDownload(DownloadItem downloadData) {
        // Items not ordered go through downloadWithHandler with no handler, so no result message
        // comes back. Ordered items are marked STARTING locally before the start request.
        if (!downloadData.ordered) {
            DownloadHelper.getInstance().
            downloadWithHandler(context, downloadData, null, 1);
        } else {
            downloadData.status = DownloadState.DOWNLOAD_STARTING.ordinal();
            DownloadHelper.getInstance().
            startDownloadWithCallback(downloadData,
                    DownloadAction.DOWNLOAD_START);
        }
    }
    @Override
    public final void pauseDownload(DownloadItem downloadData) {
        // The status is set on the passed item before the pause request, as BatchPauseTask does.
        downloadData.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadHelper.getInstance().
        startDownloadWithCallback(downloadData, DownloadAction.DOWNLOAD_PAUSE);
    }
    /**
     * register download receiver
     */
    private void registerDownloadReceiver() {
        // Guards against registering the receiver more than once.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter mFilter = new IntentFilter(
                "CLIENT_DOWNLOAD_BROADCASTcom.evnoto.client");
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(downloadReceiver, mFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver, mFilter);
        }
    }
    public final void openMenu() {
        // Takes the same path as the MENU key, but always opens the menu and never toggles it
        // closed.
        buildMenu();
        if (menuPopup.getParent() == null) {
            windowManager.addView(menuPopup, menuLayoutParams);
        }
    }
    private Cancellable cancelCallback = new CancelListener(this);
}
