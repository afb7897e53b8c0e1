/*
 * Shows the recently-read list, backed by an adapter over ItemRecord rows.
 * RecentReadManager.mergeRecords turns a server DataList, or null, into CatalogDetail records.
 * loadRecentItems turns those records into rows, and refreshList switches between the list and an
 * empty-state message. Server reloads go through SystemBookmarkPresenter, whose results arrive on
 * the handler, and sendRequest, refresh and pullRefreshStart each cancel the previous presenter
 * first. Small listener classes handle taps, long presses, the action dialog and the menu popup by
 * reading and writing this view's package-private fields.
 */
package com.obletec.bplusc.recentlyread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.bookshelf.DateUtils;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadFascicleDao;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.fasciclemanagement.ActionDialog;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.SystemBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.reader.ui.mainscreen.BaseBookShelfView;
import com.obletec.bplusc.reader.ui.mainscreen.HeaderPanel;
import com.obletec.bplusc.reader.ui.mainscreen.LoadingHintListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.CenterMenuView;
import com.obletec.bplusc.view.ItemRecord;
import com.obletec.bplusc.view.OrientationUtils;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.evnoto.client.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class RecentlyReadMoreView extends BaseBookShelfView implements
		PullRefreshListener {

	/**
	 * Current rows; loadRecentItems rebuilds them in place and applyBookmarkUpdate patches them;
	 * null only after onDestroy.
	 */
	ArrayList items;
	private HeaderPanel headerPanel;
	private BlockListView listView;
	protected AdapterView.OnItemLongClickListener longClickListener;
	/**
	 * Row index written by the long-click listener and read by the delete callback on confirm.
	 */
	int selectedPosition;
	ActionDialog actionDialog;

	private LayoutInflater inflater;
	SystemBookmarkPresenter presenter;
	RecentlyReadAdapter adapter;
	DownloadFascicleDao database;
	private LinearLayout contentView;
	boolean requestPending;
	Handler handler;
	private TextView emptyText;

	private final String logTag = "RecentlyReadMore";

	private final int pageType = 0;

	/**
	 * Passed to every reader intent as PAGE_ID_TAG and BLOCK_ID_TAG; cleared in onDestroy.
	 */
	String pageId = "-15";
	String blockId = "-1";

	/**
	 * paused is set by onPause, pullRefreshStart and the delete callback. It makes refresh and
	 * sendRequest use showLoadingHint rather than the login loading view.
	 */
	boolean dataLoaded = false;
	boolean paused = false;

	private boolean firstResume = true;

	/**
	 * Set by row taps and onPause; while true, sendRequest shows no loading hint even when paused.
	 */
	boolean skipRefresh = false;

	private LoadingHintListener loadingHintListener;

	LoginCallback loginCallback;

	protected View.OnClickListener popupClickListener;
	/**
	 * Menu-key popup, rebuilt on each menu key-down.
	 */
	CenterMenuView tipView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowLayoutParams;

	private ToolbarMenuConfig popupConfig;

	/**
	 * True when no adapter exists yet or it holds no rows; the log lines only record state.
	 */
	private boolean isListEmpty() {
		Logger.error("zh.d", "111" + dataLoaded);
		Logger.error("zh.d", "222" + adapter);
		if (adapter == null || adapter.isEmpty())
			return true;
		return false;
	}

	/**
	 * Listeners and the handler are created before the layout and list are wired, because
	 * sendRequest at the end already needs the handler.
	 */
	public RecentlyReadMoreView(SuperAbstractActivity ctx) {
		super(ctx, ctx);

		items = new ArrayList();

		longClickListener = new RecentlyReadItemLongClickListener(this);

		handler = new RecentReadHandler(this);

		this.popupClickListener = new ToolbarClickListener(this);
		loadingHintListener = new LoadStateCallback(this);
		loginCallback = new RefreshTask(this);
		inflater = LayoutInflater.from(mParent);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_montly_pay_more, null);
		listView = (BlockListView) contentView
				.findViewById(R.id.bookstore_monthly_pay_more_list);
		headerPanel = new HeaderPanel(mParent, contentView, listView, this);
		database = DownloadFascicleDao.getInstance();
		// FLAG_NEEDS_MENU_KEY is read by reflection; if the field is missing or inaccessible, no
		// flag is added and construction goes on.
		try {
			Field field = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			mParent.getWindow().addFlags(field.getInt(null));
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		requestPending = false;
		listView = (BlockListView) contentView
				.findViewById(R.id.bookstore_monthly_pay_more_list);
		listView.setOnItemClickListener(new RecentlyReadItemClickListener(this));
		listView.setOnItemLongClickListener(longClickListener);
		// adapter is still null at this point, so the list gets its adapter later, from
		// refreshList.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// Context menus on the list get one delete entry from onCreateContextMenu.
		mParent.registerForContextMenu(listView);
		emptyText = (TextView) contentView.findViewById(R.id.data_empty);

		// Only the header panel is added as a child; the inflated content view was handed to it
		// above.
		removeAllViews();
		addView(headerPanel);
		showCancelView();
		sendRequest();
	}

	/**
	 * Builds a new ActionDialog on each call, wired to the delete callback and docked at the
	 * bottom. The dialog is 0.95 opaque and dims the screen behind by 0.25; tapping outside
	 * cancels it.
	 */
	public final void showBottomDialog() {

		actionDialog = null;
		actionDialog = new ActionDialog(mParent,
				new RecentlyReadDeleteCallback(this), (byte) 0);
		Window window = actionDialog.getWindow();
		WindowManager.LayoutParams attri = actionDialog.getWindow().getAttributes();
		attri.alpha = 0.95f;
		attri.dimAmount = 0.25f;

		window.setGravity(Gravity.BOTTOM);
		actionDialog.getWindow().setAttributes(attri);
		actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		actionDialog.show();
		actionDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * While the isFirstInRecentlyRead preference is set, shows the loading hint instead of local
	 * rows and clears the preference; later calls list local rows at once. A bookmark request
	 * follows only when the network is available. The activity result is set to RESULT_CANCELED on
	 * every call.
	 */
	@Override
	public final void sendRequest() {
		resetLoadingState();
		hideCancelView();

		if (AppPrefs.isFirstInRecentlyRead()) {
			showLoadingHint(loadingHintListener);
			AppPrefs.setFirstInRecentlyRead(false);
		} else {
			refreshList((DataList) null);
		}

		if (NetworkManager.getInstance().isNetworkAvailable()) {
			if (paused && !skipRefresh) {
				showLoadingHint(loadingHintListener);
			}
			requestPending = false;
			// Only one bookmark request is tracked at a time; an earlier presenter is cancelled
			// before a new one is made.
			if (presenter != null) {
				presenter.cancel();
				presenter = null;
			}
			presenter = new SystemBookmarkPresenter(handler);
			Bundle bundle = new Bundle();
			presenter.sendRequest(bundle);

		}
		mParent.setResult(Activity.RESULT_CANCELED);
	}

	/**
	 * Offline, it stops the indicators, shows a network toast and redisplays local rows. Online,
	 * it picks the indicator from paused, clears paused, starts a fresh request and then runs the
	 * base-class refresh.
	 */
	@Override
	public final void refresh() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			resetLoadingState();
			ToastUtil.showToastResource(mParent, R.string.network_error_hint, Toast.LENGTH_SHORT);
			refreshList((DataList) null);
		} else {
			hideLogionLoadingHintView();
			if (paused) {
				showLoadingHint(loadingHintListener);
			} else {
				showLogionLoadingHintView(loadingHintListener);
			}
			paused = false;
			requestPending = false;
			if (presenter != null) {
				presenter.cancel();
				presenter = null;
			}
			presenter = new SystemBookmarkPresenter(handler);
			Bundle bundle = new Bundle();
			presenter.sendRequest(bundle);
			super.refresh();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (firstResume)
		{
			firstResume = false;
		}
	}

	/**
	 * Marks the view paused and sets skipRefresh, so the next sendRequest shows no loading hint.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (listView != null) {
			listView.destroyDrawingCache();
		}
		paused = true;
		skipRefresh = true;
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;

		// Menu info that is not an AdapterContextMenuInfo is logged through Logger and
		// TrackLogHelper, and the event is returned unhandled.
		try {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Logger.errorWithThrowable(logTag, "bad menuInfo", e);
			String code = StatusCodes.code19 + (StatusCodes.timeoutShort + 2);
			TrackLogHelper.getInstance().logError(mParent,
					new CallInfo("Service", code), null, e);
			return false;
		}

		adapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
		case 0:
			return true;
		default:
			return true;
		}
	}

	/**
	 * On menu key-down, any open popup is dismissed and a new one is built; the menu key is
	 * consumed on both down and up. Back stops the indicators and finishes the activity before
	 * passing the event to the base class. Other keys pass straight through.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				if (tipView != null) {
					tipView.dismiss();
					tipView = null;
				}

				if (tipView == null) {
					popupConfig = new ToolbarMenuConfig();
					if (!AppPrefs.isNightTheme()) {
						// The login type minus one indexes LoginTypeSwitchMap.map; case 1 or 2
						// picks the day-theme menu, and any other value leaves the config empty.
						switch (LoginTypeSwitchMap.map[LoginManager.getLoginType() - 1]) {
						case 1:
							popupConfig
									.loadMenu(180);
							break;
						case 2:
							popupConfig
									.loadMenu(62);
							break;
						default:
							break;
						}
					} else {
						// Same choice as above for the night theme.
						switch (LoginTypeSwitchMap.map[LoginManager.getLoginType() - 1]) {
						case 1:
							popupConfig
									.loadMenu(181);
							break;
						case 2:
							popupConfig
									.loadMenu(162);
							break;
						default:
							break;
						}
					}
					tipView = new CenterMenuView(mParent, popupConfig
							.getIconIds(), popupConfig.getTitleIds(),
							popupConfig.getActionCodes());
					// Item 1 is enabled, then dimmed again when the list is empty, so it is usable
					// only with rows present.
					tipView.enableItem(1);
					if (isListEmpty()) {
						tipView.dimItem(1);
					}
					tipView.setVisibility(View.VISIBLE);
					windowManager = mParent.getWindowManager();
					tipView.show(windowManager);

					windowLayoutParams = new WindowManager.LayoutParams(
							OrientationUtils.getOrientationSize(mParent),
							WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
							135168,
							PixelFormat.TRANSPARENT);

					windowLayoutParams.gravity = Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL;
					tipView.setItemClickListener(popupClickListener);
				}

				// The popup is added to the window only when it has no parent yet.
				if (tipView.getParent() == null) {
					windowManager.addView(tipView, windowLayoutParams);
				}
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			resetLoadingState();
			mParent.finish();
		}

		return super.dispatchKeyEvent(event);
	}


	/**
	 * Builds a two-button confirmation: confirm goes to ClearHistoryClickListener, and cancel only
	 * dismisses the dialog.
	 */
	public final void showDeleteDownloadDialog() {
		LayoutInflater factory = LayoutInflater.from(mParent);
		final View textEntryView = factory.inflate(
				R.layout.bookitem_delete_dialog, null);
		TextView textView = (TextView) textEntryView.findViewById(R.id.DialogText);
		textView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
		textView.setText(mParent.getString(R.string.delete_current_downloading));
		ReaderDialog dialog = new ReaderDialog(mParent,
				2);
		dialog.addTitleView(textEntryView).setPositiveButton(
				R.string.bookstore_reserve_confirm,
				new ClearHistoryClickListener(this, dialog))
				.setNegativeButton(R.string.bookstore_reserve_cancel,
						new RecentlyReadCancelClickListener(this, dialog)).show();
	}

	/**
	 * Rebuilds the rows from data, passing null through to mergeRecords as is. An exception from
	 * loading is printed, and visibility is still updated from whatever rows were built before it.
	 */
	final void refreshList(DataList data) {
		try {
			loadRecentItems(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (listView != null && emptyText != null) {
			if (items == null || items.isEmpty()) {
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.data_null_no_history);
			} else {
				emptyText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// The adapter is set again on every non-empty refresh; loadRecentItems creates it
				// on the first pass.
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Each CatalogDetail becomes one ItemRecord, and the summary depends on the type. Type 3 at
	 * position 12 shows page-name-1 + "12" + page-name-2. Types 2 and 6 show the chapter name plus
	 * position+1, so position 12 shows 13. Type 5 leaves the summary unset, and any other type
	 * shows the chapter name only.
	 */
	private void loadRecentItems(DataList data) {
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		List recordList = new RecentReadManager(mParent)
				.mergeRecords(data);
		ItemRecord itemRecord;
		CatalogDetail record;
		for (int i = 0; i < recordList.size(); i++) {
			itemRecord = new ItemRecord();
			record = (CatalogDetail) recordList.get(i);
			// A null content ID becomes "", so the row's code starts with "|". The delete callback
			// then resets the row locally, and a tap opens it as a local file.
			if (record.contentId == null) {
				record.contentId = "";
			}
			itemRecord.code = record.contentId + "|" + record.info.bookmarkId;
			itemRecord.region = record.contentType;
			itemRecord.header = record.contentName;
			int type = StringUtil.toInt(record.contentType, -1);
			if (5 != type) {
				if (3 == type) {
					record.info.position = record.info.position;
					itemRecord.summary = mParent
							.getString(R.string.book_mark_page_name_1)
							+ record.info.position
							+ mParent.getString(R.string.book_mark_page_name_2);
				} else if (2 != type && 6 != type) {
					itemRecord.summary = record.info.chapterName;
				} else {
					int pageNumber = record.info.position + 1;
					itemRecord.summary = record.info.chapterName
							+ " "
							+ mParent.getString(R.string.book_mark_page_name_1)
							+ pageNumber
							+ mParent.getString(R.string.book_mark_page_name_2);
				}
			}
			itemRecord.detail = record.contentId;
			itemRecord.group = record.contentId;
			itemRecord.phone = record.info.chapterId;
			itemRecord.email = String.valueOf(record.info.position);
			itemRecord.owner = record.owner;
			itemRecord.extra = record.smallLogo;
			itemRecord.address = record.bigLogo;
			itemRecord.count = record.pageCount;
			itemRecord.status = record.authorName;
			itemRecord.token = record.info.readTime;
			items.add(itemRecord);
		}
		// The adapter is created once and afterwards only gets the new list.
		if (adapter == null) {
			adapter = new RecentlyReadAdapter(mParent, items);
		} else {
			adapter.setItems(items);
		}
		// While the popup is attached, its download item is re-enabled, then item 1 is dimmed if
		// the list is now empty.
		if (tipView != null && tipView.attached) {
			tipView.enableDownloadItem();
			if (isListEmpty()) {
				tipView.dimItem(1);
			}
		}
	}

	public final void stopHeaderRefresh() {
		if (headerPanel != null) {
			headerPanel.onRefreshComplete();
		}
	}

	/**
	 * Stops all three indicators: the pull header, the loading hint and the login loading view.
	 */
	public final void resetLoadingState() {
		stopHeaderRefresh();
		hideLoadingHint();
		hideLogionLoadingHintView();
	}

	/**
	 * Updates existing rows in place from locally stored bookshelf and download bookmarks,
	 * notifying the adapter only when some row changed. It does nothing without an adapter and
	 * falls back to a full refreshList when there are no rows.
	 */
	public final void refreshBookmarks() {
		if (adapter == null) {
			return;
		}
		if (items.isEmpty()) {
			refreshList((DataList) null);
			return;
		}
		SystemBookmarkDao dao = SystemBookmarkDao.getInstance();
		DataList data;
		List downloadList;
		boolean refresh = false;

		data = dao.getBookshelfBookmarks();
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				if (applyBookmarkUpdate((CatalogDetail) data.getEntry(i))) {
					refresh = true;
				}
			}
			data.entries.clear();
			data.entryIds.clear();
		}

		downloadList = dao.getDownloadBookmarks();
		if (downloadList.size() > 0) {
			for (int i = 0; i < downloadList.size(); i++) {
				if (applyBookmarkUpdate((CatalogDetail) downloadList.get(i))) {
					refresh = true;
				}
			}
			downloadList.clear();
		}

		if (refresh) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Compares one bookmark with every row and reports whether any row changed. A row with no
	 * group (content ID) matches on an equal small-logo path. A row with a group matches on
	 * content ID only when the bookmark's read time is more than 1000 ms newer. For example, 1.5 s
	 * newer updates the row, while exactly 1 s newer does not.
	 */
	private boolean applyBookmarkUpdate(CatalogDetail record) {
		boolean refresh = false;

		for (int i = 0; i < items.size(); i++) {
			ItemRecord itemRecord = (ItemRecord) items.get(i);

			if (itemRecord == null) {
				continue;
			}

			boolean matched = false;
			if (StringUtil.isEmpty(itemRecord.group)) {
				matched = itemRecord.extra != null
						&& itemRecord.extra.equals(record.smallLogo);
			} else {
				matched = itemRecord.group.equals(record.contentId)
						&& (DateUtils.parseCompactDateTimeMillis(record.info.readTime) - 
								DateUtils.parseCompactDateTimeMillis(itemRecord.token) > 1000);
			}

			if (matched) {
				itemRecord.token = record.info.readTime;
				itemRecord.phone = record.info.chapterId;
				itemRecord.email = String.valueOf(record.info.position);
				// The page count is reset to 0 on every matched update.
				itemRecord.count = 0;

				int type = StringUtil.toInt(record.contentType, -1);
				if (5 != type) {
					if (3 == type) {
						record.info.position = record.info.position;
						itemRecord.summary = mParent
								.getString(R.string.book_mark_page_name_1)
								+ record.info.position
								+ mParent.getString(R.string.book_mark_page_name_2);
					} else if (2 != type && 6 != type) {
						itemRecord.summary = record.info.chapterName;
					} else {
						int pageNumber = record.info.position + 1;
						itemRecord.summary = record.info.chapterName
								+ " "
								+ mParent
										.getString(R.string.book_mark_page_name_1)
								+ pageNumber
								+ mParent.getString(R.string.book_mark_page_name_2);
					}
				}

				items.set(i, itemRecord);
				refresh = true;
			}
		}

		return refresh;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Offline, paused stays true, the indicators stop and a toast is shown. Online, paused is
	 * cleared and a fresh request replaces any earlier one.
	 */
	@Override
	public final void pullRefreshStart() {
		paused = true;
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			resetLoadingState();
			ToastUtil.showToastResource(mParent, R.string.network_error_hint, Toast.LENGTH_SHORT);
			return;
		}
		paused = false;
		requestPending = false;
		if (presenter != null) {
			presenter.cancel();
			presenter = null;
		}
		presenter = new SystemBookmarkPresenter(handler);
		Bundle bundle = new Bundle();
		presenter.sendRequest(bundle);
	}

	/**
	 * Releases views, the adapter, the dialog, the rows and the presenter, nulling the fields
	 * other methods read; the view cannot be used after this.
	 */
	@Override
	public final void onDestroy() {
		super.clear();
		Logger.info("RecentlyReadMore", "zxc onDestroy()");
		removeAllViews();
		if (listView != null) {
			listView.destroyDrawingCache();
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (handler != null) {
			// Removing every pending message keeps queued presenter results from being delivered
			// after teardown.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (headerPanel != null) {
			headerPanel.removeAllViews();
			headerPanel.release();
			headerPanel.setBackgroundDrawable(null);
			headerPanel = null;
		}
		if (contentView != null) {
			contentView.removeAllViews();
			contentView.setBackgroundDrawable(null);
			contentView = null;
		}
		if (actionDialog != null) {
			actionDialog.dismiss();
			actionDialog.release();
			actionDialog = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		inflater = null;
		database = null;
		emptyText = null;
		pageId = null;
		blockId = null;
		longClickListener = null;
		setBackgroundDrawable(null);

		if (presenter != null) {
			presenter.cancel();
			presenter = null;
		}

		System.gc();
	}

}
