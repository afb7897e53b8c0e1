/*
 * Worker that deletes one shelf item, started by ConfirmDeleteTask after that task's own bookmark
 * cleanup. The item's status picks one BookShelfManager call for status 1, 2 and 4. Status 3
 * cancels a matching notification, deletes the download records chapter by chapter or as one book,
 * and sends download-delete requests for downloads in certain states. Every status, including ones
 * without a branch such as 6, ends with message 5 to the owner's handler so the progress dialog
 * closes.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.List;

final class SingleDeleteTask implements Runnable
{
	final ShelfOperationManager owner;
	final LocalBookItem item;
	/**
	 * Checkbox state from the confirm dialog; used only for status 4.
	 */
	final boolean checked;

	SingleDeleteTask(ShelfOperationManager owner, LocalBookItem item, boolean checked)
	{
		this.owner = owner;
		this.item = item;
		this.checked = checked;
	}

	@Override
	public final void run()
	{
		Context context = this.owner.context;
		if (item.status == 1)
		{
			BookShelfManager.getInstance(context).removeBookshelfItem(this.item.bookInfo.bookId);
		}
		else if (item.status == 2)
		{
			BookShelfManager.getInstance(context).removeBookMark(this.item.bookInfo.bookId);
		}
		else if (item.status == 4)
		{
			BookShelfManager.getInstance(context).deleteBookEntry(this.item.bookInfo, this.checked);
		}
		else if (item.status == 3)
		{
			// contentType is read below without a null check, so a status-3 item needs it set.
			if (NotificationHelper.lastNotificationId != null
					&& NotificationHelper.lastNotificationId.equals(this.item.bookInfo.chapterIndex))
			{
				NotificationHelper.cancelNotification(context, RecentlyReadType.count - 1);
			}

			// For contentType "2", "5" or "6" the book is removed chapter by chapter, and an empty
			// chapter list removes nothing. A delete request goes out only for chapters that are
			// starting or waiting.
			if (this.item.bookInfo.contentType.equals("2") || this.item.bookInfo.contentType.equals("5")
					|| this.item.bookInfo.contentType.equals("6"))
			{
				DownloadItem bookInfo = this.item.bookInfo;
				List chapters = BookShelfManager.getInstance(context).getItemsForBook(bookInfo);
				if (chapters.size() > 0)
				{
					for (int i = 0; i < chapters.size(); ++i)
					{
						DownloadItem chapter = (DownloadItem) chapters.get(i);
						Logger.verbose("tester1",
								"delete book , chaptername is " + chapter.title
										+ "  contentName is " + chapter.contentName
										+ "   status" + chapter.status);
						if (chapter.status == DownloadState.DOWNLOAD_STARTING.ordinal()
								|| chapter.status == DownloadState.DOWNLOAD_WAIT.ordinal())
						{
							ShelfOperationManager.sendDownloadDelete(chapter);
						}
						BookShelfManager.getInstance(context).deleteBookAndRecords(chapter);
					}
				}

			}
			else
			{
				// Here four states (starting, waiting, paused, failed) trigger the request,
				// compared with two for single chapters.
				BookShelfManager.getInstance(context).deleteBookAndRecords(this.item.bookInfo);
				if (this.item.bookInfo.status == DownloadState.DOWNLOAD_STARTING.ordinal()
						|| this.item.bookInfo.status == DownloadState.DOWNLOAD_WAIT.ordinal()
						|| this.item.bookInfo.status == DownloadState.DOWNLOAD_PAUSE.ordinal()
						|| this.item.bookInfo.status == DownloadState.DOWNLOAD_FAIL.ordinal())
				{
					ShelfOperationManager.sendDownloadDelete(this.item.bookInfo);
				}

				// 预置书籍的逻辑。
				if (item.bookInfo != null
						&& !StringUtil.isEmpty(item.bookInfo.localPath)
						&& item.bookInfo.author != null
						&& item.bookInfo.author.contains("isPreSetBook=1"))
				{
					SystemBookmarkDao.getInstance().deleteBookmark(item.bookInfo.bookId);
				}
			}
		}

		// This runs on the worker thread. Posting to handler moves dismissProgress onto the
		// handler's looper, and the direct call is the fallback when handler is null.
		if (this.owner.handler != null)
		{
			this.owner.handler.sendEmptyMessage(5);
		}
		else
		{
			this.owner.dismissProgress();
		}

	}
}
