/*
 * Download manager screen with an in-progress tab and a completed tab, listing download records
 * with content_type 7 from DownloadFascicleDao. loadDownloadList splits those records by status
 * into startItems and completedItems, which back two DownloadListAdapter instances shown in
 * startListView and completedListView. The show helpers keep contentContainer to a single child:
 * one list or emptyView. tabMode picks the initially shown tab and which adapter refreshAdapters
 * notifies. downloadReceiver is registered in onCreate and onRestart and unregistered in onStop,
 * so each stop and restart cycle leaves it registered once. clear, run from onDestroy, releases
 * and nulls the lists and adapters.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.fasciclemanagement.ActionDialog;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面
 */
public class DMActivity extends CMActivity implements DownloadActions {

	TextView startTab;
	TextView completedTab;
	TextView emptyView;
	String emptyViewTag = "mNoneContentViewTag";
	ListView startListView;
	ListView completedListView;

	/**
	 * Holds DownloadItem objects. containsSelected matches them by contentId, not by reference,
	 * and onStop empties the list.
	 */
	List selectedItems;
	DownloadFascicleDao downloadDb;
	LinearLayout contentContainer;
	LinearLayout startContainer = null;
	LinearLayout completedContainer = null;

	DownloadListAdapter startAdapter;
	DownloadListAdapter completedAdapter;
	/**
	 * Either TabMode.START or TabMode.COMPLETED. It is set from the intent in onCreate and decides
	 * which list is shown first and which adapter refreshAdapters notifies. Any other value makes
	 * refreshAdapters do nothing.
	 */
	int tabMode;
	/**
	 * Adapter position of the row whose context menu was opened, or -1 when there is none.
	 * onCreateContextMenu sets it, removeFromStartList shifts it, and onContextItemSelected does
	 * nothing while it is -1.
	 */
	int contextPosition = -1;
	int pendingPosition;
	/**
	 * Used as the group id, item id and order of the single context-menu entry.
	 */
	private final int defaultState = 0;
	private List startItems;
	private List completedItems;
	/**
	 * 本地的Dialog
	 */
	private ActionDialog optionsDialog;
	
	/**
	 * 下载管理中的ListView的OnItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);
	
	/**
	 * 下载管理中的View的OnClickListener
	 */
	private android.view.View.OnClickListener tabClickListener = new TabClickListener(this);
	
