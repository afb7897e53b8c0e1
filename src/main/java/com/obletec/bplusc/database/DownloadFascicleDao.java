/*
 * Reads and writes the download and fascicle tables over the shared BaseDao connection. A download
 * row stores one DownloadItem under column names that differ from its field names (chapterIndex as
 * _id, progress as download_size, errorCode as charge_mode, title as chapter_name, fileSize as
 * update_order), and the readers rebuild items by column position. Fascicle rows hold
 * DownloadRecord segments linked by content_id, and the join readers attach them to item.segments.
 * Every public method is synchronized on the one instance. Most call isDbClosedOrLocked first and
 * return -1, null or an empty result. Writes that touch several rows use no transaction.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.form.BookshelfEntry;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadRecord;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.PinyinUtil;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Final, and no constructor is public, so code outside the package reaches it only through
 * getInstance.
 */
public final class DownloadFascicleDao extends BaseDao 
{
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialization
	 * runs only once, so a single instance exists. All synchronized methods share its lock.
	 */
	public static DownloadFascicleDao getInstance()
	{
		return ItemHolder.instance;
	}

	/**
	 * Runs BaseDao's constructor, so building the instance opens the shared connection if it is
	 * not already open.
	 */
	private DownloadFascicleDao()
	{
	}

	/**
	 * The byte is ignored. Package code can use this to build an instance, but that instance is
	 * separate from the one getInstance returns and does not share its lock.
	 */
	DownloadFascicleDao(byte unused)
	{
		this();
	}

	private static final class ItemHolder
	{
		/**
		 * Built the first time ItemHolder is touched, which happens inside getInstance.
		 */
		private final static DownloadFascicleDao instance = new DownloadFascicleDao();
	}
	
