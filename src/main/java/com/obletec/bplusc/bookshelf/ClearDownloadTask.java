package com.obletec.bplusc.bookshelf;

import java.util.Iterator;
import java.util.List;

/**
 * Sets each item's shelfFolderId to "" and saves it through applyUpdate. It then ends the progress
 * the same way the delete tasks do.
 */
final class ClearDownloadTask implements Runnable
{
	final List list;
	final ShelfOperationManager owner;

	ClearDownloadTask(ShelfOperationManager owner, List list)
	{
		this.owner = owner;
		this.list = list;
	}

	@Override
	public final void run()
	{
		Iterator iterator = this.list.iterator();

		while (iterator.hasNext())
		{
			LocalBookItem item = (LocalBookItem) iterator.next();
			item.bookInfo.shelfFolderId = "";
			BookShelfManager.getInstance(owner.context).applyUpdate(item);
		}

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
