/*
 * Stores bookshelf bookmarks in a local SQLite table and serves them to the rest of the app
 * through one shared instance whose public methods are all synchronized on it. The upsert methods
 * look up a content id first, then either update only the fields they were given or insert a new
 * row, stamping update_order with the current time. The upsert methods and insertBookmark then
 * trim the table back toward maxBookmarkCount rows. Readers map cursor rows to CatalogDetail,
 * BookInfoData or BookshelfEntry objects, mostly by column position, so they depend on the table's
 * column order. Methods that touch the inherited db handle first check that it is open and
 * otherwise return an empty or default result; errors are printed, and some are also logged
 * through TrackLogHelper, rather than thrown.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.bookshelf.DateUtils;
import com.obletec.bplusc.database.form.BookInfoData;
import com.obletec.bplusc.database.form.BookshelfEntry;
import com.obletec.bplusc.database.form.CatalogDetail;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 书架 书签表的Dao
 * 
 */
public final class ShelfBookmarkDao extends BaseDao {
	/**
	 * 最大书签数量
	 */
	private final int maxBookmarkCount = 100;

	// 供ShelfBookmarkDaoHolder创建单例
	ShelfBookmarkDao(byte marker) {
		// The byte argument only separates this package-visible constructor, used by ShelfBookmarkDaoHolder,
		// from the private no-argument one.
		this();
	}

	/**
	 * Kept private so other code reaches the object through getInstance or through the
	 * package-visible byte constructor, which delegates here.
	 */
	private ShelfBookmarkDao() {
		super();
	}

	/**
	 * 获得ShelfBookmarkDao单例
	 */
	public static ShelfBookmarkDao getInstance() {
		// Returns the object held by ShelfBookmarkDaoHolder; because every public method is
		// synchronized, callers using this instance from different threads run one method at a
		// time.
		return ShelfBookmarkDaoHolder.instance;
	}

	/**
	 * 获取书签列表
	 */
	public synchronized DataList getShelfBookmarks() {
		// Returns at most maxBookmarkCount (100) shelf rows, newest update_order first. An empty
		// DataList comes back when db is closed, and a failure part way through keeps the entries
		// mapped before it.
		DataList infos = new DataList();

		StringBuilder sql = new StringBuilder();
		// No user filter is applied, so rows of every stored user, including the special ids, are
		// listed as long as add_to_bookshelf is 1.
		sql.append("select * from ").append(DbConstants.DB_TABLE_SHELF_BOOKMARK).append(" where add_to_bookshelf=1");
		sql.append(" order by ");
		sql.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order);
		// The upsert methods write update_order as yyyy/MM/dd HH:mm:ss text; its fixed-width,
		// zero-padded fields make text order match time order, so desc puts the most recent first.
		sql.append(" desc limit ? ");

		// The limit is bound as the text "100" through the selection arguments.
		String[] params = { maxBookmarkCount + "" };
		if (db == null || !db.isOpen()) {
			return infos;
		}

