/*
 * Confirm action of the single-delete dialog. It shows the progress dialog, does status-specific
 * bookmark or preset-book cleanup on the calling thread, then starts SingleDeleteTask on a new
 * thread to delete the records. SingleDeleteTask ends by signalling the owner, which dismisses the
 * progress dialog opened here.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

import com.obletec.bplusc.bookshelf.preset.PresetBookStorage;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ConfirmDeleteTask implements Runnable
{
	final ShelfOperationManager owner;
	final LocalBookItem item;
	final CheckBox checkBox;

	ConfirmDeleteTask(ShelfOperationManager owner, LocalBookItem item, CheckBox checkBox)
	{
		this.owner = owner;
		this.item = item;
		this.checkBox = checkBox;
	}

	@Override
	public final void run()
	{
		// Read at confirm time, so SingleDeleteTask receives the state the user left in the
		// dialog.
		boolean checked = this.checkBox.isChecked();
		Context context = this.owner.context;
		// A null item does nothing: no progress dialog and no delete thread.
		if (item != null)
		{
			this.owner.showProgress();
			if (item.status == 1)
			{
				// For status 1, bookmarkId is the bookmark key. Without a bookId the local download page
				// is reset, and otherwise the key goes to the delete presenter. The toast appears
				// even when bookmarkId is empty.
				if (!StringUtil.isEmpty(item.bookInfo.bookmarkId))
				{
					if (StringUtil.isEmpty(item.bookInfo.bookId))
					{
						SystemBookmarkDao.getInstance().resetDownloadPage(item.bookInfo.bookmarkId);
					}
					else
					{
						DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter((Handler) null);
						Bundle bundle = new Bundle();
						bundle.putString("bookmarkId", item.bookInfo.bookmarkId);
						presenter.sendRequest(bundle);
					}
				}
				ToastUtil.showToast(context,
						context.getString(R.string.abstract_delete_local_shelfbookmark_success));

			}
			else if (item.status == 2 || item.status == 3)
			{
				// Status 3 removes the bookmark here as well, before SingleDeleteTask deletes its
				// records.
				BookmarkManager bookMarkManger = new BookmarkManager(context);
				bookMarkManger.removeBookmark(item.bookInfo.bookId);
				// 预置书籍的逻辑。
				if (item.status == 3 && item.bookInfo != null
						&& !StringUtil.isEmpty(item.bookInfo.localPath)
						&& item.bookInfo.author != null
						&& item.bookInfo.author.contains("isPreSetBook=1"))
				{
					SystemBookmarkDao.getInstance().deleteBookmark(item.bookInfo.bookId);
				}

			}
			else if (item.status == 6)
			{
				// Status 6 is handled only here; SingleDeleteTask has no branch for it and just
				// ends the progress.
				PresetBookStorage.removeBook(context, item.bookInfo.bookId);
			}

			Thread deleteThread = new Thread(new SingleDeleteTask(this.owner, this.item, checked));
			deleteThread.start();
		}
	}

}