	/**
	 * 更新
	 * @param object
	 * @return
	 */
	public synchronized int updateDownload(DownloadItem object)
	{
		// Fills ContentValues field by field. The readers take each value back by position, for
		// example download_size at index 10 into progress and charge_mode at index 12 into
		// errorCode.
		ContentValues values = new ContentValues();
		values.put("name", object.fileName);
		values.put("type", object.status);
		// Null or empty strings and a zero fileSize are left out of the update, so those columns
		// keep their stored values instead of being blanked.
		if(object.totalSize != null && !object.totalSize.equals(""))
			values.put("size", object.totalSize);
		
		if(object.bookId != null && !object.bookId.equals(""))
			values.put("uri", object.bookId);
		values.put("download_time", object.startTime);
		// A zero fileSize leaves update_order unchanged here, while the insert paths store the
		// current time instead.
		if(0 != object.fileSize)
			values.put("update_order", object.fileSize);
		// content_id and content_name are always written, so a null in the item stores NULL in
		// those columns.
		values.put("content_id", object.contentId);
		values.put("content_name", object.contentName);
		if(object.localPath != null && !object.localPath.equals(""))
			values.put("path", object.localPath);
		
		if(object.author != null && !object.author.equals(""))
			values.put("send_url", object.author);
		
		values.put("download_size", object.progress);
		values.put("image_path", object.imagePath);
		values.put("charge_mode", object.errorCode);
		values.put("content_type", object.contentType);
		values.put("chapter_id", object.chapterId);
		values.put("speed", object.speed);
		
		if(object.imageUri != null && !object.imageUri.equals(""))
			values.put("image_uri", object.imageUri);

		values.put("chapter_name", object.title);
		values.put("page", object.position);
		
		if(object.bookDesc != null && !object.bookDesc.equals(""))
			values.put("desc", object.bookDesc);
		
		PinyinUtil.getInstance();
		// initial is recomputed from fileName on every update, so renaming the item changes this
		// column as well.
		values.put("initial", PinyinUtil.initialOf(object.fileName));
		values.put("mime_type", object.mimeType);
		values.put("book_mark_id", object.bookmarkId);
		values.put("is_update", object.isUpdate);
		
		// Booleans are stored as 1 or 0. The readers convert them back with == 1, so any other
		// stored number reads as false.
		if(object.hasOccurredPause)//断点下载标志
			values.put("has_occured_pause", 1);
		else
			values.put("has_occured_pause", 0);
		
		values.put("is_steal", object.isSteal);
		
		if(object.ordered)
			values.put("is_ordered", 1);
		else
			values.put("is_ordered", 0);
		
		int count = 0;
		if (isDbClosedOrLocked()) {
			// The same code and message are logged for a closed database and for an update that
			// matched no row, so the log alone cannot tell the two apart.
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
			String message = "DownloadDAO." + "updateDownload entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			// Returns before db is used, so nothing is written. -1 here is distinct from the 0 of
			// an update that matched nothing.
			return -1;
		} else {
			// The row is found by _id, taken from chapterIndex. The method returns -1 when the
			// database is closed or locked and 0 when no row has that id; both cases are logged.
			count = db.update("download", values, "_id = ?",
					new String[] { String.valueOf(object.chapterIndex) });
			if( 0 == count )
			{
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
				String message = "DownloadDAO." + "updateDownload entered :  " + 
					"Download.NAME = " + object.fileName;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
		}
		// Example: an item whose chapterIndex is 7 updates the row with _id 7 and returns 1. If no
		// such row exists, it returns 0 and logs.
		return count;
	}

	/**
	 * 更新下载表download中的type字段
	 * @param object
	 * @return
	 */
	public synchronized int updateDownloadType(DownloadItem object)
	{
		ContentValues values = new ContentValues();
		// Only the type column is written; the row is found by _id from chapterIndex.
		values.put("type", object.status);
		
		int count = 0;
		// A closed database returns -1 before db is touched; otherwise the result is the number of
		// rows changed. The logged text names updateDownload, so its entries look like that
		// method's.
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
			String message = "DownloadDAO." + "updateDownload entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			
			return -1;
		} else {
			count = db.update("download", values, "_id = ?",
					new String[] { String.valueOf(object.chapterIndex) });
			if( 0 == count )
			{
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
				String message = "DownloadDAO." + "updateDownload entered :  " + 
					"Download.NAME = " + object.fileName;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
		}
		return count;
	}

	/**
	 * 根据contentid更新download表中的is_update的值
	 * @param isUpdate
	 * @param contentId
	 * @return
	 */
	public synchronized int updateIsUpdateByContentId(int isUpdate, String contentId) 
	{
		ContentValues values = new ContentValues();
		values.put("is_update", isUpdate);
		
		int count = 0;
		
		if (isDbClosedOrLocked()) 
		{
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
			String message = "DownloadDAO." + "updateDownload entered :  " 
					+ "Download.NAME = " + contentId;
			TrackLogHelper.getInstance().logDebug(
					HttpUtils.getContext(), new CallInfo("Service", code), message);

			return -1;
		} 
		else 
		{
			try
			{
				// Every row of this content is updated, not one row by _id. IllegalStateException
				// is logged and other exceptions are swallowed; either way count stays 0 and is
				// logged as no match.
				count = db.update("download", values, "content_id = ?",
					new String[] { contentId });
			}
			catch ( IllegalStateException e )
			{
			    Logger.info("dbtrace", "<DownloadDAO> bug#30502" + e.toString());
			}
			catch(Exception e)
			{
				
		    }
			
			if( 0 == count )
			{
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
				String message = "DownloadDAO." + "updateDownload entered :  " + 
					"Download.NAME = " + contentId;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
		}
		// Example: a content with one book row and two chapter rows returns 3. A closed database
		// returns -1 and an unknown contentId returns 0.
		return count;
	}	
	
	/**
	 * 更新
	 * @param object
	 * @return
	 */
	public synchronized int updateDownloadWithFascicles(DownloadItem object)
	{
		// Unlike updateDownload, every column is written even when null or empty, so stored values
		// are overwritten with whatever the item holds.
		int count = 0;
		// author is kept as url because it is written to send_url and also compared with each
		// segment's fileUrl below.
		String url = object.author;
		ContentValues values = new ContentValues();
		values.put("download_size", object.progress);
		values.put("size", object.totalSize);
		values.put("type", object.status);
		values.put("name", object.fileName);
		values.put("uri", object.bookId);
		values.put("download_time", object.startTime);
		values.put("content_id", object.contentId);
		values.put("content_name", object.contentName);
		values.put("image_path", object.imagePath);
		values.put("charge_mode", object.errorCode);
		values.put("content_type", object.contentType);
		values.put("chapter_id", object.chapterId);
		values.put("speed", object.speed);
		values.put("image_uri", object.imageUri);
		values.put("chapter_name", object.title);
		values.put("page", object.position);
		values.put("desc", object.bookDesc);
		PinyinUtil.getInstance();
		values.put("initial", PinyinUtil.initialOf(object.fileName));
		
		if(object.hasOccurredPause)//断点下载标志
			values.put("has_occured_pause", 1);
		else
			values.put("has_occured_pause", 0);
		
		values.put("is_steal", object.isSteal);
		
		// Here a zero fileSize writes the current time into update_order, as the insert paths do;
		// updateDownload leaves the column unchanged instead.
		if(0 != object.fileSize)
			values.put("update_order", object.fileSize);
		else
			values.put("update_order", System.currentTimeMillis());
		
		values.put("send_url", object.author);
		
		if(object.ordered)
			values.put("is_ordered", 1);
		else
			values.put("is_ordered", 0);
		
		values.put("book_mark_id", object.bookmarkId);
		
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
			String message = "DownloadDAO." + "updateFascicle entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			
			return -1;
		} else {
			// count first holds the result for the download row; the segment loop may replace it.
			count = db.update("download", values, "_id = ?",
					new String[] { String.valueOf(object.chapterIndex) });
			
			// segments must not be null, or the for-each throws NullPointerException.
			for( DownloadRecord segment : object.segments )
			{
				// The same ContentValues is reused. Clearing it removes the download columns, so
				// each segment update writes only fascicle columns.
				values.clear();
				// content_id comes from the parent item, not from segment.contentId, so every
				// segment stays tied to this download.
				values.put("content_id", object.contentId);
				values.put("fascicle_id", segment.bookId);
				values.put("fascicle_name", segment.chapterTitle);
				values.put("path", segment.filePath);
				values.put("url", segment.fileUrl);
				values.put("size", segment.remark);
				values.put("download_size", segment.retryCount);
				values.put("status", segment.status);
				values.put("mime_type", segment.taskId);
				
				// The state is checked again for each segment. Returning -1 here keeps the
				// download row and the segments already updated, since nothing runs in a
				// transaction.
				if (isDbClosedOrLocked()) {
					String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
					String message = "DownloadDAO." + "updateFascicle entered :  " + 
						"Download.NAME = " + object.fileName;
					TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
							new CallInfo("Service", code), message);

					return -1;
				}
				
				int subCount = 0;
				String fascicleUrl = segment.fileUrl;
				// Only a segment whose url equals the download's author value, written to send_url
				// above, is updated; the others are skipped.
				if(url!=null && fascicleUrl!=null && url.equals(fascicleUrl))
				{
					subCount = db.update("fascicle", values, "fascicle_id = ?",
						new String[] { String.valueOf(segment.bookId) });
					// count is replaced by each matching segment's result. The return value is
					// therefore the last matching segment's count, or the download row's count
					// when no segment matched. A 0 from that last segment is logged even if the
					// download row was updated.
					count = subCount;
				}
			}
			
			if( 0 == count )
			{
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7012);
				String message = "DownloadDAO." + "updateFascicle entered :  " + 
					"Download.NAME = " + object.fileName;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
		}
		return count;
	}
	
	/**
	 * 更新
	 * @param segment
	 * @return
	 */
	public synchronized int updateFascicle(DownloadRecord segment)
	{
		int count = 0;
		ContentValues values = new ContentValues();
		
		values.clear();
		// Unlike updateDownloadWithFascicles, content_id comes from segment.contentId here, so a
		// null there writes NULL into the column.
		values.put("content_id", segment.contentId);
		values.put("fascicle_id", segment.bookId);
		values.put("fascicle_name", segment.chapterTitle);
		values.put("path", segment.filePath);
		values.put("url", segment.fileUrl);
		values.put("size", segment.remark);
		values.put("download_size", segment.retryCount);
		values.put("status", segment.status);
		values.put("mime_type", segment.taskId);
				
		// Matched by fascicle_id alone, so rows sharing that fascicle_id under any content_id are
		// all updated.
		count = db.update("fascicle", values, "fascicle_id = ?",
					new String[] { String.valueOf(segment.bookId) });

		// Returns the number of fascicle rows changed, or 0 when no row has that fascicle_id.
		return count;
	}
	