	/**
	 * 下载管理中的ListView的OnItemLongClickListener
	 */
	protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	/**
	 * 下载广播的接收器
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	/**
	 * 判断下载项是否已在选中列表中
	 */
	static boolean containsSelected(DMActivity activity, DownloadItem item) {
		// Linear scan over selectedItems comparing contentId strings. item.contentId must be
		// non-null or equals throws. For example, with selected contentIds "a" and "b", item "b"
		// matches at i = 1 and the loop stops.
		boolean found = false;
		for (int i = 0; i < activity.selectedItems.size(); i++) {
			if (item.contentId.equals(((DownloadItem) activity.selectedItems.get(i)).contentId)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 从下载中列表移除下载项后，修正长按菜单对应的位置
	 */
	static void removeFromStartList(DMActivity activity, DownloadItem item) {
		// removeItem returns the adapter position of the removed row. If that was the menu row,
		// contextPosition is invalidated; rows after it move up by one. For example, a
		// contextPosition of 5 with row 2 removed becomes 4, and a removal at 7 leaves 5
		// unchanged.
		int position = activity.startAdapter.removeItem(item);
		if (activity.contextPosition == position) {
			activity.contextPosition = -1;
		} else if (activity.contextPosition > position) {
			activity.contextPosition--;
		}
	}

	/**
	 * 显示无数据的View
	 */
	static void showEmptyView(DMActivity activity) {
		// Clearing first keeps exactly one child in the container. Without it, views would stack,
		// and re-adding a view that is already a child throws.
		activity.contentContainer.removeAllViews();
		activity.contentContainer.addView(activity.emptyView);
	}

	/**
	 * 显示下载中的列表
	 */
	static void showStartList(DMActivity activity) {
		activity.contentContainer.removeAllViews();
		activity.contentContainer.addView(activity.startListView);
	}

	/**
	 * 显示下载完成的列表
	 */
	static void showCompletedList(DMActivity activity) {
		activity.contentContainer.removeAllViews();
		activity.contentContainer.addView(activity.completedListView);
	}

	/**
	 * Returns the new value, -1, so a caller can reset and use the result in one expression.
	 */
	static int resetContextPosition(DMActivity activity) {
		activity.contextPosition = -1;
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化下载管理页面在默认情况下需要展示的页面
		boolean showStart = getIntent().getBooleanExtra("showStartView", false);
		// A missing showStartView extra defaults to false, which opens the completed tab.
		tabMode = showStart ? TabMode.START : TabMode.COMPLETED;

		// 初始化DB
		downloadDb = DownloadFascicleDao.getInstance();

		// 初始化下载列表
		startItems = new ArrayList();
		// The lists and selection exist before loadDownloadList fills them. The lists must be
		// filled before the adapters are built and before the empty-or-list choice at the end of
		// onCreate.
		completedItems = new ArrayList();

		// 初始化选中列表
		selectedItems = new ArrayList();

		// 加载下载任务，区分处理已完成、进行中的任务
		loadDownloadList();

		// 注册下载广播
		registerDownloadReceiver();

		// 设置界面布局
		setContentView(R.layout.download_manager_layout);

		// 重新设置顶部控件
		startContainer = (LinearLayout) findViewById(R.id.download_manage_linearlayout);
		completedContainer = (LinearLayout) findViewById(R.id.download_manage_completed_linearlayout);
		contentContainer = (LinearLayout) findViewById(R.id.download_content_linearlayout);
		// findViewById only works after setContentView. The padding uses integer division of the
		// pixel dimension, so 20 gives left 10, top 5, right 10 and bottom 10, and 18 gives 9, 4,
		// 9 and 9.
		int paddingH = (int) (getResources().getDimension(R.dimen.download_manage_padding));
		contentContainer.setPadding(paddingH / 2, paddingH / 4, paddingH / 2, paddingH / 2);
		setTitleBarText(getString(R.string.download_manage_title));
		startTab = (TextView) findViewById(R.id.download_manage_tab_start);
		startTab.setOnClickListener(tabClickListener);
		startContainer.setOnClickListener(tabClickListener);
		completedTab = (TextView) findViewById(R.id.download_manage_tab_completed);
		completedTab.setOnClickListener(tabClickListener);
		completedContainer.setOnClickListener(tabClickListener);
		// The selected tab gets the selected text color and the select-bar background; the other
		// tab gets the plain title color and background.
		if (tabMode == TabMode.START) {
			startTab.setSelected(true);
			completedTab.setSelected(false);
			startTab.setTextColor(ThemeResources.getThemeColor(R.color.download_manage_download_title_selected));
			completedTab.setTextColor(ThemeResources.getThemeColor(R.color.download_manage_download_title));
			startContainer.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.listening_tab_select_bar));
			completedContainer.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.download_title_bg));
		} else {
			startTab.setSelected(false);
			completedTab.setSelected(true);
			completedTab.setTextColor(ThemeResources.getThemeColor(R.color.download_manage_download_title_selected));
			completedContainer.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.listening_tab_select_bar));
			startTab.setTextColor(ThemeResources.getThemeColor(R.color.download_manage_download_title));
			startContainer.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.download_title_bg));
		}

		// 设置下载的列表
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Both lists share lp and fill the container.
		startListView = new ListView(this);
		startListView.setLayoutParams(lp);
		startListView.setDivider(ThemeResources.getDrawable(R.drawable.channel_navigations_view_divider));
		startListView.setDividerHeight(1);
		startListView.setFadingEdgeLength(0);
		startAdapter = new DownloadListAdapter(this, startItems);
		startAdapter.setCallback(this);
		startListView.setAdapter(startAdapter);
		startListView.setOnItemLongClickListener(itemLongClickListener);
		// Long-press opens the context menu through onCreateContextMenu, which records
		// contextPosition.
		registerForContextMenu(startListView);

		// 设置下载完成的列表
		completedListView = new ListView(this);
		completedListView.setLayoutParams(lp);
		completedListView.setDivider(ThemeResources.getDrawable(R.drawable.channel_navigations_view_divider));
		completedListView.setDividerHeight(1);
		completedListView.setFadingEdgeLength(0);
		completedAdapter = new DownloadListAdapter(this, completedItems);
		completedAdapter.setCallback(this);
		completedListView.setAdapter(completedAdapter);
		// Only the completed list gets a plain item-click listener; the in-progress list handles
		// long clicks only.
		completedListView.setOnItemClickListener(itemClickListener);
		completedListView.setOnItemLongClickListener(itemLongClickListener);
		registerForContextMenu(completedListView);

		// 设置无数据的View
		emptyView = new TextView(this);
		android.widget.LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) getResources().getDimension(R.dimen.download_manage_none_content_height));
		emptyView.setLayoutParams(layoutParam);
		emptyView.setText(getResources().getString(R.string.download_manage_none_content));
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(ThemeResources.getThemeColor(R.color.setting_page_textview_color));
		emptyView.setTag(emptyViewTag);
		// The empty view is shown when the list for the initial tab has no records, even if the
		// other tab has some.
		if (tabMode == TabMode.START) {
			if (startItems.size() == 0) {
				contentContainer.addView(emptyView);
			} else {
				contentContainer.addView(startListView);
			}
		} else {
			if (completedItems.size() == 0) {
				contentContainer.addView(emptyView);
			} else {
				contentContainer.addView(completedListView);
			}
		}
	}

	/**
	 * 加载下载列表，并区分完成与进行中的任务
	 */
	private void loadDownloadList() {
		// 清空数据
		completedItems.clear();
		// Both lists are cleared before refilling, so repeated calls from onRestart do not
		// duplicate records.
		startItems.clear();

		// 查询内容类型为7的下载记录，按下载时间排序
		List downloads = this.downloadDb.queryDownloads("download.content_type = ?",
				new String[] { "7" }, " download.download_time ",
				true);

		// 填充列表数据，区分任务已完成与进行中的任务，分别保存
		for (int i = 0; i < downloads.size(); i++) {
			// Status is compared with the enum ordinal, so stored status values depend on the
			// declaration order of DownloadState. Every status other than DOWNLOAD_FINISH,
			// including paused, goes to the in-progress list.
			DownloadItem item = (DownloadItem) downloads.get(i);
			if (item.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				completedItems.add(item);
			} else {
				startItems.add(item);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRestart() {
		// 加载下载列表，进入时有加载，其他Activity切换回来也有加载
		loadDownloadList();

		// 绑定数据
		completedAdapter.setItems(completedItems);
		// The adapters are rebound to the freshly loaded lists before refreshAdapters notifies the
		// one for the current tab.
		startAdapter.setItems(startItems);

		// 刷新列表
		refreshAdapters();

		// 注册下载的广播
		registerDownloadReceiver();
		// Re-registers the receiver that onStop unregistered, keeping the two calls paired across
		// each stop and restart.
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// 清空选中的项
		selectedItems.clear();
		// unregisterReceiver throws if the receiver is not registered. This relies on onCreate or
		// onRestart having registered it before every onStop.
		unregisterReceiver(this.downloadReceiver);
		super.onStop();
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		
		// -1 means the menu row was removed or reset, so there is no record to act on.
		if (contextPosition == -1) {
			return false;
		}
		
		item.getItemId();
		return false;
	}
	
	@Override
	public void onDestroy() {
		// 销毁数据
		clear();
		super.onDestroy();
	}
	
	/**
	 * 注册下载广播
	 */
	private void registerDownloadReceiver() {
		// Only broadcasts with exactly this action reach downloadReceiver; DMView registers the
		// same action.
		IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.evnoto.client");
		registerReceiver(this.downloadReceiver, filter);
	}

	@Override
	public final void pauseDownload(final DownloadItem item) {
		// The status is changed on the item object itself before DownloadHelper is asked to pause
		// it, so lists holding the same object see the paused state.
		item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
		DownloadHelper.getInstance().startDownloadWithCallback(item,
				DownloadAction.DOWNLOAD_PAUSE);
	}

	@Override
	public final void resumeDownload(final DownloadItem item) {
		// Marks the item as starting, then hands it to DownloadHelper with the start action.
		item.status = DownloadState.DOWNLOAD_STARTING.ordinal();
		DownloadHelper.getInstance().startDownloadWithCallback(item,
				DownloadAction.DOWNLOAD_START);
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo menuInfo) {
		android.widget.AdapterView.AdapterContextMenuInfo contextMenuInfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
		// Records which row the menu belongs to, for onContextItemSelected and
		// removeFromStartList.
		contextPosition = contextMenuInfo.position;
		// Adds a single delete entry with group, id and order all 0.
		menu.add(defaultState, defaultState, defaultState,
				R.string.bookmark_context_menu_delete);
	}

	@Override
	public void clear() {
		// Each field is released and then nulled. After this runs, onRestart or refreshAdapters
		// would throw NullPointerException, so it must only run at the end of the activity's life.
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
			this.startAdapter = null;
		}
		if (completedAdapter!=null) {
			completedAdapter.release();
			this.completedAdapter = null;
		}
		return;
	}

	final void refreshAdapters() {
		// Only the adapter for the current tab is notified.
		switch (tabMode) {
		case TabMode.START:
			startAdapter.notifyDataSetChanged();
			break;
		case TabMode.COMPLETED:
			completedAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 显示底部弹出的操作对话框
	 */
	public final void showOptionsDialog() {
		// A new ActionDialog is built on every call, with a DeleteCallback bound to this activity.
		optionsDialog = null;
		optionsDialog = new ActionDialog(this, new DeleteCallback(this), (byte) 0);
		Window dialogWindow = optionsDialog.getWindow();
		WindowManager.LayoutParams lp = optionsDialog.getWindow().getAttributes();
		// A nearly opaque dialog sits at the bottom of the screen, with the window behind dimmed
		// to a quarter.
		lp.alpha = 0.95f;
		lp.dimAmount = 0.25f;
		dialogWindow.setGravity(Gravity.BOTTOM);
		optionsDialog.getWindow().setAttributes(lp);
		optionsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		optionsDialog.show();
		// Set after show; tapping outside the dialog cancels it.
		optionsDialog.setCanceledOnTouchOutside(true);
	}
}
