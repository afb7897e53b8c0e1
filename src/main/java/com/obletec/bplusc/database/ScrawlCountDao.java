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
		String str = "select * from scrawlcount";
		Cursor localCursor = null;
		try {
			localCursor = this.db.rawQuery(str, null);
			if (localCursor != null) {
				boolean bool = localCursor.moveToNext();
				if (bool) {
					CatalogInfo localCatalogInfo = new CatalogInfo();
					localCatalogInfo.title = localCursor
							.getString(localCursor.getColumnIndex("id"));
					localCatalogInfo.subtitle = localCursor
							.getString(localCursor
									.getColumnIndex("user_id"));
					localCatalogInfo.coverUrl = localCursor
							.getString(localCursor
									.getColumnIndex("user_clicked_falg"));
					localCatalogInfo.description = localCursor
							.getString(localCursor
									.getColumnIndex("user_comic_clicked_falg"));
					localCatalogInfo.publisher = localCursor
							.getString(localCursor
									.getColumnIndex("user_magzine_clicked_falg"));
					localCatalogInfo.language = localCursor
							.getString(localCursor
									.getColumnIndex("user_bookshelf_clicked_falg"));
					localCatalogInfo.category = localCursor
							.getString(localCursor
									.getColumnIndex("user_book_clicked_falg"));
					localCatalogInfo.tag = localCursor
							.getString(localCursor
									.getColumnIndex("user_mnpaper_clicked_falg"));
					localCatalogInfo.version = localCursor
							.getString(localCursor
									.getColumnIndex("user_mnpaper_menu_clicked_falg"));
					localCatalogInfo.size = localCursor
							.getString(localCursor
									.getColumnIndex("user_listen_clicked_falg"));
					localCatalogInfo.author = localCursor
							.getString(localCursor
									.getColumnIndex("client_version"));
					localCatalogInfo.publishDate = localCursor
							.getString(localCursor
									.getColumnIndex("magzine_client_version"));
					localCatalogInfo.source = localCursor
							.getString(localCursor
									.getColumnIndex("comic_client_version"));
					localCatalogInfo.url = localCursor
							.getString(localCursor
									.getColumnIndex("bookshelf_client_version"));
					localCatalogInfo.id = localCursor
							.getString(localCursor
									.getColumnIndex("book_client_version"));
					localCatalogInfo.summary = localCursor
							.getString(localCursor
									.getColumnIndex("mnpaper_client_version"));
					localCatalogInfo.format = localCursor
							.getString(localCursor
									.getColumnIndex("mnpaper_menu_client_version"));
					localCatalogInfo.extra = localCursor
							.getString(localCursor
									.getColumnIndex("listen_client_version"));
					// The finally block still closes the cursor after this return.
					return localCatalogInfo;
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
		return null;
	}

	public synchronized boolean insertCount(CatalogInfo paramCatalogInfo) {
		boolean bool = false;
		try {
			// 各列以参数绑定写入, 空值与拼接时一样写作 "null"
			String str = "insert into " + "scrawlcount"
					+ " values(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
			// NULL fills the first column, then 17 placeholders take these 17 values in order,
			// subtitle through extra. The count must match the table's remaining columns.
			Object[] args = {
					String.valueOf(paramCatalogInfo.subtitle),
					String.valueOf(paramCatalogInfo.coverUrl),
					String.valueOf(paramCatalogInfo.description),
					String.valueOf(paramCatalogInfo.publisher),
					String.valueOf(paramCatalogInfo.language),
					String.valueOf(paramCatalogInfo.category),
					String.valueOf(paramCatalogInfo.tag),
					String.valueOf(paramCatalogInfo.version),
					String.valueOf(paramCatalogInfo.size),
					String.valueOf(paramCatalogInfo.author),
					String.valueOf(paramCatalogInfo.publishDate),
					String.valueOf(paramCatalogInfo.source),
					String.valueOf(paramCatalogInfo.url),
					String.valueOf(paramCatalogInfo.id),
					String.valueOf(paramCatalogInfo.summary),
					String.valueOf(paramCatalogInfo.format),
					String.valueOf(paramCatalogInfo.extra) };
			this.db.execSQL(str, args);
			bool = true;
		} catch (Exception localException) {
			localException.printStackTrace();

		}
		return bool;
	}

	public synchronized boolean updateCount(ContentValues paramContentValues,
			String paramString, String[] paramArrayOfString) {
		boolean bool = false;
		try {
			// true only means no exception was thrown. The number of rows changed is discarded, so
			// matching no rows still returns true.
			this.db.update("scrawlcount", paramContentValues, paramString,
					paramArrayOfString);
			bool = true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return bool;
	}
}