	public synchronized DownloadItem getDownload(String contentId_) 
	{
		// A null chapterId selects the query on content alone, so the result is the last row of
		// that content that the cursor returns.
		return getDownloadByContentAndChapter(contentId_, null);
	}

	/**
	 * The public entry to contentExists. Both methods take the instance lock, which the thread
	 * already holding it can take again.
	 */
	public synchronized boolean hasDownload(String contentId_) 
	{
		// Starts false, so a null id, a closed database and an exception all read as no download.
		boolean res = false;
		try
		{
			// Any exception from the lookup is swallowed and reported as false.
			res = contentExists(contentId_);
		}
		catch(Exception e)
		{
			
		}
		
		return res;
	}
	
	private synchronized boolean contentExists(String contentId)
	{
		boolean res = false;
		
		// A null contentId answers false without querying.
		if( isDbClosedOrLocked() || null == contentId )
		{
			return res;
		}
		
		// Only content_id is selected, because only the row count matters; two rows for the same
		// content still give true.
		Cursor cursor = db.rawQuery(
		"select content_id from download where content_id = ?", new String[]{contentId});
		if( null == cursor )
		{
			return res;
		}
		
		if (cursor.getCount() > 0) 
		{
			res = true;
		}
		
		cursor.close();
		cursor = null;

		return res;
	}

	public synchronized DownloadItem getDownloadByContentAndChapter(String contentId_,
			String chapterId) 
	{
		if( isDbClosedOrLocked() )
		{
			return null;
		}
		
		Cursor cursor = null;
		if(chapterId != null)
		{
			// A null contentId_ gives null. A null chapterId widens the match to every row of the
			// content.
			if(null == contentId_ )
			{
				return null;
			}
			
			cursor = db.rawQuery("select * from download where content_id=? and chapter_id=?",
			new String[] {contentId_, chapterId});
		}
		else
		{
			if(null == contentId_ )
			{
				return null;
			}
			
			cursor = db.rawQuery("select * from download where content_id = ?",
					new String[] { contentId_ });
		}
		DownloadItem object = null;

		if (null == cursor )
		{
			return object;
		}
		
		try
		{
			// Each row replaces the previous object, so with several matching rows the last one
			// read is returned. No matching row gives null.
			while (cursor.moveToNext()) 
			{
				object = new DownloadItem();
				// Readers index select * results by position, so the download table's column order
				// must match these indexes. A reordered schema fills the wrong fields without any
				// error.
				object.chapterIndex = cursor.getInt(0);
				object.fileName = cursor.getString(1);
				object.status = cursor.getInt(2);
				object.totalSize = cursor.getString(3);
				// Column 4 is not read, so bookId keeps its default.
				object.contentId = cursor.getString(5);
				object.contentName = cursor.getString(6);
				object.startTime = cursor.getLong(7);
				object.localPath = cursor.getString(8);
				object.author = cursor.getString(9);
				object.progress = cursor.getInt(10);
				object.imagePath = cursor.getString(11);
				object.errorCode = cursor.getInt(12);
				object.contentType = cursor.getString(13);
				object.chapterId = cursor.getString(14);
				object.speed = cursor.getString(15);
				object.imageUri = cursor.getString(16);
				
				if(("".equals(object.imageUri) || "null".equals(object.imageUri) || null == object.imageUri)
						|| !object.imageUri.contains("http://"))
				{
					object.md5 = object.imagePath;
				}
				else
				{
					object.md5 = object.imageUri;
				}
				
				object.title = cursor.getString(17);
				object.position = cursor.getInt(18);
				object.bookDesc = cursor.getString(19);
				object.nameInitial = cursor.getString(20);
				
				
				// Column 21 is not read here, so fileSize keeps its default.
				object.mimeType = cursor.getString(22);
				object.filePath = cursor.getString(23);
				object.ordered = (cursor.getInt(24) == 1);
				object.isUpdate = cursor.getInt(25);
				object.bookmarkId = cursor.getString(26);
				object.shelfFolderId = cursor.getString(27);
				object.hasOccurredPause = (cursor.getInt(28) == 1);//断点下载标志
				object.isSteal = cursor.getInt(29);
				// finished is set true on every item built from a row, so a null return is the
				// only sign that nothing matched.
				object.finished = true;
			}
		}
		catch(Exception e)
		{
			// After an exception, the item read so far is still returned, holding the fields set
			// before the failing column.
			Logger.error("downloaddao", e.toString());
		}
		cursor.close();
		cursor = null;

		return object;
	}