		Cursor c = null;
		try {
			c = db.rawQuery(sql.toString(), params);
			if (c != null) {
				while (c.moveToNext()) {
					CatalogDetail info = new CatalogDetail();
					// Columns are read by position, starting at 1, and column 0 is never read;
					// adding or reordering table columns shifts these indexes here and in
					// getFolderBookmarks, getBookmark and queryBookmark.
					info.contentId = c.getString(1);
					info.contentName = c.getString(2);
					info.contentType = c.getString(3);
					info.bigLogo = c.getString(4);
					info.smallLogo = c.getString(5);
					info.bookmark.bookmarkId = c.getString(6);
					info.bookmark.chapterId = c.getString(7);
					info.bookmark.chapterName = c.getString(8);
					info.bookmark.position = c.getInt(9);
					info.bookmark.updateTime = c.getString(10);
					info.addToBookshelf = c.getInt(11);
					info.isUpdate = c.getInt(12);
					info.readProgress = c.getString(13);
					info.folderId = c.getString(14);
					info.authorName = c.getString(15);
					info.bookmark.isSteal = c.getInt(16);
					info.bookmark.recordType = c.getInt(17);

					infos.addEntry(info);
				}
			}

		} catch (Exception e) {
			// The failure is only printed, so the caller cannot tell a failed read from a short
			// one.
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 插入数据
	 * 
	 * @param entry
	 */
	public synchronized void insertItem(BookshelfEntry entry) {
		// Copies a BookshelfEntry into a new row for the logged-in user with add_to_bookshelf set
		// to 1. entry.timeStamp goes into update_order unchanged, so it must use the same text
		// format as the upsert stamps for ordering and trimming to place it correctly. No lookup
		// of an existing content id happens and no trim follows, so the table can exceed
		// maxBookmarkCount until the next trimming write.
		ContentValues values = new ContentValues();

		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_user, LoginModel.getUserId());
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id, entry.contentId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name, entry.contentName);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_type, entry.contentType);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo, entry.bigLogo);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo, entry.smallLogo);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id, entry.bookmarkId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id, entry.chapterId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name, entry.chapterName);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_position, entry.position);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order, entry.timeStamp);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update, entry.isUpdate);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress, entry.readProgress);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_folder_id, entry.folderId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name, entry.authorName);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf, 1);

		// The values are built before this check, but with a closed db nothing is written and the
		// caller is not told.
		if (db == null || !db.isOpen()) {
			return;
		}
		try {
			db.insert(DbConstants.DB_TABLE_SHELF_BOOKMARK, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 得到所有书签的ID、章节、时间索引
	 * 
	 * @return - BookshelfEntry 列表
	 */
	public synchronized ArrayList getBookmarkIndexes() {
		// Returns one BookshelfEntry for every row in the table, for any user and any
		// add_to_bookshelf value, sorted by content id with no limit. Each entry carries only the
		// content id, the chapter id and update_order as timeStamp.
		Cursor c = null;
		ArrayList list = new ArrayList();
		StringBuilder sql = new StringBuilder();

		sql.append("select ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id);
		sql.append("," + DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id);
		sql.append("," + DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order);
		sql.append(" from ").append(DbConstants.DB_TABLE_SHELF_BOOKMARK);
		sql.append(" order by ");
		sql.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id);
		if (db == null || !db.isOpen()) {
			return list;
		}
		try {
			c = db.rawQuery(sql.toString(), null);

			// An empty table skips the loop and yields an empty list rather than null.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					BookshelfEntry bookmark = new BookshelfEntry();
					// This select lists only three columns, so the columns are found by name here
					// rather than by the fixed positions used elsewhere.
					bookmark.contentId = c.getString(c
							.getColumnIndex(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id));
					bookmark.chapterId = c.getString(c
							.getColumnIndex(DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id));
					bookmark.timeStamp = c
							.getString(c
									.getColumnIndex(DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order));
					// Every entry is marked isFake 0.
					bookmark.isFake = 0;
					list.add(bookmark);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * upsert
	 * 
	 * @param contentID
	 * @param contentName
	 * @param contentType
	 * @param chapterID
	 * @param chapterName
	 * @param imageUrl
	 * @param position
	 * @param readProgress
	 * @param isUpdate
	 */
	public synchronized void upsertBookmark(String contentID,
			String contentName, int contentType, String chapterID,
			String chapterName, String imageUrl, int position, String readProgress,
			Integer isUpdate) {
		// Looks up rows with contentID. If any exist, all of them get the non-null arguments;
		// otherwise one new row is inserted. Either way update_order becomes the current time and
		// add_to_bookshelf becomes 1, and the table is trimmed afterwards.
		Cursor c = null;
		// A fresh SimpleDateFormat is built on each call.
		String updateTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());

		String[] params = { contentID };
		if (db == null || !db.isOpen()) {
			return;
		}

		try {
			c = db.rawQuery("select * from shelfbookmark where content_id=?",
					params);
			if (c != null) {
				if (c.getCount() > 0) {
					// Names are passed through StringUtil.normalize only on this update branch;
					// the insert branch further down stores them as given.
					if (chapterName != null) {
						chapterName = StringUtil.normalize(chapterName);
					}
					if (contentName != null) {
						contentName = StringUtil.normalize(contentName);
					}
					ContentValues values = new ContentValues();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					// Position is an int and is always written, so it always replaces the stored
					// reading position.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							position);
					if (updateTime != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
								updateTime);
					}
					if (readProgress != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
								readProgress);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					// The big logo is replaced only by a non-blank URL; for example, "  " trims to
					// length 0 and leaves the stored logo in place.
					if (imageUrl != null && imageUrl.trim().length() != 0) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
								imageUrl);
					}
					if (isUpdate != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
								isUpdate);
					}

					if (db != null && db.isOpen()) {
						// The where clause matches on content_id alone, so duplicate rows for the
						// same content are all updated together.
						db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK,
								values,
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id
										+ " = ?", params);
					} else {
						// Returning here skips trimByUpdateOrder; the finally block still closes
						// the cursor.
						return;
					}
				} else {
					// On the insert branch a null chapterID, chapterName or contentName is left
					// out, so the table's column defaults apply, while small_logo, author_name and
					// bookmark_id are set to NULL outright.
					ContentValues values = new ContentValues();
					values.clear();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id,
							contentID);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_type,
							contentType);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							position);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
							(String) null);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
							imageUrl);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
							updateTime);
					// isUpdate may be null; putting a null Integer into ContentValues stores SQL
					// NULL.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
							isUpdate);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
							readProgress);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
							(String) null);
					values.putNull(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_user,
							LoginModel.getUserId());
					if (db != null && db.isOpen()) {
						db.insert(DbConstants.DB_TABLE_SHELF_BOOKMARK, null,
								values);
					} else {
						return;
					}
				}
			}
		} catch (Exception e) {
			// The error is only printed; control then falls through to the trim below.
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		// Re-check all the rows we already have and prune old ones if too
		// many.
		trimByUpdateOrder();
	}

	/**
	 * upsertBookmark //初始化的时候用
	 * 
	 * @param contentID
	 * @param contentName
	 * @param chapterID
	 * @param chapterName
	 * @param imageSmallURL
	 * @param imageBigURL
	 * @param position
	 * @param readProgress
	 * @param authorName
	 * @param updateState
	 * @param isTry
	 */
	public synchronized void upsertBookmarkWithSteal(String contentID,
			String contentName, String chapterID, String chapterName,
			String imageSmallURL, String imageBigURL, int position, String readProgress,
			String authorName, Integer updateState, Integer isTry) {

		// Follows the same lookup-then-update-or-insert steps as upsertBookmark, but also carries
		// a small and a big logo, an author name and isTry, which is stored in the is_steal
		// column.
		String updateTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());

		String[] params = { contentID };
		if (db == null || !db.isOpen()) {
			return;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select * from shelfbookmark where content_id=?",
					params);
			if (c != null) {
				if (c.getCount() > 0) {
					if (chapterName != null) {
						chapterName = StringUtil.normalize(chapterName);
					}
					if (contentName != null) {
						contentName = StringUtil.normalize(contentName);
					}
					ContentValues values = new ContentValues();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							position);
					if (updateTime != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
								updateTime);
					}
					if (readProgress != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
								readProgress);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					// Unlike the other fields, author_name is written on update even when
					// authorName is null, which clears the stored author.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
							authorName);
					// Both logo URLs follow the non-blank rule, so a blank argument keeps the
					// stored image.
					if (imageSmallURL != null
							&& imageSmallURL.trim().length() != 0) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
								imageSmallURL);
					}
					if (imageBigURL != null && imageBigURL.trim().length() != 0) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
								imageBigURL);
					}
					if (updateState != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
								updateState);
					}
					// A null isTry leaves the stored is_steal value unchanged on update.
					if (isTry != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_steal,
								isTry);
					}

					if (db != null && db.isOpen()) {
						db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK,
								values,
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id
										+ " = ?", params);
					} else {
						return;
					}
				} else {
					ContentValues values = new ContentValues();
					values.clear();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id,
							contentID);
					// There is no content type parameter, so new rows always get content_type 1.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_type,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							position);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
							imageSmallURL);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
							imageBigURL);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
							updateTime);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
							updateState);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
							readProgress);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
							authorName);
					values.putNull(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_user,
							LoginModel.getUserId());
					// On insert a null isTry stores NULL in is_steal.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_steal,
							isTry);

					if (db != null && db.isOpen()) {
						db.insert(DbConstants.DB_TABLE_SHELF_BOOKMARK, null,
								values);
					} else {
						return;
					}
				}
			}
		} catch (Exception e) {
			// The error is printed only, and the trim below still runs.
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		// Re-check all the rows we already have and prune old ones if too
		// many.
		trimByUpdateOrder();
	}

	/**
	 * upsertBookmark 针对精品网站及数字阅览室模块
	 * 
	 * @param contentID
	 * @param contentName
	 * @param chapterID
	 * @param chapterName
	 * @param imageSmallURL
	 * @param imageBigURL
	 * @param readProgress
	 * @param authorName
	 * @param updateState
	 * @param isTry
	 * @param recordType
	 */
	public synchronized void upsertBookmarkWithRecordType(String contentID,
			String contentName, String chapterID, String chapterName,
			String imageSmallURL, String imageBigURL, String readProgress,
			String authorName, Integer updateState, Integer isTry, Integer recordType) {

		// Follows the same steps as upsertBookmarkWithSteal and also stores recordType, but it has
		// no position parameter.
		String updateTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());
		String[] params = { contentID };
		if (db == null || !db.isOpen()) {
			return;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select * from shelfbookmark where content_id=?",
					params);
			if (c != null) {
				if (c.getCount() > 0) {
					if (chapterName != null) {
						chapterName = StringUtil.normalize(chapterName);
					}
					if (contentName != null) {
						contentName = StringUtil.normalize(contentName);
					}
					ContentValues values = new ContentValues();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					// Position is forced to 0 on both branches, so updating an existing row resets
					// its saved reading position.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							0);
					if (updateTime != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
								updateTime);
					}
					if (readProgress != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
								readProgress);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
							authorName);
					if (imageSmallURL != null
							&& imageSmallURL.trim().length() != 0) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
								imageSmallURL);
					}
					if (imageBigURL != null && imageBigURL.trim().length() != 0) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
								imageBigURL);
					}
					if (updateState != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
								updateState);
					}
					if (isTry != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_steal,
								isTry);
					}
					// recordType overwrites the stored value only when it is non-null.
					if (recordType != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_recordType,
								recordType);
					}

					if (db != null && db.isOpen()) {
						db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK,
								values,
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id
										+ " = ?", params);
					} else {
						return;
					}
				} else {
					ContentValues values = new ContentValues();
					values.clear();
					if (chapterID != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
								chapterID);
					}
					if (chapterName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
								chapterName);
					}
					if (contentName != null) {
						values.put(
								DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
								contentName);
					}
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id,
							contentID);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_type,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
							0);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
							imageSmallURL);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo,
							imageBigURL);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
							updateTime);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
							updateState);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_read_progress,
							readProgress);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf,
							1);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
							authorName);
					values.putNull(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id);
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_user,
							LoginModel.getUserId());
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_steal,
							isTry);

					// New rows store recordType as given, which is NULL when the argument is null.
					values.put(
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_recordType,
							recordType);

					if (db != null && db.isOpen()) {
						db.insert(DbConstants.DB_TABLE_SHELF_BOOKMARK, null,
								values);
					} else {
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		// Re-check all the rows we already have and prune old ones if too
		// many.
		trimByUpdateOrder();
	}

	/**
	 * Trim the local bookshelf bookmark table: first the rows of other users,
	 * then all rows by update_order.
	 */
	private synchronized void trimOldBookmarks() {
		// Rows of other users go first, so the rows of the logged-in user and of the special ids
		// are cut only by the second, overall step if the table is still over the cap.
		trimUserBookmarks();
		trimByUpdateOrder();
	}

	/**
	 * Remove old book marks of other (non special) users if the table holds
	 * more than maxBookmarkCount rows.
	 */
	private synchronized void trimUserBookmarks() {
		// Closed db: nothing is trimmed.
		if (db == null || !db.isOpen()) {
			return;
		}

		Cursor c = null;

		try {
			String sql = "select * from " + DbConstants.DB_TABLE_SHELF_BOOKMARK;

			c = db.rawQuery(sql, null);

			// Runs only when the whole table, across all users, holds more than 100 rows; count is
			// the excess, so 107 rows give count 7.
			if (c != null && c.getCount() > maxBookmarkCount) {
				int count = c.getCount() - maxBookmarkCount;

				String user = LoginModel.getUserId();
				String subqueryUser = LoginModel.getUserId();
				// Finds the newest update_order among the count oldest rows not owned by the
				// logged-in user; with count 7 this is the stamp of the seventh-oldest such row.
				String maxUpdate = "select max(" + DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order
						+ ") from (select " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order + " from "
						+ DbConstants.DB_TABLE_SHELF_BOOKMARK + " where " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_user
						+ " <> ? order by "
						+ DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order + " asc limit " + count + ")";

				// Deletes rows that are not the logged-in user's, not 99999 and not 88888, and
				// stamped no later than that value. The subquery does not skip the special ids,
				// and ties at the cutoff are all matched, so the number deleted can differ from
				// count. With no other-user rows, max() gives NULL, the comparison is never true,
				// and nothing is deleted.
				String where = DbConstants.DB_TABLE_BOOKMARK_COLUMN_user + " <> ?"
						+ " and " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_user
						+ " <> '99999'"
						+ " and " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_user
						+ " <> '88888'"
						+ " and " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order
						+ " <= (" + maxUpdate + ")";

				sql = "delete from " + DbConstants.DB_TABLE_SHELF_BOOKMARK + " where " + where;

				// The two arguments fill the outer user placeholder first and the subquery's
				// second, both with the login id; String.valueOf turns a null id into the text
				// "null".
				db.execSQL(sql, new Object[] { String.valueOf(user), String.valueOf(subqueryUser) });
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are logged with error offset 26, but only when context is set.
			if (null != context) {
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 26);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

	}

	/**
	 * Trim the local bookshelf bookmark table to maxBookmarkCount rows by
	 * removing the earlier rows (as sorted by update_order).
	 */
	private synchronized void trimByUpdateOrder() {
		// Closed db: nothing is trimmed.
		if (db == null || !db.isOpen()) {
			return;
		}

		Cursor c = null;

		try {
			String sql = "select * from " + DbConstants.DB_TABLE_SHELF_BOOKMARK;

			c = db.rawQuery(sql, null);

			if (c != null) {
				// With 103 rows and distinct stamps, the inner query takes the 100 newest, its min
				// is the 100th newest stamp, and the 3 strictly older rows are deleted. Rows that
				// share that cutoff stamp are kept, so the table can stay slightly above 100. Rows
				// of every user, including the special ids, count toward the total and can be
				// deleted.
				if (c.getCount() > maxBookmarkCount) {
					// Have too many rows.
					// Now prune the table by update_order.
					sql = "delete from " + DbConstants.DB_TABLE_SHELF_BOOKMARK + " " +
							"where " +
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order
							+ " < " +
							"(" +
							"select min(" +
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order +
							")" +
							" from (" +
							"select " +
							DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order +
							" from " +
							DbConstants.DB_TABLE_SHELF_BOOKMARK +
							" order by " + DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order +
							" desc limit " +
							maxBookmarkCount +
							"))";

					db.execSQL(sql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != context) {
				// Failures are logged with error offset 27, but only when context is set.
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 27);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * Delete the specified bookmark from the table by Id.
	 * 
	 * @param contentId
	 *            - the id of the bookmark
	 */
	public synchronized void deleteBookmark(String contentId) {
		// Deletes every row with this content id, whatever its user or add_to_bookshelf flag; no
		// trim follows because the table only shrinks.
		if (db == null || !db.isOpen()) {
			return;
		}

		String[] params = { contentId };

		try {
			db.execSQL("delete from shelfbookmark where content_id=?", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// / <summary>
	// / 插入书签
	// / </summary>
	// / <param name="bookMark">书签信息</param>
	public synchronized void insertBookmark(CatalogDetail bookMark) {
		// Copies a CatalogDetail into a new row without first looking up the content id, then
		// trims. Null chapter id, chapter name and content name are left out so the column
		// defaults apply.
		ContentValues values = new ContentValues();
		values.clear();

		if (bookMark.bookmark.chapterId != null) {
			values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_id,
					bookMark.bookmark.chapterId);
		}
		if (bookMark.bookmark.chapterName != null) {
			values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_chapter_name,
					bookMark.bookmark.chapterName);
		}
		if (bookMark.contentName != null) {
			values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_name,
					bookMark.contentName);
		}
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id,
				bookMark.contentId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_type,
				bookMark.contentType);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_position,
				bookMark.bookmark.position);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_small_logo,
				bookMark.smallLogo);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_big_logo, bookMark.bigLogo);
		// The bookmark's updateTime is passed through DateUtils.toSlashDateTime before it is
		// stored as update_order, the text that list ordering and both trims compare.
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order,
				DateUtils.toSlashDateTime(bookMark.bookmark.updateTime));
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update,
				bookMark.isUpdate);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf, 1);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id,
				bookMark.bookmark.bookmarkId);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_author_name,
				bookMark.authorName);
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_steal,
				bookMark.bookmark.isSteal);

		// Rows stored under 99999 or 88888 are spared by trimUserBookmarks and
		// deleteUserBookmarks; any other userId passed in is replaced by the logged-in user.
		if (bookMark.userId != null
				&& ("99999".equals(bookMark.userId) || "88888".equals(bookMark.userId))) {
			// 特殊用户id就用传进来的userid作为书签的user
			values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_user,
					bookMark.userId);
		} else {
			// 其他情况使用当前登录用户
			values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_user,
					LoginModel.getUserId());
		}

		// With a closed db neither the insert nor the trim runs.
		if (db != null && db.isOpen()) {
			// As we get a new book mark row in the table, we need re-check
			// all the rows we already have and prune old ones if too many.
			try {
				db.insert(DbConstants.DB_TABLE_SHELF_BOOKMARK, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The trim runs even when the insert threw.
			trimOldBookmarks();
		}

	}

	// / <summary>
	// / 更新更新标志位
	// / </summary>
	// / <param name="infos">书签信息</param>
	public synchronized void updateUpdateFlags(DataList infos) {
		// Writes the is_update value of each entry in infos to the shelf row with the same content
		// id, inside one transaction.
		if (db == null || !db.isOpen()) {
			return;
		}
		// All the updates commit together at setTransactionSuccessful; endTransaction in finally
		// rolls back whatever was written if that call was not reached.
		db.beginTransaction();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from shelfbookmark where add_to_bookshelf=1 ", null);
			// If no row has add_to_bookshelf=1, nothing is updated and the empty transaction is
			// committed.
			if (c != null && c.getCount() > 0) {
				StringBuilder where = new StringBuilder();
				where.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf);
				where.append("=? and ");
				where.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id);
				where.append("=?");

				for (int j = 0; j < infos.size(); j++) {
					// Every entry must be a CatalogDetail; any other type makes the cast throw,
					// which is caught and rolls back the updates already made.
					CatalogDetail bookmark = (CatalogDetail)infos.getEntry(j);

					// Entries whose content id has no shelf row match nothing and change nothing.
					String[] whereArgs = new String[] { "1", bookmark.contentId };

					ContentValues values = new ContentValues();
					values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_is_update, bookmark.isUpdate);

					if (db != null && db.isOpen()) {
						db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK,
								values,
								where.toString(),
								whereArgs);
					} else {
						// Returning here leaves the transaction unmarked, so the finally block
						// rolls back the updates already made in this call.
						return;
					}
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			db.endTransaction();
		}

	}

	/**
	 * 更新书签的bookmark_id
	 * 
	 * @param contentID
	 * @param bookMarkId
	 */
	public synchronized void updateBookmarkId(String contentID, String bookMarkId) {

		// Sets bookmark_id on the shelf rows of contentID inside a transaction. Nothing is changed
		// when the table has no add_to_bookshelf=1 rows or when no such row has this content id.
		if (db == null || !db.isOpen()) {
			return;
		}
		Cursor c = null;
		db.beginTransaction();
		try {
			c = db.rawQuery("select * from shelfbookmark where add_to_bookshelf=1 ", null);
			if (c != null && c.getCount() > 0) {
				StringBuilder where = new StringBuilder();
				where.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf)
						.append("=? and ")
						.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id).append("=?");

				String[] args = new String[] { "1", contentID };

				ContentValues cv = new ContentValues();
				cv.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_bookmark_id, bookMarkId);

				if (db != null && db.isOpen()) {
					db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK, cv, where.toString(), args);
				} else {
					// This return leaves the transaction unmarked, so endTransaction in finally
					// rolls it back.
					return;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			if (null != context) {
				// Failures are logged with error offset 28, but only when context is set.
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 28);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		} finally {
			if (null != c) {
				c.close();
			}
			db.endTransaction();
		}
	}

	// / <summary>
	// / 获取书签信息
	// / </summary>
	// / <param name="contentId">内容id</param>
	// / <returns>书签信息</returns>
	public synchronized BookInfoData getBookmark(String contentId) {
		// Returns a default BookInfoData, with a null contentId, when no row matches, db is closed
		// or the read fails; isOnShelf depends on that null.
		BookInfoData info = new BookInfoData();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(DbConstants.DB_TABLE_SHELF_BOOKMARK);
		sql.append(" where ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id);
		sql.append(" = ? ");
		String[] params = { contentId };
		if (db == null || !db.isOpen()) {
			return info;
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql.toString(), params);
			if (c != null) {
				// Only the first matching row is read, even when duplicates exist.
				if (c.moveToNext()) {
					info.contentId = c.getString(1);
					info.contentName = c.getString(2);
					// The content type is read as an int and turned into text, so a stored 1
					// becomes "1".
					info.contentType = c.getInt(3) + "";
					info.bigLogo = c.getString(4);
					info.smallLogo = c.getString(5);
					info.bookmarkId = c.getString(6);
					info.chapterId = c.getString(7);
					info.chapterName = c.getString(8);
					info.position = c.getInt(9);
					info.updateTime = c.getString(10);
					info.addToBookshelf = c.getInt(11);
					info.isUpdate = c.getInt(12);
					info.readProgress = c.getString(13);
					// Columns 14 to 16 are not read here; recordType comes from position 17.
					info.recordType = c.getInt(17);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return info;
	}

	// / <summary>
	// / 是否书签已存在于书架
	// / </summary>
	// / <param name="contentId">内容id</param>
	// / <returns>书签已存在于书架，则为真，否则为假</returns>
	public synchronized boolean isOnShelf(String contentId) {
		// Reports true when any row with this content id exists, whatever its add_to_bookshelf
		// flag or user.
		if (contentId != null || !"".equals(contentId)) {
			BookInfoData book = ShelfBookmarkDaoHolder.instance.getBookmark(contentId);
			if (null != book.contentId) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Sets folder_id on every row with this content id; when none match, nothing changes and no
	 * error is raised.
	 */
	public synchronized void updateFolderId(String contentId, String folderId) {
		if (db == null || !db.isOpen()) {
			return;
		}
		String[] args = { contentId };
		ContentValues values = new ContentValues();
		values.put(DbConstants.DB_TABLE_BOOKMARK_COLUMN_folder_id, folderId);

		try {
			db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK, values,
					DbConstants.DB_TABLE_BOOKMARK_COLUMN_content_id + "=?", args);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps rows the same way as getShelfBookmarks, limited to one folder and to shelf rows, newest
	 * first, at most 100.
	 */
	public synchronized DataList getFolderBookmarks(String folderId) {
		DataList infos = new DataList();

		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append(DbConstants.DB_TABLE_SHELF_BOOKMARK);
		sql.append(" where ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_folder_id);
		sql.append("=? and ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf)
				.append("=1");
		sql.append(" order by ");
		sql.append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_update_order);
		sql.append(" desc limit ? ");

		// Arguments follow the placeholder order: the folder id, then the limit. Rows whose
		// folder_id is NULL can never match "=?".
		String[] params = { folderId, maxBookmarkCount + "" };
		if (db == null || !db.isOpen()) {
			return infos;
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql.toString(), params);
			if (c != null) {
				while (c.moveToNext()) {
					CatalogDetail info = new CatalogDetail();
					info.contentId = c.getString(1);
					info.contentName = c.getString(2);
					info.contentType = c.getString(3);
					info.bigLogo = c.getString(4);
					info.smallLogo = c.getString(5);
					info.bookmark.bookmarkId = c.getString(6);
					info.bookmark.chapterId = c.getString(7);
					info.bookmark.chapterName = c.getString(8);
					info.bookmark.position = c.getInt(9);
					info.bookmark.updateTime = c.getString(10);
					info.addToBookshelf = c.getInt(11);
					info.isUpdate = c.getInt(12);
					info.readProgress = c.getString(13);
					info.folderId = c.getString(14);
					info.authorName = c.getString(15);
					info.bookmark.isSteal = c.getInt(16);
					info.bookmark.recordType = c.getInt(17);

					infos.addEntry(info);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 从数据库中获取Bookmark
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public synchronized CatalogDetail queryBookmark(String selection, String[] selectionArgs) {
		// Runs the caller's where clause and arguments against the table and maps only the first
		// matching row. Returns null when there is no match, db is closed or the query fails.
		CatalogDetail bookmark = null;

		if (db == null || !db.isOpen()) {
			return bookmark;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(
					DbConstants.DB_TABLE_SHELF_BOOKMARK,
					null,
					selection,
					selectionArgs,
					null, null, null);
			if (null != cursor && cursor.moveToNext()) {
				bookmark = new CatalogDetail();
				bookmark.contentId = cursor.getString(1);
				bookmark.contentName = cursor.getString(2);
				bookmark.contentType = cursor.getString(3);
				bookmark.bigLogo = cursor.getString(4);
				bookmark.smallLogo = cursor.getString(5);
				bookmark.bookmark.bookmarkId = cursor.getString(6);
				bookmark.bookmark.chapterId = cursor.getString(7);
				bookmark.bookmark.chapterName = cursor.getString(8);
				bookmark.bookmark.position = cursor.getInt(9);
				bookmark.bookmark.updateTime = cursor.getString(10);
				bookmark.addToBookshelf = cursor.getInt(11);
				bookmark.isUpdate = cursor.getInt(12);
				bookmark.readProgress = cursor.getString(13);
				bookmark.folderId = cursor.getString(14);
				// Positions 16 and 17 are not read here, so isSteal and recordType keep their
				// CatalogDetail defaults.
				bookmark.authorName = cursor.getString(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != context) {
				// Failures are logged with error offset 29, but only when context is set.
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 29);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return bookmark;
	}

	public synchronized int updateRows(ContentValues cv, String selection, 
			String[] selectionArgs) {
		// Returns the number of rows the update changed; it stays 0 when db is closed or the
		// update throws.
		int rows = 0;
		if (db == null || !db.isOpen()) {
			return rows;
		}
		try {
			rows = db.update(DbConstants.DB_TABLE_SHELF_BOOKMARK,
					cv,
					selection,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
			if (null != context) {
				// Failures are logged with error offset 30, but only when context is set.
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 30);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		}
		return rows;
	}

	/**
	 * 删除除特殊用户(99999、88888)外的所有书签
	 */
	public synchronized void deleteUserBookmarks() {
		// Deletes every row except those of 99999 and 88888, including the logged-in user's own
		// rows. Rows whose user column is NULL also survive, because "<>" against NULL is never
		// true.
		if (db == null || !db.isOpen()) {
			return;
		}
		try {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("delete from ")
					.append(DbConstants.DB_TABLE_SHELF_BOOKMARK)
					.append(" where ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_user)
					.append(" <> '").append("99999")
					.append("' and ").append(DbConstants.DB_TABLE_BOOKMARK_COLUMN_user)
					.append(" <> '").append("88888")
					.append("'");
			db.execSQL(sbSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if (null != context) {
				// Failures are logged with error offset 27, the same offset trimByUpdateOrder
				// uses.
				String code = StatusCodes.ERROR_PREFIX + (StatusCodes.DB_ERROR_BASE + 27);
				TrackLogHelper.getInstance().logError(context,
						new CallInfo("Service", code), null, e);
			}
		}
	}
}
