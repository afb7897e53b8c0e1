/*
 * Runs on a worker thread started by ShelfOperationManager.deleteBatch and removes each selected
 * shelf item according to its status code. Status 1, 2 and 4 each lead to one BookShelfManager
 * call. Status 3 also cancels a matching notification, deletes the download records and sends
 * download-delete requests through sendDownloadDelete. When the list is done it sends message 5 to
 * the owner's handler, whose DismissHandler closes the progress dialog that deleteBatch opened and
 * refreshes the folder view.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

import java.util.List;

final class BatchDeleteTask implements Runnable
{
	final ShelfOperationManager owner;
	/**
	 * Raw list; every element must be a LocalBookItem or the cast in run throws.
	 */
	final List list;
	/**
	 * Checkbox state from the confirm dialog, passed on only for status-4 items.
	 */
	final boolean checked;

	BatchDeleteTask(ShelfOperationManager owner, List list, boolean checked)
	{
		this.owner = owner;
		this.list = list;
		this.checked = checked;
	}

	@Override
	public final void run()
	{
		int size = this.list.size();
		Context context = this.owner.context;

		for (int i = 0; i < size; ++i)
		{
			// Items whose status is none of 1, 2, 3 or 4 get no call at all.
			LocalBookItem item = (LocalBookItem) this.list.get(i);
			if (item.status == 1)
			{
				// 说明要删除的是书架上的书签
				BookShelfManager.getInstance(context).removeBookshelfItem(item.bookInfo.bookId);
			}
			else if (item.status == 2)
			{
				BookShelfManager.getInstance(context).removeBookMark(item.bookInfo.bookId);
			}
			else if (item.status == 4)
			{
				BookShelfManager.getInstance(context).deleteBookEntry(item.bookInfo, this.checked);
			}
			else if (item.status == 3)
			{
				// contentType is read below without a null check, so a status-3 item needs it set.
				if (NotificationHelper.lastNotificationId != null
						&& NotificationHelper.lastNotificationId.equals(item.bookInfo.chapterIndex))
				{
					NotificationHelper.cancelNotification(context, RecentlyReadType.count - 1);
				}

				// For contentType "2", "5" or "6" chapters are deleted one by one. Only starting or
				// waiting chapters get a delete request.
				if (item.bookInfo.contentType.equals("2") || item.bookInfo.contentType.equals("5")
						|| item.bookInfo.contentType.equals("6"))
				{
					DownloadItem bookInfo = item.bookInfo;
					List chapters = BookShelfManager.getInstance(context).getItemsForBook(bookInfo);
					// An empty chapter list deletes nothing for this book.
					if (chapters.size() > 0)
					{
						for (int j = 0; j < chapters.size(); ++j)
						{
							DownloadItem chapter = (DownloadItem) chapters.get(j);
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
					// Unlike the per-chapter branch, this deletes the records before sending the
					// request, and it sends the request for paused or failed downloads too: four
					// states instead of two.
					BookShelfManager.getInstance(context).deleteBookAndRecords(item.bookInfo);
					if (item.bookInfo.status == DownloadState.DOWNLOAD_STARTING.ordinal()
							|| item.bookInfo.status == DownloadState.DOWNLOAD_WAIT.ordinal()
							|| item.bookInfo.status == DownloadState.DOWNLOAD_PAUSE.ordinal()
							|| item.bookInfo.status == DownloadState.DOWNLOAD_FAIL.ordinal())
					{
						ShelfOperationManager.sendDownloadDelete(item.bookInfo);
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
		}

		// handler is the owner's DismissHandler, so message 5 moves the dismissal onto that
		// handler's looper thread. The direct call is the fallback when handler is null, and it
		// then runs on this worker thread.
		if (owner.handler != null)
		{
			owner.handler.sendEmptyMessage(5);
		}
		else
		{
			owner.dismissProgress();
		}

	}
}
