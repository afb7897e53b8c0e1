package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.form.CatalogInfo;

/**
 * No null or open check on db here. A null db makes each call throw, and each method catches that
 * and returns null or false.
 */
public final class ScrawlCountDao extends BaseDao {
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
	 * column named beside it, whatever its own name ("id" goes into title). insertCount writes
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
					info.title = cursor
							.getString(cursor.getColumnIndex("id"));
					info.subtitle = cursor
							.getString(cursor
									.getColumnIndex("user_id"));
					info.coverUrl = cursor
							.getString(cursor
									.getColumnIndex("user_clicked_falg"));
					info.description = cursor
							.getString(cursor
									.getColumnIndex("user_comic_clicked_falg"));
					info.publisher = cursor
							.getString(cursor
									.getColumnIndex("user_magzine_clicked_falg"));
					info.language = cursor
							.getString(cursor
									.getColumnIndex("user_bookshelf_clicked_falg"));
					info.category = cursor
							.getString(cursor
									.getColumnIndex("user_book_clicked_falg"));
					info.tag = cursor
							.getString(cursor
									.getColumnIndex("user_mnpaper_clicked_falg"));
					info.version = cursor
							.getString(cursor
									.getColumnIndex("user_mnpaper_menu_clicked_falg"));
					info.size = cursor
							.getString(cursor
									.getColumnIndex("user_listen_clicked_falg"));
					info.author = cursor
							.getString(cursor
									.getColumnIndex("client_version"));
					info.publishDate = cursor
							.getString(cursor
									.getColumnIndex("magzine_client_version"));
					info.source = cursor
							.getString(cursor
									.getColumnIndex("comic_client_version"));
					info.url = cursor
							.getString(cursor
									.getColumnIndex("bookshelf_client_version"));
					info.id = cursor
							.getString(cursor
									.getColumnIndex("book_client_version"));
					info.summary = cursor
							.getString(cursor
									.getColumnIndex("mnpaper_client_version"));
					info.format = cursor
							.getString(cursor
									.getColumnIndex("mnpaper_menu_client_version"));
					info.extra = cursor
							.getString(cursor
									.getColumnIndex("listen_client_version"));
					// The finally block still closes the cursor after this return.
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
		return null;
	}

	public synchronized boolean insertCount(CatalogInfo info) {
		boolean success = false;
		try {
			// 各列以参数绑定写入, 空值与拼接时一样写作 "null"
			String sql = "insert into " + "scrawlcount"
					+ " values(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
			// NULL fills the first column, then 17 placeholders take these 17 values in order,
			// subtitle through extra. The count must match the table's remaining columns.
			Object[] args = {
					String.valueOf(info.subtitle),
					String.valueOf(info.coverUrl),
					String.valueOf(info.description),
					String.valueOf(info.publisher),
					String.valueOf(info.language),
					String.valueOf(info.category),
					String.valueOf(info.tag),
					String.valueOf(info.version),
					String.valueOf(info.size),
					String.valueOf(info.author),
					String.valueOf(info.publishDate),
					String.valueOf(info.source),
					String.valueOf(info.url),
					String.valueOf(info.id),
					String.valueOf(info.summary),
					String.valueOf(info.format),
					String.valueOf(info.extra) };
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
			// true only means no exception was thrown. The number of rows changed is discarded, so
			// matching no rows still returns true.
			this.db.update("scrawlcount", values, whereClause,
					whereArgs);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
