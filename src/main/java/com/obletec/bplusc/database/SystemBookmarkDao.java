/*
 * Stores and reads reading-history rows (bookmarks) in the systembookmark SQLite table through the
 * inherited database handle, and also reads and resets rows of the download table. One lazily
 * created instance serializes every public call on its own monitor. Each method returns quietly
 * (an empty list, null or 0) when the handle is null or closed, and it swallows SQL failures, some
 * of which it also logs through TrackLogHelper. Writes go through saveBookmark, an upsert by
 * content_id stamped with the current time, or through overrideAllBookmarks, which wipes the table
 * and bulk-inserts in one transaction. Both paths then prune old rows by the update_order text,
 * and readers map rows by column position into CatalogDetail or ContentInfo.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.bookshelf.DateUtils;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.database.form.ContentInfo;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SystemBookmarkDao extends BaseDao
{
	/**
	 * dao名字
	 */
	private final String daoName = "BOOKMARK_DAO";
    
	/**
	 * 阅读记录最大条数
	 */
	private final int maxCount = 30;
    
	/**
	 * 默认用户号
	 */
	private final String defaultUser = "00001";
    
	/**
	 * 游客用户号
	 */
	private final String userGuest = "00000";
	
	/**
	 * Holder idiom: the JVM initializes DaoHolder on the first getInstance call, so the instance
	 * is built once and thread-safely, with no explicit locking.
	 */
	private static class DaoHolder
	{
		final static SystemBookmarkDao instance = new SystemBookmarkDao();
	}
	
	public static SystemBookmarkDao getInstance()
	{
		return DaoHolder.instance;
	}
	
	private SystemBookmarkDao()
	{
		super();
	}
	
	/**
	 * 获取加入书架的最新阅读记录
	 */
	public synchronized DataList getBookshelfBookmarks()
	{
		// Stays empty when the database is unavailable or the query throws, so callers never
		// receive null.
		DataList list = new DataList();
		// 按阅读记录更新时间排序
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append("systembookmark");
		query.append(" where ");
		query.append("add_to_bookshelf"+"=1");
		query.append(" order by ");
		query.append("update_order");
		query.append(" desc");
		query.append(" limit ? ");
		// The limit placeholder is bound as the string "30", and rows come newest first by
		// update_order, so this returns at most maxCount bookshelf rows.
		String[] args = { String.valueOf(maxCount) };
		if (database == null || !database.isOpen())
			return list;
		Cursor cur = null;
		try{
			cur = database.rawQuery(query.toString(), args);
			if (cur != null)
			{
				while(cur.moveToNext())
				{
					CatalogDetail item = new CatalogDetail();
					// Columns are read by position from select *, so indexes 1 to 15 depend on the
					// table's column order. Adding or reordering columns shifts every field, and
					// getUserBookmarks, queryBookmark and getRecentBookmarks use the same mapping.
					item.contentId = cur.getString(1);
					item.contentName = cur.getString(2);
					item.contentType = cur.getString(3);
					item.bigLogo = cur.getString(4);
					item.smallLogo = cur.getString(5);
					item.info.bookmarkId = cur.getString(6);
					item.info.chapterId = cur.getString(7);
					item.info.chapterName = cur.getString(8);
					item.info.position = cur.getInt(9);
					item.info.readTime = cur.getString(10);
					item.addToBookshelf = cur.getInt(11);
					item.isUpdate =cur.getInt(12);
					item.readProgress = cur.getString(13);
					item.remark = cur.getString(14);
					item.authorName =cur.getString(15);
					list.addEntry(item);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}
	
	public synchronized void saveBookmark(final String contentId,
			String contentName, final int contentType,
			final String chapter_id, String chapter_name,
			final String smallLogo, final String bigLogo, final int chapter_index, final String readDate,
			final String authorName) 
	{
		if (database == null || !database.isOpen())
            return;
        // 两个计数相等时递增起始计数
        if(RecentlyReadMoreActivity.endCount == RecentlyReadMoreActivity.startCount)
            ++RecentlyReadMoreActivity.startCount;
        
        // The fixed-width, zero-padded pattern puts the largest unit first, so comparing the text
        // in order by, min and max follows time order; for example, month 09 sorts before month
        // 10.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String formatString = sdf.format(date);
        // The same timestamp string becomes update_order in both the update and the insert branch
        // below.
        String webMonkey = formatString;
        
		// The lookup matches on content_id alone and ignores the user column, so an existing row
		// is updated whichever user owns it.
		String query = "select * from " + "systembookmark" + " where "
				+ "content_id" + "=?";
		String[] param = { contentId };
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, param);
			if (cursor != null) {
				// An existing row gets a partial update, and an absent row gets a full insert.
				if (cursor.getCount() > 0) {
					// Names are normalized only in this update branch; the insert branch stores
					// them as passed.
					if (chapter_name != null) {
						chapter_name = StringUtil.normalize(chapter_name);
					}
					if (contentName != null) {
						contentName = StringUtil.normalize(contentName);
					}
					ContentValues values = new ContentValues();
					if (chapter_id != null)
						values.put("chapter_id", chapter_id);
					if (chapter_name != null)
						values.put("chapter_name",
								chapter_name);
					if (contentName != null)
						values.put("content_name",
								contentName);
					// Position, update_order, is_update=0 and add_to_bookshelf=1 are always
					// written. Chapter, name, progress and author overwrite the stored values only
					// when non-null.
					values.put("position", chapter_index);
					// 保存当前时间
					values.put("update_order", webMonkey);
					values.put("is_update", 0);
					if (readDate != null)
						values.put("read_progress", readDate);
					values.put("add_to_bookshelf", 1);
					if (authorName != null)
						values.put("author_name", authorName);
					// Null or whitespace-only logos leave the stored logo untouched instead of
					// blanking it.
					if (smallLogo != null && smallLogo.trim().length() != 0)
						values.put("small_logo", smallLogo);
					if (bigLogo != null && bigLogo.trim().length() != 0)
						values.put("big_logo", bigLogo);
					// The user and content_type columns keep their stored values on update.
					database.update("systembookmark", values,
							"content_id" + " = ?",
							new String[] { contentId });
				} else {
					// For a new row, null logos, readDate or authorName are written as NULL
					// columns, and bookmark_id is not set here.
					ContentValues values = new ContentValues();
					values.clear();
					if (chapter_id != null)
						values.put("chapter_id", chapter_id);
					if (chapter_name != null)
						values.put("chapter_name",
								chapter_name);
					if (contentName != null)
						values.put("content_name",
								contentName);
					values.put("content_id", contentId);
					values.put("content_type", contentType);
					values.put("position", chapter_index);
					values.put("small_logo", smallLogo);
					values.put("big_logo", bigLogo);
					values.put("update_order", webMonkey);
					values.put("is_update", 0);
					values.put("read_progress", readDate);
					values.put("add_to_bookshelf", 1);
					values.put("author_name", authorName);
					// A guest id is replaced by defaultUser, so these rows appear in
					// getUserBookmarks and can later be reassigned by migrateGuestBookmarks.
					String userId = LoginModel.getUserId();
					if (userGuest.equals(userId))
						userId = defaultUser;
					values.put("user", userId);
					database.insert("systembookmark", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Only age-based pruning runs here, and it runs even if the upsert above threw.
		trimOldBookmarks();
	}
	
	/**
	 * 修剪多余的阅读记录
	 */
	private synchronized void trimBookmarks()
	{
		// Other users' older rows are removed first, then any excess beyond maxCount across all
		// users.
		trimOtherUsersBookmarks();
		trimOldBookmarks();
	}
	
	/**
	 * 清理多余的其他用户的阅读记录
	 */
	private synchronized void trimOtherUsersBookmarks()
	{
		if (database == null || !database.isOpen())
			return;
		Cursor cursor = null;
		try
		{
			// Counts rows for every user, not just the current one.
			cursor = database.rawQuery("select * from " + "systembookmark", null);
			if (cursor != null && cursor.getCount() > maxCount)
			{
				// For example, with 45 rows and maxCount 30 this is 15: the statement finds the
				// 15th oldest update_order among other users' rows and deletes every other-user
				// row at or before it.
				int minUpdateOrder = cursor.getCount() - maxCount;
				String userId1 = LoginModel.getUserId();
				// Both placeholders are bound to the current user id, once for the outer filter
				// and once for the subquery.
				String userId2 = LoginModel.getUserId();
				// 删除非当前用户的较早阅读记录
				StringBuilder db = new StringBuilder();
				db.append("delete from ");
				db.append("systembookmark");
				db.append(" where ");
				// Because the comparison is <=, rows that tie with the cutoff timestamp are
				// deleted too, so slightly more than minUpdateOrder rows can go.
				db.append("user <> ?");
				db.append(" and ");
				db.append("update_order");
				db.append(" <= (select max(");
				db.append("update_order");
				db.append(") from (select update_order from " + "systembookmark" + " where user <> ?");
				db.append(" order by ");
				db.append("update_order");
				db.append(" asc limit " + minUpdateOrder + "))");
				database.execSQL(db.toString(),
						new Object[] { String.valueOf(userId1), String.valueOf(userId2) });
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			if(null != context)
            {
                // Offsets 20, 21, 23, 24 and 5 from serviceErrorBase give each failing query its
                // own logged code.
                String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 20);
            	TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
            }
        } finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * 当超过保留大数的时候，删除多余的阅读记录
	 */
	private synchronized void trimOldBookmarks()
	{
		if (database == null || !database.isOpen())
			return;
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select * from " + "systembookmark", null);
			// Runs only when the table holds more than maxCount rows in total.
			if (cursor != null && cursor.getCount() > maxCount)
			{
				// With 35 rows, the subquery takes the 30 newest update_order values, and its min
				// is the cutoff. Strictly older rows are deleted, so 5 go if the timestamps are
				// distinct, and rows tying the cutoff survive.
				StringBuilder query = new StringBuilder();
				query.append("delete from ");
				query.append("systembookmark");
				query.append(" where ");
				query.append("update_order");
				query.append(" < (select min(");
				query.append("update_order");
				query.append(") from (select ");
				query.append("update_order");
				query.append(" from ");
				query.append("systembookmark");
				query.append(" order by ");
				query.append("update_order");
				query.append(" desc limit ");
				query.append(maxCount);
				query.append("))");
				database.execSQL(query.toString());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			if(null != context)
            {
                String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 21);
            	TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
            }
        } finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * 清除所有阅读记录
	 */
	public synchronized void clearBookmarks()
	{
		if (database == null || !database.isOpen())
			return;
		try
		{
			// Deletes the rows of every user, not only the current one.
			String sql = "delete from " + "systembookmark";
			database.execSQL(sql);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * 删除书签，根据作品id
     */
    public synchronized void deleteBookmark(String contentId)
    {
		if (database == null || !database.isOpen() || contentId == null)
            return;
        String[] param =
        { contentId };
        try
        {
            String query = "delete from " + "systembookmark" + " where " + "content_id" + "=?";
            // A missing content_id is simply a no-op delete.
            database.execSQL(query, param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 覆盖所有阅读记录
     */
    public synchronized void overrideAllBookmarks(List bookmarks)
    {
		// A null or empty list returns before anything runs, so existing rows are kept rather than
		// wiped.
		if (database == null || !database.isOpen()|| bookmarks == null || bookmarks.size() == 0)
            return;
        
        // The clear and all inserts share one transaction, so the table is replaced as a whole or,
        // on failure, left as it was.
        database.beginTransaction();
        try
        {
            // clearBookmarks catches its own exceptions, so a failed delete does not stop the
            // inserts.
            clearBookmarks();
            for (int i = 0, length = bookmarks.size(); i < length; i++)
            {
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls back the clear and any inserts made so far.
                if (database == null || !database.isOpen())
                    return;
                // An element that is not a CatalogDetail throws ClassCastException, which is
                // caught below and leads to a rollback.
                insertBookmark((CatalogDetail) bookmarks.get(i));
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
			e.printStackTrace();
        }
        finally
        {
        	try{
        		// Wrapped because an endTransaction failure would otherwise escape the method
        		// after the work was already attempted.
        		database.endTransaction();
        	}catch(Exception e){
        		Logger.debug("BookmarkDb", "overrideAllSystemBookMark"+e.toString());
        	}
        }
    }
    
	/**
	 * Inserts without checking for an existing row with the same content_id, and is called only
	 * from overrideAllBookmarks after the table has been cleared.
	 */
	private synchronized void insertBookmark(CatalogDetail bookmark)
	{

		ContentValues values = new ContentValues();
		values.clear();
		if (bookmark.info.chapterId != null)
			values.put("chapter_id", bookmark.info.chapterId);
		if (bookmark.info.chapterName != null)
			values.put("chapter_name", bookmark.info.chapterName);
		if (bookmark.contentName != null)
			values.put("content_name", bookmark.contentName);
		values.put("content_id", bookmark.contentId);
		values.put("content_type", bookmark.contentType);
		values.put("position", bookmark.info.position);
		values.put("small_logo", bookmark.smallLogo);
		values.put("big_logo", bookmark.bigLogo);
		// 保存书签自带的更新时间
		values.put("update_order",
				DateUtils.toSlashDateTime(bookmark.info.readTime));
		values.put("is_update", bookmark.isUpdate);
		values.put("read_progress", bookmark.readProgress);
		values.put("add_to_bookshelf", 1);
		values.put("author_name", bookmark.authorName);

		// bookmark_id is written only on this path; saveBookmark never sets it.
		values.put("bookmark_id", bookmark.info.bookmarkId);

		// 根据当前用户号，指定设置
		String userId = LoginModel.getUserId();
		// The id is stored exactly as LoginModel returns it, with no guest-to-default mapping as
		// in saveBookmark.
		values.put("user", userId);
		// This check comes after the values are built, so a closed database skips both the insert
		// and the trim.
		if (database == null || !database.isOpen())
			return;
		try {
			database.insert("systembookmark", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both trims run after every insert, so importing more than maxCount rows prunes the table
		// repeatedly within the transaction.
		trimBookmarks();
	}
    
	public synchronized DataList getUserBookmarks()
	{
		DataList list = new DataList();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append("systembookmark");
		query.append(" where ");
		// 查询默认用户的阅读记录
		String userValue = defaultUser;
		// The user value is the constant defaultUser concatenated as an SQL literal. Unlike the
		// other list queries, there is no row limit.
		query.append("user='" + userValue);
        query.append("' and ");
        query.append("add_to_bookshelf"+"=1");
        query.append(" order by ");
        query.append("update_order");
        query.append(" desc ");

		if (database == null || !database.isOpen())
			return list;

		Cursor cur = null;

		try {
			cur = database.rawQuery(query.toString(), null);
			if (cur != null) {
				while (cur.moveToNext()) {
					CatalogDetail item = new CatalogDetail();
					item.contentId = cur.getString(1);
					item.contentName = cur.getString(2);
					item.contentType = cur.getString(3);
					item.bigLogo = cur.getString(4);
					item.smallLogo = cur.getString(5);
					item.info.bookmarkId = cur.getString(6);
					item.info.chapterId = cur.getString(7);
					item.info.chapterName = cur.getString(8);
					item.info.position = cur.getInt(9);
					item.info.readTime = cur.getString(10);
					item.addToBookshelf =cur.getInt(11);
					item.isUpdate =cur.getInt(12);
					item.readProgress = cur.getString(13);
					item.remark = cur.getString(14);
					item.authorName =cur.getString(15);
					list.addEntry(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}
   
	// 将默认用户的阅读记录绑定到当前用户
    public synchronized void migrateGuestBookmarks()
    {
		if (database == null || !database.isOpen())
            return;
        String[] param =
        { LoginModel.getUserId(), defaultUser };
        try
        {
            // Moves every defaultUser row to the current user id; if that id equals defaultUser,
            // nothing changes.
            database.execSQL("update systembookmark set user=? where user=? ", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public synchronized void updateFolder(String id, String folderId)
    {
    	if (database == null || !database.isOpen())
			return;
    	// Sets folder_id on every row whose content_id matches id; no matching row means no
    	// change.
    	String query = "content_id" + "=?";
    	String[] params = { id };
    	ContentValues cv = new ContentValues();
    	cv.put("folder_id", folderId);
    	try
        {
			database.update("systembookmark", cv, query, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public synchronized List getRecentBookmarks()
	{
		// 按阅读记录更新时间排序
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append("systembookmark");
		query.append(" where ");
		query.append("add_to_bookshelf"+"=1");
		query.append(" order by ");
		query.append("update_order");
		query.append(" desc");
		query.append(" limit ? ");
		String[] args = {String.valueOf(maxCount)};
		List bookmarks = new ArrayList();
		Cursor cur = null;
		try
		{
			// The availability check sits inside try, but returning still runs finally with a null
			// cursor, which is skipped.
			if (database == null || !database.isOpen())
			    return bookmarks;

			cur = database.rawQuery(query.toString(), args);
			if (cur != null)
			{
				while (cur.moveToNext())
				{
					ContentInfo bookmark = new ContentInfo();
					bookmark.contentId = cur.getString(1);
					bookmark.contentName = cur.getString(2);
					bookmark.contentType = cur.getString(3);
					bookmark.bigLogo = cur.getString(4);
					bookmark.smallLogo = cur.getString(5);
					bookmark.bookmarkId = cur.getString(6);
					bookmark.chapterId = cur.getString(7);
					bookmark.chapterName = cur.getString(8);
					bookmark.position = cur.getInt(9);
					// parseDate turns the stored slash-format text into epoch milliseconds,
					// yielding 0 for unparseable text.
					bookmark.updateTime = parseDate(cur.getString(10));
					// Columns 11 (add_to_bookshelf) and 15 are not copied into ContentInfo.
					bookmark.isUpdate = cur.getInt(12);
					bookmark.readProgress = cur.getString(13);
					bookmark.remark = cur.getString(14);
					bookmarks.add(bookmark);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// On failure, the rows read so far are still returned.
			if(null != context)
            {
                String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 23);
            	TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
            }
        } finally
		{
			if (cur != null)
				cur.close();
		}
		return bookmarks;
	}
    
    /**
     * A new formatter is built per call because SimpleDateFormat keeps mutable parse state. Only
     * ParseException maps to 0; any other exception propagates to the caller.
     */
    private static long parseDate(String dateString)
	{
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
				Locale.CHINA);
		long result;

		try
		{
			result = format.parse(dateString).getTime();
		} catch (ParseException ex)
		{
			result = 0;
		}

		return result;
	}
    
	/**
	 * Returns only the first matching row, or null when no row matches, the database is
	 * unavailable or the query throws. A null selection matches every row.
	 */
	public synchronized CatalogDetail queryBookmark(String selection,
			String[] selectionArgs)
	{
		CatalogDetail bookmark = null;
		String table = "systembookmark";
		if (database == null || !database.isOpen())
			return bookmark;

		Cursor cur = null;
		try
		{
			// Null columns mean all columns, so the positional reads below follow the same order
			// as select *.
			cur = database.query(table, null, selection, selectionArgs, null, null,
					null);
			if (cur != null && cur.moveToNext())
			{
				bookmark = new CatalogDetail();
				bookmark.contentId = cur.getString(1);
				bookmark.contentName = cur.getString(2);
				bookmark.contentType = cur.getString(3);
				bookmark.bigLogo = cur.getString(4);
				bookmark.smallLogo = cur.getString(5);
				bookmark.info.bookmarkId = cur.getString(6);
				bookmark.info.chapterId = cur.getString(7);
				bookmark.info.chapterName = cur.getString(8);
				bookmark.info.position = cur.getInt(9);
				bookmark.info.readTime = cur.getString(10);
				bookmark.addToBookshelf = cur.getInt(11);
				bookmark.isUpdate = cur.getInt(12);
				bookmark.readProgress = cur.getString(13);
				bookmark.remark = cur.getString(14);
				bookmark.authorName = cur.getString(15);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			if(null != context)
            {
                String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 24);
            	TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
            }
        }
		finally
		{
			if (cur != null)
				cur.close();
		}
		return bookmark;
	}
	
	/**
	 * Reads the download table, not systembookmark, and maps its positional columns into
	 * CatalogDetail.
	 */
	public synchronized List getDownloadBookmarks()
	{
		List list = new ArrayList();
		Cursor c = null;
		try {
			if (database == null || !database.isOpen()) {
				return list;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ");
			sb.append("download");
			// Keeps only rows with no content_id and a non-null, non-negative page, newest
			// update_order first.
			sb.append(" where content_id is null and page is not null and page >= 0 order by update_order desc");
			c = database.rawQuery(sb.toString(), null);
			if (c != null) {
				while (c.moveToNext()) {
					CatalogDetail item = new CatalogDetail();
					// The integer column 0 is converted to text and used as the bookmark id.
					item.info.bookmarkId = String.valueOf(c.getInt(0));
					item.contentName = c.getString(6);
					item.logoPath = c.getString(11);
					item.smallLogo = c.getString(8);
					item.contentType = c.getString(13);
					item.info.chapterId = c.getString(14);
					item.info.chapterName = c.getString(17);
					item.info.position = c.getInt(18);
					// Column 21 is read as a long and formatted into slash date text by
					// DateUtils.formatSlashDateTime.
					item.info.readTime = DateUtils.formatSlashDateTime(c.getLong(21));
					item.readProgress = c.getString(23);
					item.isUpdate = c.getInt(25);
					// The big logo reuses the logo path, so both fields point to the same image.
					item.bigLogo = item.logoPath;
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 5);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}
	
	public synchronized void resetDownloadPage(String contentId)
	{
		if (database == null || !database.isOpen())
			return;
		// 清空下载记录的章节并将page重置为-1
		String sql = "update download set chapter_id=null, "
				+ "page='-1'"
				+ " where _id=?";
		String[] args = { contentId };
		try
		{
			database.execSQL(sql, args);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the is_update value of the first row with that content_id, or 0 when there is no
	 * such row, the database is unavailable or the query fails.
	 */
	public synchronized int getUpdateFlag(String id)
    {
		String sql = "select is_update from " + "systembookmark"
				+ " where " + "content_id" + "=?";
		String[] args =
		{ id };
		int count = 0;
		if (database == null || !database.isOpen())
			return count;
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.moveToNext())
				count = cursor.getInt(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(null != context)
            {
                String code = StatusCodes.faultTypeService + (StatusCodes.serviceErrorBase + 24);
            	TrackLogHelper.getInstance().logError(context, new CallInfo("Service", code), null, e);
            }
        } finally
		{
			if (cursor != null)
				cursor.close();
		}
		return count;
    }
}