	public synchronized DownloadItem getDownloadById(int chapter) 
	{
		// A new item is returned even when no row matches or the database is closed; finished is
		// set true only when a row was read.
		DownloadItem object = new DownloadItem();
		Cursor cursor = null;

		try
		{
			// This tests db directly instead of calling isDbClosedOrLocked, so no reopen is
			// attempted, and a closed connection returns the empty item.
			if( db != null && db.isOpen())
			{
				// chapter is an int, so concatenation puts only a number into the SQL.
				cursor = db.rawQuery("select * from download where _id = " + chapter, null);
				if (null != cursor )
				{
		
					while (cursor.moveToNext()) 
					{
						object.chapterIndex = cursor.getInt(0);
						object.fileName = cursor.getString(1);
						object.status = cursor.getInt(2);
						object.totalSize = cursor.getString(3);
						// Column 4 is skipped, so bookId keeps its default. imagePath is never
						// set, because column 11 goes to md5.
						object.contentId = cursor.getString(5);
						object.contentName = cursor.getString(6);
						object.startTime = cursor.getLong(7);
						object.localPath = cursor.getString(8);
						object.author = cursor.getString(9);
						object.progress = cursor.getInt(10);
						// Unlike the other readers, md5 comes straight from column 11 and fileSize
						// is read from column 21.
						object.md5 = cursor.getString(11);
						object.errorCode = cursor.getInt(12);
						object.contentType = cursor.getString(13);
						object.chapterId = cursor.getString(14);
		                object.speed = cursor.getString(15);
		                object.imageUri = cursor.getString(16);
		                object.title = cursor.getString(17);
		                object.position = cursor.getInt(18);
		                object.bookDesc = cursor.getString(19);
		                object.nameInitial = cursor.getString(20);
		                object.fileSize = cursor.getLong(21);
		                object.mimeType = cursor.getString(22);
		                object.filePath = cursor.getString(23);
		                object.ordered = (cursor.getInt(24)==1);
		                object.isUpdate = cursor.getInt(25);
		                object.bookmarkId = cursor.getString(26);
		                object.shelfFolderId = cursor.getString(27);
		                object.hasOccurredPause = (cursor.getInt(28)==1);//断点下载标志
		                object.isSteal = cursor.getInt(29);
		                object.finished = true;
					}
				}
		
				// The cursor is nulled after closing, so the finally block does not close it a
				// second time.
				if (cursor != null) 
				{
					cursor.close();
					cursor = null;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// The exception never reaches the caller; it is logged only when context is set.
			if (null != context) 
			{
				// Logging here uses BaseDao's static context, while the other methods log through
				// HttpUtils.getContext().
				String code = StatusCodes.errorCodePrefix + (StatusCodes.timeoutShort + 5);
				TrackLogHelper.getInstance().logError(context, 
						new CallInfo("Service", code), null, e);
			}
		}
		finally
		{
			if (cursor != null) 
			{
				cursor.close();
				cursor = null;
			}
		}

		// Callers must check finished rather than null, because every failure path returns an
		// empty item.
		return object;
	}

	public synchronized long insertDownload(DownloadItem object) 
	{
		ContentValues values = new ContentValues();
		// Every mapped column is written, even when a field is null or empty. updateDownload skips
		// some of those instead.
		values.put("name", object.fileName);
		values.put("type", object.status);
		values.put("size", object.totalSize);
		values.put("uri", object.bookId);
		values.put("download_time", object.startTime);
		values.put("content_id", object.contentId);
		values.put("content_name", object.contentName);
		values.put("path", object.localPath);
		values.put("send_url", object.author);
		values.put("download_size", object.progress);
		values.put("image_path", object.imagePath);
		values.put("charge_mode", object.errorCode);
		values.put("content_type", object.contentType);
		values.put("chapter_id", object.chapterId);
		values.put("speed", object.speed);
		values.put("image_uri", object.imageUri);
		values.put("chapter_name", object.title);
		values.put("page", object.position);
		values.put("desc", object.bookDesc);
		PinyinUtil.getInstance();
		values.put("initial", PinyinUtil.initialOf(object.fileName));
		
		// A zero fileSize is replaced by the current time in milliseconds for update_order.
		if(0 == object.fileSize)
		{
			Long updateDate = System.currentTimeMillis();
			values.put("update_order", updateDate);
		}
		else
		{
			values.put("update_order", object.fileSize);
		}
		
		values.put("mime_type", object.mimeType);
        // New rows always start with read_progress "0.0%".
        values.put("read_progress", "0.0%");
        
        if(object.ordered)
			values.put("is_ordered", 1);
		else
			values.put("is_ordered", 0);
        
        if(object.hasOccurredPause)//断点下载标志
			values.put("has_occured_pause", 1);
		else
			values.put("has_occured_pause", 0);
        
        values.put("is_update", object.isUpdate);
        values.put("book_mark_id", object.bookmarkId);
        
		values.put("is_steal", object.isSteal);
		
		if(StringUtil.isNullOrEmpty(object.shelfFolderId))
		{
			// With no shelfFolderId, the new row reuses the folder_id already stored for the same
			// contentId. getFolderId takes the same lock, which Java monitors allow for the thread
			// already holding it.
			values.put("folder_id", getFolderId(object.contentId));
		}
		else
		{
			values.put("folder_id", object.shelfFolderId);
		}
			
		// All values, folder_id included, are built before this check. On a closed database the
		// only extra work is the getFolderId call, which returns "" in that case.
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
			String message = "DownloadDAO." + "insertDownloadData entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			return -1;
		} else {
			// -1 comes back both for a closed or locked database and for a failed insert, so
			// callers cannot tell the two apart.
			long id = db.insert("download", null, values);
			// SQLiteDatabase.insert reports a failure by returning -1 instead of throwing, so the
			// failure is caught and logged here.
			if( id == -1 )
			{
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
				String message = "DownloadDAO." + "insertDownloadData entered :  " + 
					"Download.NAME = " + object.fileName;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
			// On success this is the new row ID. The update methods find rows by _id taken from
			// chapterIndex, so an item that will be updated later needs that value set.
			return id;
		}

		
	}

	public synchronized long insertDownloadWithFascicles(DownloadItem object) 
	{
		// The state is checked once before any insert. The download row and the fascicle rows are
		// written without a transaction.
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
			String message = "DownloadDAO." + "insertFascicleData :" +
				"isDbClosedOrLocked() entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			return -1;
		}

		// Unlike insertDownload, this row leaves out size, path, download_size, mime_type,
		// read_progress and folder_id, so the item supplies no value for those columns.
		ContentValues values = new ContentValues();
		values.put("name", object.fileName);
		values.put("type", object.status);
		values.put("uri", object.bookId);
		values.put("download_time", object.startTime);
		values.put("content_id", object.contentId);
		values.put("content_name", object.contentName);
		values.put("image_path", object.imagePath);
		values.put("charge_mode", object.errorCode);
		values.put("content_type", object.contentType);
		values.put("chapter_id", object.chapterId);
		values.put("speed", object.speed);
		values.put("image_uri", object.imageUri);
		values.put("chapter_name", object.title);
		values.put("page", object.position);
		values.put("desc", object.bookDesc);
		PinyinUtil.getInstance();
		values.put("initial", PinyinUtil.initialOf(object.fileName));
		if(0 != object.fileSize)
			values.put("update_order", object.fileSize);
		else
			values.put("update_order", System.currentTimeMillis());
		values.put("send_url", object.author);
		
		if(object.ordered)
			values.put("is_ordered", 1);
		else
			values.put("is_ordered", 0);
		
		if(object.hasOccurredPause)//断点下载标志
			values.put("has_occured_pause", 1);
		else
			values.put("has_occured_pause", 0);
		
		values.put("is_update", object.isUpdate);
		values.put("book_mark_id", object.bookmarkId);
		values.put("is_steal", object.isSteal);
		
		long id = db.insert("download", null, values);
		
		// Fascicle rows are inserted even when the download insert returned -1, and their own
		// results are ignored. The id returned is the download row's.
		for( DownloadRecord segment : object.segments )
		{
			values.clear();
			// Each segment's content_id comes from the parent item, so every fascicle row joins
			// back to this download.
			values.put("content_id", object.contentId);
			values.put("fascicle_id", segment.bookId);
			values.put("fascicle_name", segment.chapterTitle);
			values.put("path", segment.filePath);
			values.put("url", segment.fileUrl);
			values.put("size", segment.remark);
			values.put("download_size", segment.retryCount);
			values.put("status", segment.status);
			values.put("mime_type", segment.taskId);
			
			db.insert("fascicle", null, values);
		}
		
		if( id == -1 )
		{
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
			String message = "DownloadDAO." + "insertFascicleData entered :  " + 
				"Download.NAME = " + object.fileName;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		}
		
		// Example: an item with three segments makes four inserts and returns only the download
		// row's ID.
		return id;
	}
	
	public synchronized long insertFascicle(DownloadRecord segment) 
	{
		// id starts at -1, so a closed or locked database returns -1 without writing.
		long id = -1;
		
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
			String message = "DownloadDAO." + "insertFascicleData : " +
				"isDbClosedOrLocked() entered :  " + 
				"Download.NAME = " + segment.chapterTitle;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		} 
		else 
		{
			ContentValues values = new ContentValues();
			// content_id comes from segment.contentId, so the caller must set it for the row to
			// join its download.
			values.put("content_id", segment.contentId);
			values.put("fascicle_id", segment.bookId);
			values.put("fascicle_name", segment.chapterTitle);
			values.put("path", segment.filePath);
			values.put("url", segment.fileUrl);
			values.put("size", segment.remark);
			values.put("download_size", segment.retryCount);
			values.put("status", segment.status);
			values.put("mime_type", segment.taskId);
	
			id = db.insert("fascicle", null, values);
			if (id == -1) {
				String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7013);
				String message = "DownloadDAO." + "insertFascicleData entered :  " + 
					"Download.NAME = " + segment.chapterTitle;
				TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
						new CallInfo("Service", code), message);
			}
		}

		// Returns the new row ID, or -1 when the database is closed or the insert failed. Both
		// failures are logged with the chapter title.
		return id;
	}
	
	public synchronized void deleteDownloads(String where, String[] values) 
	{
		// Returns nothing, so callers cannot learn how many rows were removed;
		// deleteDownloadsByCondition returns that count. Only download rows are removed; fascicle
		// rows with the same content_id remain.
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7018);
			String message = "DownloadDAO." + "deleteDownLoadData entered : selection = " + where;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		} else {
			// where and values go straight to delete, so a null where removes every download row.
			db.delete("download", where,values);
		}
	}

	public synchronized List queryDownloads(String selection, String[] selectionArgs,
			String orderBy, boolean desc) 
	{
		// Null here differs from an empty list, which means the query ran and matched nothing.
		// LocalSearchResultFascicleActivity, for one, treats null as an empty list.
		if (isDbClosedOrLocked()) {
			return null;
		} else {
			List list = new ArrayList();
			 
			// selection is appended as raw SQL, so values belong in selectionArgs behind ?
			// placeholders. desc applies only when orderBy is non-null. The method returns null
			// when the database is closed or locked, and an empty list when nothing matches.
			String downloadSql = "select * from " + "download";
			// Example: selection "download.content_id = ? ", orderBy "chapter_id" and desc false
			// build "select * from download where download.content_id = ?  order by chapter_id",
			// and selectionArgs fills the ?.
			if(selection != null && !selection.equals(""))
				downloadSql += " where " + selection;
			if(orderBy != null)
			{
				downloadSql += " order by " + orderBy;
				if(desc)
					downloadSql +=" desc ";
			}
	
			// selectionArgs is passed on unchanged, and null is accepted when the selection has no
			// ? placeholders.
			Cursor cursor = db.rawQuery(downloadSql, selectionArgs);
			if (cursor != null) 
			{
				while (cursor.moveToNext()) 
				{
					DownloadItem object = new DownloadItem();
					object.chapterIndex = cursor.getInt(0);
					object.fileName = cursor.getString(1);
					object.status = cursor.getInt(2);
					object.totalSize = cursor.getString(3);
					object.contentId = cursor.getString(5);
					object.contentName = cursor.getString(6);
					object.startTime = cursor.getLong(7);
					object.localPath = cursor.getString(8);
					object.author = cursor.getString(9);
					object.progress = cursor.getInt(10);
					object.imagePath = cursor.getString(11);
					object.errorCode = cursor.getInt(12);
					object.contentType = cursor.getString(13);
					object.chapterId = cursor.getString(14);
					object.speed = cursor.getString(15);
					object.imageUri = cursor.getString(16);
					object.title = cursor.getString(17);
					object.position = cursor.getInt(18);
					object.bookDesc = cursor.getString(19);
					object.nameInitial = cursor.getString(20);
					// Columns 4 and 21 are skipped, so bookId and fileSize keep their defaults;
					// getDownloadById is the reader that fills fileSize.
					object.mimeType = cursor.getString(22);
					object.filePath = cursor.getString(23);
					object.ordered = (cursor.getInt(24)==1);
					object.isUpdate = cursor.getInt(25);
					object.bookmarkId = cursor.getString(26);
					object.shelfFolderId = cursor.getString(27);
					object.hasOccurredPause = (cursor.getInt(28)==1);//断点下载标志
					object.isSteal = cursor.getInt(29);
					
	                // Same md5 rule as in getDownloadByContentAndChapter.
	                if(("".equals(object.imageUri) || "null".equals(object.imageUri) || null == object.imageUri)
	                       || !object.imageUri.contains("http://"))
	                {
	                    object.md5 = object.imagePath;
	                }
	                else
	                {
	                    object.md5 = object.imageUri;
	                }
					
					object.finished = true;
					
					// Items are added in cursor order, so orderBy sets the list order; without it,
					// the order is whatever SQLite returns.
					list.add(object);
				}
	
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
	
			return list;
		}
	}

	public synchronized List queryDownloadsWithFascicles(String selection, String[] selectionArgs,String orderBy) 
	{
		if (isDbClosedOrLocked()) {
			return null;
		} else {
			// Every fascicle column n is read at joined index 30 + n, because the 30 download
			// columns (0 to 29) come first. For example fascicle_id, index 2 in getFascicles, is
			// read here at 32. Adding a column to download shifts every segment read below.
			String downloadWithFascicleSql = "select * from download left join fascicle on download.content_id = fascicle.content_id ";
			
			// No space is added before where because the base statement already ends with one.
			if(selection != null && !selection.equals(""))
				downloadWithFascicleSql += "where " + selection;
			// There is no desc flag, unlike queryDownloads. Because orderBy is added as raw SQL,
			// it can carry its own direction.
			if(orderBy != null)
			{
				downloadWithFascicleSql += " order by " + orderBy;
			}
	
			List list = new ArrayList();
			// Each joined row pairs one download row with one of its fascicles, or with nulls when
			// the download has none.
			Cursor cursor = db.rawQuery(downloadWithFascicleSql, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// content_id and contentType are read first because they decide which item
					// this row belongs to.
					String contendId = cursor.getString(5);
					String formatValue = cursor.getString(13);
					DownloadItem object = null;
					// A row is merged into an earlier item only when its content_id matches and
					// its column 13 value is "1". Any other value starts a new item, so one
					// content can appear more than once in the list. A merge overwrites the item's
					// download fields with the later row's values.
					Iterator iterator = list.iterator();
					//是否存在对应contentid的缓存书籍（需根据formatValue的不同进行过滤）
					while (iterator.hasNext()) {
						DownloadItem tmpObject = (DownloadItem) iterator.next();
						// Example: content "A" with contentType "1" and two fascicle rows gives
						// one item with two segments. With contentType "0", the same rows give two
						// items with one segment each. Each row scans the list built so far.
						if (tmpObject.contentId.equals(contendId) && "1".equals(formatValue)) {
							object = tmpObject;
							break;
						}
					}
	
					// A new item is added at the end, so the list follows the order in which items
					// first appear in the cursor.
					if (object == null) {
						object = new DownloadItem();
						list.add(object);
					}
					
	                object.chapterIndex = cursor.getInt(0);
	                
	                object.fileName = cursor.getString(1);
	                object.status = cursor.getInt(2);
	                object.totalSize = cursor.getString(3);
	                object.contentId = cursor.getString(5);
	                object.contentName = cursor.getString(6);
	                object.startTime = cursor.getLong(7);
	                object.localPath = cursor.getString(8);
	                object.author = cursor.getString(9);
	                object.progress = cursor.getInt(10);
	                object.imagePath = cursor.getString(11);
	                object.errorCode = cursor.getInt(12);
	                object.contentType = cursor.getString(13);
	                object.chapterId = cursor.getString(14);
	                object.speed = cursor.getString(15);
	                object.imageUri = cursor.getString(16);
	                object.title = cursor.getString(17);
	                object.position = cursor.getInt(18);
	                object.bookDesc = cursor.getString(19);
	                object.nameInitial = cursor.getString(20);
	                object.mimeType = cursor.getString(22);
	                object.filePath = cursor.getString(23);
	                object.ordered = (cursor.getInt(24)==1);
	                object.isUpdate = cursor.getInt(25);
	                object.bookmarkId = cursor.getString(26);
	                object.shelfFolderId = cursor.getString(27);
	                object.hasOccurredPause = (cursor.getInt(28)==1);//断点下载标志
	                object.isSteal = cursor.getInt(29);
	                
	                if(("".equals(object.imageUri) || "null".equals(object.imageUri) || null == object.imageUri)
	                       || !object.imageUri.contains("http://"))
	                {
	                    object.md5 = object.imagePath;
	                }
	                else
	                {
	                    object.md5 = object.imageUri;
	                }
	                object.finished = true;
	                
	                DownloadRecord segment = new DownloadRecord();
	                // segment.contentId is not set here, unlike in getDownloadWithFascicles, so
	                // these segments carry no content id of their own.
	                segment.bookId = cursor.getString(32);
	                segment.chapterTitle = cursor.getString(33);
	                segment.filePath = cursor.getString(34);
	                segment.fileUrl = cursor.getString(35);
	                segment.remark = cursor.getString(36);
	                segment.retryCount = cursor.getInt(37);
	                segment.status = cursor.getInt(38);
	                segment.taskId = cursor.getString(39);
	                // A download with no fascicle rows comes through the left join with null
	                // fascicle columns. No segment is added, so the item keeps an empty segment
	                // list.
	                if(null!=segment.bookId)
	                {
	                    object.segments.add(segment);
	                }
	                else
	                {
						object.status = cursor.getInt(2);
						object.totalSize = cursor.getString(3);
						object.localPath = cursor.getString(8);
						object.author = cursor.getString(9);
						object.progress = cursor.getInt(10);
						object.mimeType = cursor.getString(22);
	                }
				}
	
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			// Returns null for a closed database and an empty list when nothing matches.
			return list;
		}
	}
	
	public synchronized ArrayList getDownloadIndexes() 
	{
		// Builds one BookshelfEntry per download row with a non-empty content_id, sorted by
		// content_id, holding only the id, content and chapter ids, timestamp, order flag and
		// download state.
		ArrayList list = new ArrayList();

		StringBuilder selectString = new StringBuilder();
		selectString.append("select ")
				.append("_id")
				.append(",")
				.append("content_id")
				.append(",")
				.append("chapter_id")
				.append(",")
				.append("update_order")
				.append(",")
				.append("type")
				.append(",")
				.append("is_ordered")
				.append(" from ")
				.append("download")
				.append(" where ")
				.append("content_id")
				.append(" <> \"\" ")
				.append(" order by ")
				.append("content_id");

		Cursor cursor = db.rawQuery(selectString.toString(), null);
		// The filter drops rows whose content_id is empty or null, since a comparison with null is
		// never true. With no rows, the method returns an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BookshelfEntry object = new BookshelfEntry();
				// _id comes first in the select list, so it is read at index 0. The other columns
				// are looked up by name, which stays correct if the list is reordered.
				object.id = cursor.getInt(0);
				object.contentId = cursor.getString(cursor
						.getColumnIndex("content_id"));
				object.chapterId = cursor.getString(cursor
						.getColumnIndex("chapter_id"));
				// update_order is read as text, so a stored number comes back as its decimal
				// string, for example 42 as "42".
				object.timeStamp = cursor.getString(cursor
								.getColumnIndex("update_order"));
				
				object.isOrdered = (cursor.getInt(cursor
						.getColumnIndex("is_ordered")) == 1);
				
				// A null or empty update_order is stored as "0".
				if( null == object.timeStamp || object.timeStamp.equals(""))
				{
					object.timeStamp = "0"; 
				}
				
				// type is the column that updateDownloadType writes from status.
				object.downloadState = cursor.getInt(cursor.getColumnIndex("type"));
				// isUpdate is always set to "1", not read from the is_update column.
				object.isUpdate = "1";

				list.add(object);
			}

			cursor.close();
			cursor = null;
		}

		// Returns a list in every case that completes; no rows give an empty list.
		return list;
	}
	
	public synchronized ArrayList getFascicleIndexes() 
	{
		// Lists every fascicle row as a BookshelfEntry holding only contentId and fascicleId,
		// sorted by content_id. All other entry fields keep their defaults, and no rows give an
		// empty list.
		ArrayList list = new ArrayList();

		StringBuilder selectString = new StringBuilder();
		selectString.append("select ")
			.append("content_id")
				.append(",")
				.append("fascicle_id")
				.append(" from ")
				.append("fascicle")
				.append(" order by ")
				.append("content_id");

		Cursor cursor = db.rawQuery(selectString.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BookshelfEntry object = new BookshelfEntry();
				object.contentId = cursor.getString(cursor
						.getColumnIndex("content_id"));
				object.fascicleId = cursor.getString(cursor
						.getColumnIndex("fascicle_id"));
				list.add(object);
			}

			cursor.close();
			cursor = null;
		}

		return list;
	}
	
	/**
	 * 删除
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public synchronized int deleteDownloadsByCondition(String where, String[] selectionArgs) {

		int count = 0;

		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7018);
			String message = "DownloadDAO." + "deleteDownloadDataByCondition entered : where = " + where;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
			// Example: where "content_id = ?" with one id deletes every row of that content and
			// returns how many were deleted.
			return -1;
		} else {

			// Returns the number of rows deleted, or -1 when the database is closed or locked. A
			// null where deletes every row.
			count = db.delete("download", where, selectionArgs);
		}

		return count;
	}
	
	/**
	 * 
	 * 根据ID和DownLoad表ID删除
	 * @param id
	 * @param downLoadId
	 */
	public synchronized void deleteFasciclesAndDownload(String id,int downLoadId) 
	{
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7018);
			// The log message shows the statement with the id filled in, although the statement
			// that runs binds it as a parameter.
			String message = "delete from fascicle where content_id="+
					id;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		}
		else
		{
			String sql_fascidle="delete from fascicle where content_id=?";
			
			// Fascicle rows are deleted first, then the download row. The two statements are not
			// in a transaction, so a failure between them leaves the download row without its
			// fascicles.
			db.execSQL(sql_fascidle, new Object[] { id });
			
			// downLoadId is an int, so concatenation puts only a number into the SQL. The two ids
			// are not checked against each other, so the caller must pass the _id of a row
			// belonging to that same content.
			String sql_download="delete from download where _id = "+downLoadId;
			db.execSQL(sql_download);
		}

	}
	
	/**
	 * 
	 * 根据ID和FASCICLE_ID删除
	 * @param id
	 * @param fascicleID
	 */
	public synchronized void deleteFascicleByContentAndId(String id,String fascicleID)
	{
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7018);
			String message = "delete from fascicle where content_id=" + id
					+ " and fascicle_id = " + fascicleID;
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		}
		else
		{
			String sql_fascidle="delete from fascicle where content_id=?"
			+ " and fascicle_id = ?";
					
			// Both values are bound. A null id or fascicleID matches no row, because = NULL is
			// never true in SQL.
			db.execSQL(sql_fascidle, new Object[] { id, fascicleID });
		}
	}


	public synchronized void deleteFasciclesByContent(String id) 
	{
		if (isDbClosedOrLocked()) {
			String code = StatusCodes.code03 + (StatusCodes.timeoutLong + 7018);
			String message = "delete from fascicle where content_id = " + id
					+ ";";
			TrackLogHelper.getInstance().logDebug(HttpUtils.getContext(), 
					new CallInfo("Service", code), message);
		}
		else
		{
			String sql_fascidle="delete from fascicle where content_id = ?;";
			// Only fascicle rows are removed; the download row of the same content stays, while
			// deleteFasciclesAndDownload removes both.
			db.execSQL(sql_fascidle, new Object[] { id });
		}
		
	}

	public synchronized DownloadItem getDownloadWithFascicles(String contendId_) 
	{
		if (StringUtil.isNullOrEmpty(contendId_)) {
			return null;
		}

		if (isDbClosedOrLocked()) {
			return null;
		} else {
			
			StringBuilder selectString = new StringBuilder();
			// download.content_id must be qualified because both joined tables have a content_id
			// column; an unqualified name would be ambiguous.
			selectString.append(
					"select * from download left join fascicle on download.content_id = fascicle.content_id where download.content_id=?");

			DownloadItem object = null;
			// The id is bound as a parameter, so its text is never read as SQL.
			Cursor cursor = db.rawQuery(selectString.toString(), new String[] { contendId_ });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The first row fills the item; later rows of the same content add only
					// segments. No matching row gives null.
					if (object == null) {
						object = new DownloadItem();
						object.chapterIndex = cursor.getInt(0); 
						object.fileName = cursor.getString(1);
						object.status = cursor.getInt(2);
						object.totalSize = cursor.getString(3);
						object.contentId = cursor.getString(5);
						object.contentName = cursor.getString(6);
						object.startTime = cursor.getLong(7);
						object.localPath = cursor.getString(8);
						object.author = cursor.getString(9);
						object.progress = cursor.getInt(10);
						object.imagePath = cursor.getString(11);
						object.errorCode = cursor.getInt(12);
						object.contentType = cursor.getString(13);
						object.chapterId = cursor.getString(14);
						// Columns 15, 21 and 22 are not read here, so speed, fileSize and mimeType
						// keep their defaults.
						object.imageUri = cursor.getString(16);
						object.title = cursor.getString(17);
						object.position = cursor.getInt(18);
						object.bookDesc = cursor.getString(19);
						object.nameInitial = cursor.getString(20);
						object.filePath = cursor.getString(23);
						object.ordered = (cursor.getInt(24)==1);
						object.isUpdate = cursor.getInt(25);
						object.bookmarkId = cursor.getString(26);
						object.shelfFolderId = cursor.getString(27);
						object.hasOccurredPause = (cursor.getInt(28)==1);//断点下载标志
						object.isSteal = cursor.getInt(29);
						
						if (("".equals(object.imageUri)
								|| "null".equals(object.imageUri) || null == object.imageUri)
								|| !object.imageUri.contains("http://")) {
							object.md5 = object.imagePath;
						} else {
							object.md5 = object.imageUri;
						}

						object.finished = true;

					}
					
					
					// Rows after the first repeat the same download columns and differ only in
					// their fascicle part, so reading segments from every row loses nothing.
					DownloadRecord segment = new DownloadRecord();
					segment.bookId = cursor.getString(32);
					// contentId comes from the download side at column 5. That value is non-null
					// for every row matched by content_id, so the check below depends in practice
					// on bookId.
					segment.contentId = cursor.getString(5);
					segment.chapterTitle = cursor.getString(33);
					segment.filePath = cursor.getString(34);
					segment.fileUrl = cursor.getString(35);
					segment.remark = cursor.getString(36);
					segment.retryCount = cursor.getInt(37);
					segment.status = cursor.getInt(38);
					segment.taskId = cursor.getString(39);

					if (segment.contentId != null && segment.bookId != null) {
						// Example: a download with two fascicle rows gives an item with two
						// segments, and one with no fascicles gives an item with an empty segment
						// list.
						object.segments.add(segment);
					}
				}

				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			// Returns null for an empty id, a closed database, or a content with no download row.
			return object;
		}
	}
	
	/**
	 * Static: closes the db handle shared by every method of this class.
	 */
	public static void closeDatabase () {
		if ( db != null) {
			// Afterwards, the next method that calls isDbClosedOrLocked reopens the connection
			// through openDatabase, because db.isOpen() is then false.
			db.close();
		}
	}
	
	/**
	 * 根据content_id查询download表中关联的folder_id
	 * @param contentId
	 * @return
	 */
	public synchronized String getFolderId(String contentId) 
	{
		// Returns "" for a null or empty contentId or a closed or locked database.
		if (StringUtil.isNullOrEmpty(contentId)) {
			return "";
		}

		if (isDbClosedOrLocked()) {
			return "";
		} else {
			String sql="select folder_id from download where content_id=?";
			String folderId="";
			// Example: rows holding null, "" and "f2" return "f2"; rows holding only null return
			// null.
			Cursor cursor = db.rawQuery(sql, new String[] { contentId });
			if(cursor!=null)
			{
				// The first non-empty folder_id wins. If none is non-empty, the last value read is
				// returned, which can be null rather than "".
				while (cursor.moveToNext()) 
				{
					folderId=cursor.getString(0);
					if(!StringUtil.isNullOrEmpty(folderId))
					{
						break;
					}
				}
				cursor.close();
				cursor = null;
			}
			// insertDownload stores this result as folder_id when the item has no shelfFolderId of
			// its own.
			return folderId;
		}
	}
	
	/**
	 * 查询章节描述
	 * @return
	 */
	public synchronized String getChapterDesc(String ContentId, String ChapterId) 
	{
		// A closed database or a null ContentId or ChapterId returns null before any query runs.
		if( isDbClosedOrLocked() || null == ContentId || null == ChapterId)
		{
			return null;
		}
		
		String Desc = null;
		Cursor cursor = db.rawQuery("select * from download where content_id=? and chapter_id=?",
				new String[] { ContentId, ChapterId });

		if (null != cursor) {
			try
			{
				while (cursor.moveToNext()) 
				{
					// Column 19 is where the readers find bookDesc. The last matching row wins,
					// and null is returned when none match.
					Desc = cursor.getString(19);
				}
			}
			catch(Exception e)
			{
				Logger.error("downloaddao", e.toString());
			}
			cursor.close();
			cursor = null;
		}

		return Desc;
	}

	public synchronized List getFascicles(String contendId_) 
	{
		if( isDbClosedOrLocked() )
		{
			return null;
		}

		// Returns null for a closed or locked database or a null id, but an empty list when the
		// content has no fascicles. Column 0 is skipped; columns 1 to 9 follow the order the
		// writers use.
		List Fascicles = new ArrayList();
		if(null == contendId_ )
		{
			return null;
		}
		
		Cursor cursor = db.rawQuery("select * from fascicle where content_id=? ",
				new String[] { contendId_ });

		if (null != cursor) {
			try
			{
				// No order by is given, so fascicles come back in whatever order SQLite returns
				// them.
				while (cursor.moveToNext()) {
					DownloadRecord Fascicle = new DownloadRecord();
					Fascicle.contentId = cursor.getString(1);
					Fascicle.bookId = cursor.getString(2);
					Fascicle.chapterTitle = cursor.getString(3);
					Fascicle.filePath = cursor.getString(4);
					Fascicle.fileUrl = cursor.getString(5);
					Fascicle.remark = cursor.getString(6);
					Fascicle.retryCount = cursor.getInt(7);
					Fascicle.status = cursor.getInt(8);
					Fascicle.taskId = cursor.getString(9);
					Fascicles.add(Fascicle);
				}
			}
			catch(Exception e)
			{
				Logger.error("downloaddao", e.toString());
			}
			cursor.close();
			cursor = null;
		}

		return Fascicles;
	}

	/**
	 * 阅读或下载记录有变化时, 把该书的下载记录移到最前(update_order取当前时间)
	 * @param contentId 内容ID
	 * @param id download表的_id
	 */
	public synchronized int updateRecord(String contentId, int id)
	{
		if (isDbClosedOrLocked()) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("update_order", System.currentTimeMillis());
		// Both _id and content_id must match, so an id that belongs to another content changes
		// nothing and returns 0. -1 means the database is closed.
		return db.update("download", values, "_id = ? and content_id = ?",
				new String[] { String.valueOf(id), contentId });
	}

	/**
	 * 按内容ID和章节ID查询下载记录, 以DownloadRecord返回(下载进度与下载时间)
	 */
	public synchronized DownloadRecord queryDownload(String contentId, String chapterId)
	{
		// A null chapterId falls back to the lookup by content alone. A null contentId or a closed
		// database gives null.
		DownloadItem item = getDownloadByContentAndChapter(contentId, chapterId);
		if (item == null) {
			return null;
		}
		// Only the fields set below are filled; the rest of the record keeps its defaults.
		DownloadRecord record = new DownloadRecord();
		record.contentId = item.contentId;
		record.chapterId = item.chapterId;
		record.status = item.status;
		record.downloadProgress = item.progress;
		// timeStamp comes from startTime, which the writers store as download_time, and
		// downloadProgress comes from progress. filePath is the item's filePath, read from column
		// 23, not localPath.
		record.timeStamp = item.startTime;
		record.filePath = item.filePath;
		return record;
	}
}
