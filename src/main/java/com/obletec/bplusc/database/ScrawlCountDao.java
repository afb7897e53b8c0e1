/*
 * Stores and reads a record of per-section click flags and client versions in the scrawlcount
 * table, as one shared instance from ScrawlCountDaoHolder. insertCount appends a row with
 * seventeen fields, queryScrawlCount reads the first row back into a CatalogInfo, and updateCount
 * changes rows by a condition the caller supplies. The methods are synchronized on the instance
 * and do not check db first. A null or closed handle throws inside the try, and the method prints
 * the error and returns null or false.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.form.CatalogInfo;

public final class ScrawlCountDao extends BaseDao {
	/**
	 * Package-private entry used by ScrawlCountDaoHolder; the byte argument is ignored.
	 */
	ScrawlCountDao(byte marker) {
		this();
	}

	private ScrawlCountDao() {
	}

	public static ScrawlCountDao getInstance() {
		return ScrawlCountDaoHolder.instance;
	}

	/**
	 * Reads only the first row, and returns null when the table is empty. Each field takes the
	 * column named beside it. insertCount writes
	 * these fields in the same order, so the two must change together.
	 */
	public synchronized CatalogInfo queryScrawlCount() {
		String sql = "select * from scrawlcount";
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(sql, null);
			if (cursor != null) {
				boolean hasRow = cursor.moveToNext();
				if (hasRow) {
					CatalogInfo info = new CatalogInfo();
					// getColumnIndex returns -1 for a name the result lacks, and getString(-1)
					// then throws, so a name here that differs from the table's spelling makes the
					// whole method return null.
					info.rowId = cursor
							.getString(cursor.getColumnIndex("id"));
					info.userId = cursor
							.getString(cursor
									.getColumnIndex("user_id"));
					info.clickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_clicked_falg"));
					info.comicClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_comic_clicked_falg"));
					info.magazineClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_magzine_clicked_falg"));
					info.bookshelfClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_bookshelf_clicked_falg"));
					info.bookClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_book_clicked_falg"));
					info.mnPaperClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_mnpaper_clicked_falg"));
					info.mnPaperMenuClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_mnpaper_menu_clicked_falg"));
					info.listenClickedFlag = cursor
							.getString(cursor
									.getColumnIndex("user_listen_clicked_falg"));
					info.clientVersion = cursor
							.getString(cursor
									.getColumnIndex("client_version"));
					info.magazineClientVersion = cursor
							.getString(cursor
									.getColumnIndex("magzine_client_version"));
					info.comicClientVersion = cursor
							.getString(cursor
									.getColumnIndex("comic_client_version"));
					info.bookshelfClientVersion = cursor
							.getString(cursor
									.getColumnIndex("bookshelf_client_version"));
					info.bookClientVersion = cursor
							.getString(cursor
									.getColumnIndex("book_client_version"));
					info.mnPaperClientVersion = cursor
							.getString(cursor
									.getColumnIndex("mnpaper_client_version"));
					info.mnPaperMenuClientVersion = cursor
							.getString(cursor
									.getColumnIndex("mnpaper_menu_client_version"));
					info.listenClientVersion = cursor
							.getString(cursor
									.getColumnIndex("listen_client_version"));
					return info;
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached only after an exception, which was printed in the catch, because every path
		// through the try returns.
		return null;
	}

	public synchronized boolean insertCount(CatalogInfo info) {
		boolean success = false;
		try {
			// 各列以参数绑定写入, 空值与拼接时一样写作 "null"
			String sql = "insert into " + "scrawlcount"
					+ " values(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
			// NULL fills the first column, then 17 placeholders take these 17 values in order,
			// userId through listenClientVersion. The count must match the table's remaining columns.
			Object[] args = {
					String.valueOf(info.userId),
					String.valueOf(info.clickedFlag),
					String.valueOf(info.comicClickedFlag),
					String.valueOf(info.magazineClickedFlag),
					String.valueOf(info.bookshelfClickedFlag),
					String.valueOf(info.bookClickedFlag),
					String.valueOf(info.mnPaperClickedFlag),
					String.valueOf(info.mnPaperMenuClickedFlag),
					String.valueOf(info.listenClickedFlag),
					String.valueOf(info.clientVersion),
					String.valueOf(info.magazineClientVersion),
					String.valueOf(info.comicClientVersion),
					String.valueOf(info.bookshelfClientVersion),
					String.valueOf(info.bookClientVersion),
					String.valueOf(info.mnPaperClientVersion),
					String.valueOf(info.mnPaperMenuClientVersion),
					String.valueOf(info.listenClientVersion) };
			// success turns true only when execSQL returns without throwing. Each call adds
			// another row rather than replacing one, and a field written from null reads back
			// through queryScrawlCount as that text, not as null.
			this.db.execSQL(sql, args);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return success;
	}

	public synchronized boolean updateCount(ContentValues values,
			String whereClause, String[] whereArgs) {
		boolean success = false;
		try {
			// update's returned row count is ignored, so true means only that no exception
			// occurred, even if whereClause matched nothing; a null whereClause updates every row.
			this.db.update("scrawlcount", values, whereClause,
					whereArgs);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
