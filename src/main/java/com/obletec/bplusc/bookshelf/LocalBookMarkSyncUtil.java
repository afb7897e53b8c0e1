/*
 * Merges remote bookmarks with two local stores, the download table and the shelf bookmark table,
 * comparing update times entry by entry. For each remote entry, syncLocalChapter and then
 * syncRemoteChapter look up the matching local row. Where the local side is newer, its values are
 * copied into the remote object in memory; where the remote side is newer, its values are written
 * to the database. Both steps mutate the same remote object, so the second sees any changes made
 * by the first. The methods are synchronized on the instance, so sync threads sharing one instance
 * run them one after another.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

public final class LocalBookMarkSyncUtil
{
	/** 同步操作类型*/
	public final int typeLocal = 0;

	public final int typeSync = 1;

	private DownloadDao downloadDao;

	private ShelfBookmarkDao shelfBookmarkDao;

	/**
	 * Only finished downloads are matched; this ordinal is always the first query argument.
	 */
	private int downloadFinishStatus = DownloadState.DOWNLOAD_FINISH.ordinal();

	public LocalBookMarkSyncUtil(Context context)
	{
		if (null == context)
		{
			// 传入空指针的情况下，取当前Activity
			context = CMActivity.getCurrentActivity();
		}
		downloadDao = DownloadDao.getInstance();
		shelfBookmarkDao = ShelfBookmarkDao.getInstance();
	}

	/**
	 * 同步本地书签和远程书签
	 * @param bookMarkList 远程书签列表
	 */
	public synchronized void syncBookMarks(DataList bookMarkList)
	{
		// A null list does nothing. Entries are handled in list order, each against the download
		// table first and then the shelf bookmark table.
		if (null != bookMarkList) 
		{
			Logger.debug("xr", "[LocalBookMarkSyncUtil] syncLocalBookMark bookMarkList.size = " + bookMarkList.size());
			// 循环检测远程书签是否本地存在，并判定更新时间的有效性
			int listSize = bookMarkList.size();
			for (int i = 0; i < listSize; i++)
			{
				CatalogDetail remote = (CatalogDetail) bookMarkList.getEntry(i);
				syncLocalChapter(remote);
				syncRemoteChapter(remote);
			}
		}
	}

	/**
	 * 构造查询语句
	 */
	private static String buildWhereClause(CatalogDetail remote)
	{
		StringBuilder whereClause = new StringBuilder("");

		// Content types "1" and "3" are matched per book, without a chapter. Any other type also
		// needs the chapter id, giving "type=? and content_id=? and content_type=? and
		// chapter_id=?" for type "2".
		if (remote.contentType.equalsIgnoreCase("1") || remote.contentType.equals("3"))
		{
			whereClause.append("type");
			whereClause.append("=? and ");
			whereClause.append("content_id");
			whereClause.append("=? and ");
			whereClause.append("content_type");
			whereClause.append("=?");
		}
		else
		{
			whereClause.append("type");
			whereClause.append("=? and ");
			whereClause.append("content_id");
			whereClause.append("=? and ");
			whereClause.append("content_type");
			whereClause.append("=? and ");
			whereClause.append("chapter_id");
			whereClause.append("=?");
		}
		return whereClause.toString();
	}
	/**
	 * 构造查询参数
	 */
	private String[] buildWhereArgs(CatalogDetail remote)
	{
		// Argument order matches buildWhereClause: status ordinal, content id, content type, and
		// the bookmark chapter id only for types other than "1" and "3". The two methods must
		// change together.
		return remote.contentType.equalsIgnoreCase("1") || remote.contentType.equals("3") ? new String[]
		{ String.valueOf(downloadFinishStatus), remote.contentId, String.valueOf(remote.contentType) }
				: new String[]
				{ String.valueOf(downloadFinishStatus), remote.contentId,
						String.valueOf(remote.contentType), String.valueOf(remote.bookmark.chapterId) };
	}

	/**
	 * 同步单个远程章节信息到本地key
	 * 
	 * @param remote 远程章节
	 */
	private synchronized CatalogDetail syncLocalChapter(CatalogDetail remote)
	{
		String whereClause = buildWhereClause(remote);
		String[] whereArgs = buildWhereArgs(remote);

		// 检测并更新本地章节信息
		DownloadItem localChapter = downloadDao.queryDownload(whereClause,
				whereArgs);
		// In the download row, fileSize is compared and written as the update time in
		// milliseconds, chapterId as the chapter id and filePath as the reading progress.
		if (null != localChapter)
		{
			// The remote time string is parsed to milliseconds to compare with the local fileSize
			// value. When the two are equal, neither side is changed.
			long remoteBookMarkTime = DateUtils
					.parseCompactDateTimeMillis(remote.bookmark.updateTime);

			// 本地纪录较新的情况，将本地的信息更新到远程书签对象中
			if (remoteBookMarkTime < localChapter.fileSize)
			{
				// A local position of -1 keeps the remote values, even when the local row is
				// newer.
				if (localChapter.position != -1)
				{
					remote.bookmark.chapterId = localChapter.chapterId;
					remote.bookmark.chapterName = localChapter.title;
					remote.bookmark.position = localChapter.position;
					// The local millisecond time is formatted back into the compact remote string
					// form, which syncRemoteChapter then parses the same way.
					remote.bookmark.updateTime = DateUtils
							.formatCompactDateTime(localChapter.fileSize);
					remote.readProgress = localChapter.filePath;
				}
			}
			// 远程纪录较新的情况，将远程书签中的信息更新到本地
			else if (remoteBookMarkTime > localChapter.fileSize)
			{
				// The parsed millisecond value, not the remote string, is stored in update_order.
				ContentValues contentValues = new ContentValues();
				contentValues.put("chapter_id",
						remote.bookmark.chapterId);
				contentValues.put("chapter_name",
						remote.bookmark.chapterName);
				contentValues.put("page",
						remote.bookmark.position);
				contentValues.put("update_order",
						remoteBookMarkTime);

				contentValues.put("read_progress",
						remote.readProgress);
				// The same clause and arguments used for the lookup select the rows to update, so
				// only finished downloads for this book or chapter change.
				downloadDao.updateDownload(contentValues, whereClause.toString(),
						whereArgs);
			}
		}

		return remote;
	}

	/**
	 * 同步单个远程章节信息到系统key(bookshelf)
	 * 
	 * @param remote 远程章节
	 */
	private synchronized CatalogDetail syncRemoteChapter(CatalogDetail remote)
	{
		// 拼凑where语句
		StringBuilder whereClause = new StringBuilder("");
		String[] whereArgs = null;

		// Shelf bookmarks of type "2" are matched by content id alone; other types also match on
		// content type.
		if ("2".equals(remote.contentType))
		{
			whereClause.append("content_id");
			whereClause.append("=?");

			whereArgs = new String[]
			{ remote.contentId };
		}
		else
		{
			whereClause.append("content_id");
			whereClause.append("=? and ");
			whereClause.append("content_type");
			whereClause.append("=?");
			whereArgs = new String[]
			{ remote.contentId, String.valueOf(remote.contentType) };
		}

		CatalogDetail localChapter = shelfBookmarkDao.queryBookmark(whereClause
				.toString(), whereArgs);
		if (null != localChapter) // 远程在本地是存在的，则根据更新时间进行参数更新
		{
			// is_update, is_steal and a non-empty author name are written whenever a local row
			// exists, whichever side is newer.
			ContentValues contentValues = new ContentValues();
			// 更新标志统一更新为远程的值
			contentValues.put("is_update",
					remote.isUpdate);
			
			// 判断是否偷阅
			contentValues.put("is_steal", remote.bookmark.isSteal);
						
			// 增加云阅读对作者名称的同步
			if(!StringUtil.isEmpty(remote.authorName))
			{
				
				contentValues.put("author_name", remote.authorName);
			}
			// The remote compact string and the stored local string are parsed by different
			// DateUtils methods into milliseconds before comparing; equal times leave the chapter
			// and position fields as they are.
			long remoteBookMarkTime = DateUtils
					.parseCompactDateTimeMillis(remote.bookmark.updateTime);
			long localLastUpdateTime = DateUtils
					.parseDateTimeMillis(localChapter.bookmark.updateTime);
			// 本地纪录较新的情况，将本地的信息更新到远程书签对象中
			if (remoteBookMarkTime < localLastUpdateTime)
			{
				// 将本地的章节参数更新到远程对象中
				remote.bookmark.chapterId = localChapter.bookmark.chapterId;
				remote.bookmark.chapterName = localChapter.bookmark.chapterName;
				remote.bookmark.position = localChapter.bookmark.position;
				// Converted to the compact form, so the remote object keeps a single time format.
				remote.bookmark.updateTime = DateUtils
						.toCompactDateTime(localChapter.bookmark.updateTime);
				remote.readProgress = localChapter.readProgress;

			}
			// 远程纪录较新的情况，将远程书签中的信息更新到本地书签
			else if (remoteBookMarkTime > localLastUpdateTime)
			{
				contentValues.put("chapter_id",
						remote.bookmark.chapterId);
				contentValues.put("chapter_name",
						remote.bookmark.chapterName);
				contentValues.put("position",
						remote.bookmark.position);
				contentValues
						.put("update_order", DateUtils
								.toSlashDateTime(remote.bookmark.updateTime));

				contentValues.put("read_progress",
						remote.readProgress);

			}
			// Runs on every match, so the flag and author updates are saved even when neither time
			// is newer.
			shelfBookmarkDao.updateRows(contentValues, whereClause.toString(),
					whereArgs);
		}
		else
		{
			// With no shelf bookmark, the entry is inserted only if no finished download matches
			// it under the download-table clause. A book already present as a finished download
			// therefore gets no shelf bookmark row.
			whereClause = new StringBuilder(buildWhereClause(remote));
			whereArgs = buildWhereArgs(remote);
			if(!downloadDao.existsDownload(whereClause.toString(), whereArgs)){
				shelfBookmarkDao.insertBookmark(remote);
			}
		}
		return remote;
	}
}
