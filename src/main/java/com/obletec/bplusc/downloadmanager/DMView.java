/*
 * Download manager embedded as a LinearLayout, with the same two tabs, content_type 7 query and
 * finish-status split as DMActivity. Its lifecycle methods are declared by DownloadActions and
 * must be called by the host. onRestart alone loads the lists, rebinds the adapters and registers
 * downloadReceiver through context. onStop clears the selection and unregisters the receiver, and
 * onDestroy releases and nulls the lists and adapters. tabMode chooses which adapter
 * refreshAdapters notifies, and contextPosition tracks the long-pressed row.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public class DMView extends LinearLayout implements DownloadActions {
    /**
     * 下载中Tab
     */
    TextView startTab;
    
    /**
     * 已完成Tab
     */
    TextView completedTab;
    
    /**
     * 无内容提示
     */
    TextView emptyView;
    
    String emptyViewTag = "mNoneContentViewTag";
    
    /**
     * 下载管理中的列表
     */
    ListView startListView;
    
    /**
     * 下载完成后的列表
     */
    ListView completedListView;
    
    /**
     * Selection list: containsSelected scans it and onStop clears it. Both throw while it is null.
     */
    List items;
    
    LinearLayout contentContainer;
    
    DownloadListAdapter startAdapter;
    DownloadListAdapter completedAdapter;
    int tabMode;
    /**
     * -1 means no context-menu row; removeFromStartList shifts it when rows before it go away.
     */
    int contextPosition = -1;
    DownloadFascicleDao downloadDb;
    private final int defaultState = 0;
    /**
     * Created at construction so onRestart can clear and refill them. onDestroy nulls them, after
     * which onRestart throws.
     */
    private List startItems = new ArrayList();
    private List completedItems = new ArrayList();
    Context context;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private OnClickListener pauseListener = new PauseClickListener(this);

    private OnClickListener startListener = new StartClickListener(this);

    /**
     * 判断下载项是否已在选中列表中
     */
    static boolean containsSelected(DMView view, DownloadItem item) {
        // Linear scan of items by contentId; item.contentId must be non-null. A match at any index
        // sets found and stops the loop.
        boolean found = false;
        for (int i = 0; i < view.items.size(); i++) {
            if (item.contentId.equals(((DownloadItem) view.items.get(i)).contentId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 从下载中列表移除下载项后，修正长按菜单对应的位置
     */
    static void removeFromStartList(DMView view, DownloadItem item) {
        // Same correction as DMActivity. Removing the menu row clears contextPosition; removing an
        // earlier row decrements it, so 5 becomes 4 after row 2 is removed.
        int position = view.startAdapter.removeItem(item);
        if (view.contextPosition == position) {
            view.contextPosition = -1;
        } else if (view.contextPosition > position) {
            view.contextPosition--;
        }
    }

    /**
     * 显示无数据的View
     */
    static void showEmptyView(DMView view) {
        // Removing first keeps a single child and avoids re-adding a view that already has this
        // parent.
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.emptyView);
    }

    /**
     * 显示下载中的列表
     */
    static void showStartList(DMView view) {
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.startListView);
    }

    /**
     * 显示下载完成的列表
     */
    static void showCompletedList(DMView view) {
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.completedListView);
    }
    
    /**
     * Sets none of context, downloadDb, items or the adapters. They must be assigned
     * before onRestart, onStop or showFileLostDialog run, or those throw NullPointerException.
     */
    public DMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showFileLostDialog(final DownloadItem downloadItem) {
        // context must have been assigned by the host first; the layout is inflated with no
        // parent.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.bookstore_dialog, null);
        ((TextView) dialogView.findViewById(R.id.TitleText)).setText(context.getResources()
                .getString(R.string.book_reader_exit_remind));
        TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
        tv
                .setTextColor(ThemeResources
                        .getThemeColor(R.color.content_text_color));
        RelativeLayout dialogCheckBoxLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);

        tv.setText(context.getResources().getString(R.string.download_complete_file_lost_alert_msg));
        // The checkbox row of the shared dialog layout is hidden for this alert.
        dialogCheckBoxLayout.setVisibility(View.GONE);

        ReaderDialog reDialog = new ReaderDialog(context, 2);
        // The positive button receives both the dialog and the item; the negative button only
        // dismisses the dialog.
        reDialog.addContentView(dialogView)
                .setPositiveButton(R.string.button_download, new DownloadConfirmListener(this, reDialog, downloadItem))
                .setNegativeButton(R.string.button_cancel, new DialogDismissListener(this, reDialog));
        reDialog.show();
    }

    final void refreshAdapters() {
        // Notifies only the adapter of the current tab; any other tabMode does nothing.
        switch (tabMode) {
        case TabMode.START:
            startAdapter.notifyDataSetChanged();
            break;
        case TabMode.COMPLETED:
            completedAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public final void pauseDownload(DownloadItem item) {
        // The status is set on the shared item object before DownloadHelper is asked to pause, as
        // in DMActivity.
        item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadHelper.getInstance().startDownloadWithCallback(item,
                DownloadAction.DOWNLOAD_PAUSE);
    }

    @Override
    public final void resumeDownload(DownloadItem item) {
        item.status = DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadHelper.getInstance().startDownloadWithCallback(item,
                DownloadAction.DOWNLOAD_START);
    }
    
    @Override
    public void onResume() {
        
    }
    
    @Override
    public void onRestart() {
        
        // Cleared first so each restart replaces rather than appends to the previous results.
        completedItems.clear();
        startItems.clear();

        List downloads = this.downloadDb.queryDownloads("download.content_type = ?",
                new String[] { "7" }, " download.download_time ",
                true);

        // 将所有下载任务分类显示
        for (int i = 0; i < downloads.size(); i++) {
            DownloadItem item = (DownloadItem) downloads.get(i);
            // Classification by DownloadState ordinal: only DOWNLOAD_FINISH goes to the completed
            // list; every other status stays in progress.
            if (item.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                this.completedItems.add(item);
            } else {
                this.startItems.add(item);
            }
        }
        
        // Rebinding needs both adapters to be non-null, so this throws if called after onDestroy.
        completedAdapter.setItems(completedItems);
        startAdapter.setItems(startItems);
        
        refreshAdapters();
        
        // 注册下载的广播
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.evnoto.client");
        // A View is not a Context, so registration goes through the stored context. onStop
        // unregisters through the same context.
        context.registerReceiver(downloadReceiver, filter);
    }
    
    @Override
    public void onStop(){
        // items must be non-null. unregisterReceiver throws unless onRestart registered the
        // receiver since the last onStop.
        items.clear();
        context.unregisterReceiver(downloadReceiver);
    }
    
    @Override
    public void onDestroy(){
        // Each null check lets onDestroy run more than once without failing.
        if (startItems != null) {
            startItems.clear();
            this.startItems = null;
        }
        if (completedItems != null) {
            completedItems.clear();
            this.completedItems = null;
        }
        if (startAdapter != null) {
            startAdapter.release();
            startAdapter = null;
        }
        if (completedAdapter != null) {
            completedAdapter.release();
            completedAdapter = null;
        }

    }
    
    /**
     * 下载广播的接收器
     */
    private BroadcastReceiver downloadReceiver = new DMViewDownloadReceiver(this);
}
