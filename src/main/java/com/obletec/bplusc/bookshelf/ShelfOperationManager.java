/*
 * Runs deletion and reset of bookshelf items from the UI. The two dialog methods build a confirm
 * dialog whose confirm action reads a checkbox and calls back into this class. deleteBatch and
 * resetBooks, like the single-delete task, open the shared progress dialog and then hand the work
 * to a new thread. Each worker ends by sending message 5 to handler, whose DismissHandler calls
 * dismissProgress to refresh the folder listener and close the dialog. sendDownloadDelete is the
 * static helper the delete tasks use to request that a download be deleted.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.ConfirmDialogHelper;
import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShelfOperationManager
{
	/**
	 * Package-private; the task classes read it to reach BookShelfManager and resources.
	 */
	Context context;
	/**
	 * Created together with the manager, so it is bound to the looper of the thread that
	 * constructs this manager. Worker threads post to it so that dismissProgress runs there.
	 */
	Handler handler = new DismissHandler(this);
	private FolderActionCallback folderListener;
	/**
	 * Static, so all instances share one progress dialog, and isProgressShowing can check it
	 * without an instance.
	 */
	private static LocalFileImportDialog progressDialog;

	public ShelfOperationManager(Context context, FolderActionCallback folderListener)
	{
		this.context = context;
		this.folderListener = folderListener;
	}

	public final void showDeleteDialog(LocalBookItem item)
	{
		View dialogView = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
		TextView titleText = (TextView) dialogView.findViewById(R.id.TitleText);
		titleText.setTextColor(ThemeResources.getThemeColor(R.color.blue));
		TextView dialogText = (TextView) dialogView.findViewById(R.id.DialogText);
		dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
		RelativeLayout checkboxLayout = (RelativeLayout) dialogView
				.findViewById(R.id.DialogLinearLayout_checkbox);
		LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.DialogLinearLayout);
		TextView checkboxText = (TextView) dialogView.findViewById(R.id.DialogText_checkbox);
		checkboxText.setTextColor(ThemeResources.getThemeColor(R.color.cmalertdialog_cancelbtn_text_color));
		CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.DialogImage_checkbox);
		dialogText.setText(context.getString(R.string.delete_current_downloading));
		// Only status 4 shows the checkbox row and wires its click listener. For other items the
		// row is gone, but the same checkbox is still read on confirm.
		if (item.status == 4)
		{
			checkboxLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) context.getResources().getDimension(
					R.dimen.bind_number_padding_bottom);
			layoutParams.bottomMargin = (int) context.getResources().getDimension(
					R.dimen.bind_number_padding_bottom);
			layoutParams.leftMargin = (int) context.getResources().getDimension(
					R.dimen.content_text_margin_left);
			contentLayout.setLayoutParams(layoutParams);
			checkboxLayout.setOnClickListener(new ChapterCheckListener(this, checkBox));
		}
		else
		{
			checkboxLayout.setVisibility(View.GONE);
		}

		ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper(context, dialogView).setConfirmAction(new ConfirmDeleteTask(this, item, checkBox));
		dialogHelper.getDialog().setCanceledOnTouchOutside(true);
		Window window = dialogHelper.getDialog().getWindow();
		WindowManager.LayoutParams attributes = dialogHelper.getDialog().getWindow().getAttributes();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Nearly opaque dialog over a light dim, as wide as the screen and anchored to the bottom.
		attributes.alpha = 0.95F;
		attributes.dimAmount = 0.25F;
		attributes.width = displayMetrics.widthPixels;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialogHelper.getDialog().getWindow().setAttributes(attributes);
		dialogHelper.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogHelper.show();
	}

	public final void showBatchDeleteDialog(List items, String message)
	{
		View dialogView = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
		TextView dialogText = (TextView) dialogView.findViewById(R.id.DialogText);
		dialogText.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
		RelativeLayout checkboxLayout = (RelativeLayout) dialogView
				.findViewById(R.id.DialogLinearLayout_checkbox);
		LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.DialogLinearLayout);
		TextView checkboxText = (TextView) dialogView.findViewById(R.id.DialogText_checkbox);
		checkboxText.setTextColor(ThemeResources.getThemeColor(R.color.cmalertdialog_cancelbtn_text_color));
		CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.DialogImage_checkbox);
		dialogText.setText(message);
		boolean hasDownloading = false;
		Iterator iterator = items.iterator();

		LocalBookItem item;
		while (iterator.hasNext())
		{
			item = (LocalBookItem) iterator.next();
			// One status-4 item is enough to show the checkbox, so the loop stops at the first
			// one.
			if (item.status == 4)
			{
				hasDownloading = true;
				break;
			}
		}

		if (hasDownloading)
		{
			checkboxLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) context.getResources().getDimension(
					R.dimen.bind_number_padding_bottom);
			layoutParams.bottomMargin = (int) context.getResources().getDimension(
					R.dimen.bind_number_padding_bottom);
			layoutParams.leftMargin = (int) context.getResources().getDimension(
					R.dimen.content_text_margin_left);
			contentLayout.setLayoutParams(layoutParams);
		}
		else
		{
			checkboxLayout.setVisibility(View.GONE);
		}

		// Unlike in showDeleteDialog, the click listener is attached even while the row is hidden.
		checkboxLayout.setOnClickListener(new ChapterCheckListener(this, checkBox));
		ConfirmDialogHelper dialogHelper = new ConfirmDialogHelper(context, dialogView)
				.setConfirmAction(new ConfirmBatchDeleteTask(this, items, checkBox));
		dialogHelper.getDialog().setCanceledOnTouchOutside(true);
		dialogHelper.show();
	}

	public final void deleteBatch(List items, boolean checked)
	{
		if (items != null)
		{
			// Progress is shown before the worker starts, and BatchDeleteTask dismisses it through
			// handler when done. A null list shows nothing.
			this.showProgress();
			ArrayList bookIds = new ArrayList();
			int size = items.size();

			for (int i = 0; i < size; ++i)
			{
				LocalBookItem item = (LocalBookItem) items.get(i);
				// Bookmarks of status 2 and 3 items are removed in one call on this thread before
				// the worker runs. For example, items with statuses 2, 3 and 4 give a list of two
				// ids.
				if (item.status == 2 || item.status == 3)
				{
					bookIds.add(item.bookInfo.bookId);
				}
			}
			BookmarkManager bookMarkManger = new BookmarkManager(context);
			bookMarkManger.removeBookmarks(bookIds);
			Thread deleteThread = new Thread(new BatchDeleteTask(this, items, checked));
			deleteThread.start();
		}
	}

	public final void resetBooks(List items)
	{
		if (items != null)
		{
			this.showProgress();
			// ClearDownloadTask blanks shelfFolderId on each item and ends the progress the same
			// way the delete tasks do.
			Thread resetThread = new Thread(new ClearDownloadTask(this, items));
			resetThread.start();
		}
	}

	static void sendDownloadDelete(DownloadItem downloadItem)
	{
		DownloadPresenter presenter = new DownloadPresenter((Handler) null,
				DownloadAction.DOWNLOAD_DELETE);
		Bundle bundle = new Bundle();
		// The item's author field supplies the request url; the delete tasks check the same field
		// for isPreSetBook=1.
		bundle.putString("url", downloadItem.author);
		bundle.putSerializable("downloadData", downloadItem);
		presenter.sendRequest(bundle);
	}

	final void showProgress()
	{
		// Replaces the shared dialog reference on every call.
		progressDialog = new LocalFileImportDialog(context);
		progressDialog.showMessageForType(5);
	}

	final void dismissProgress()
	{
		// The folder refresh runs even when no dialog is open, so every worker's end signal
		// refreshes the view.
		if (folderListener != null)
		{
			folderListener.onRefresh();
		}

		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Cleared so that isProgressShowing reports false and a second dismiss skips this
			// block.
			progressDialog = null;
		}

	}

	public static boolean isProgressShowing()
	{
		return progressDialog != null && progressDialog.isShowing();
	}

}
