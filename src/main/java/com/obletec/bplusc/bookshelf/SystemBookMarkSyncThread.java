/*
 * Applies system bookmarks to recent-reading records, choosing the action from the owner's
 * syncType when run starts. Types 1 and 3 merge the records and broadcast success with that type.
 * Type 2 also walks the shelf bookmarks and requests cover images not yet on disk. Any other type
 * does nothing and broadcasts nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.recentlyread.RecentReadManager;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;

/**
 * 处理同步到系统key操作
 */
final class SystemBookMarkSyncThread extends Thread
{
	final RecentReadManager recentlyRead;
	
	/** 远程书签列表 */
	final DataList bookMarks;
	
	final LocalBookMarkSynchronizer owner;
	
	SystemBookMarkSyncThread(LocalBookMarkSynchronizer owner, RecentReadManager recentlyRead, DataList bookMarks)
	{
		this.owner = owner;
		
		this.recentlyRead = recentlyRead;		
		this.bookMarks = bookMarks;
	}

	@Override
	public void run()
	{
		// syncType is read once here, so the mode set by the latest startSync before this point
		// wins.
		switch (owner.syncType)
		{
			case 1:
				recentlyRead.mergeRecords(bookMarks);
				// 完成同步操作，通知UI处理
				owner.sendSyncResult(true, 1);

				break;

			case 2:
				Logger.debug("xr", "[LocalBookMarkSynchronizer] handleBookMark TYPE_LOCAL_SYNCHRONIZE");

				recentlyRead.mergeRecords(bookMarks);

				// 完成同步操作，通知UI处理
				owner.sendSyncResult(true, 2);

				// 下载书架图书的封面
				DataList list = SystemBookmarkDao.getInstance().getBookshelfBookmarks();
				int size = list.size();
				if (size > 0)
				{
					for (int i = 0; i < size; i++)
					{
						CatalogDetail catalogDetail = (CatalogDetail) list.getEntry(i);
						
						// The primary cover URL is used when non-empty, otherwise the alternate
						// one; entries with neither are skipped.
						String coverUrl = null;
						if(!StringUtil.isEmpty(catalogDetail.coverUrl))
						{
							coverUrl = catalogDetail.coverUrl;
						}
						else if(!StringUtil.isEmpty(catalogDetail.alternateCoverUrl))
						{
							coverUrl = catalogDetail.alternateCoverUrl;
						}
						if (!StringUtil.isEmpty(coverUrl))
						{
							// The file name comes from StorageUtil for that URL, so an existing
							// file means the cover is already stored and no request is made.
							String coverPaht = BookCoverHelper.imageDir + StorageUtil.getImageFileName(coverUrl);
							if (FileUtil.fileExists(coverPaht))
							{
								continue;
							}
							else
							{
								// owner.imagePresenter holds a single request. Each new download
								// cancels whichever request it held, so the field ends up holding
								// the one for the last missing cover.
								if (null != owner.imagePresenter)
								{
									owner.imagePresenter.cancel();
									owner.imagePresenter = null;
								}
								// Replies go to the owner's handler, the same one that receives
								// the bookmark replies.
								owner.imagePresenter = new DownloadPresenter(owner.handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
								Bundle bundle = new Bundle();
								bundle.putString("url", coverUrl);
								owner.imagePresenter.sendRequest(bundle);
							}
						}
					
					}
				}
				break;

			case 3:
				Logger.debug("xr", "[LocalBookMarkSynchronizer] handleBookMark TYPE_BOTH_SYNCHRONIZE");

				// 双向同步
				recentlyRead.mergeRecords(bookMarks);

				// 完成同步操作，通知UI处理
				owner.sendSyncResult(true, 3);
				break;
		}

		// The thread was built without a Runnable, so this call does nothing.
		super.run();
	}
}
