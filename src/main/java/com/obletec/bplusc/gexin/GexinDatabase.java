/*
 * Reads, deletes and marks as read the rows of the push-message table, using the database handle
 * and context inherited from BaseDao. Every method first checks isDbClosedOrLocked. When the
 * database is unusable, it quietly does nothing or returns an empty list.
 */
package com.obletec.bplusc.gexin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obletec.bplusc.database.BaseDao;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 个推消息表 gexinpush 的读写
 */
public final class GexinDatabase extends BaseDao {
    private static final String TAG = "GexinDatabase";
    private static final String TABLE = "gexinpush";
    private static GexinDatabase instance;

    private GexinDatabase() {
        super();
    }

    /**
     * The first non-null ctx stores its application context in the shared context field; later
     * calls never replace it.
     */
    public static synchronized GexinDatabase getInstance(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        if (instance == null) {
            instance = new GexinDatabase();
        }
        return instance;
    }

    /**
     * 全部消息，按给定列排序
     */
    public List query(String orderBy) {
        List items = new ArrayList();
        if (isDbClosedOrLocked()) {
            return items;
        }
        Cursor cursor = null;
        try {
            // Columns are requested in a fixed order so that indexes 0 to 5 below map to them.
            // orderBy goes straight into the query, and null leaves the order to SQLite.
            cursor = db.query(TABLE, new String[] {"id", "title", "msg", "url", "date", "is_read"},
                    null, null, null, null, orderBy);
            while (cursor.moveToNext()) {
                GexinItemData item = new GexinItemData();
                item.id = cursor.getInt(0);
                item.title = cursor.getString(1);
                item.msg = cursor.getString(2);
                item.url = cursor.getString(3);
                item.time = cursor.getString(4);
                item.isRead = cursor.getString(5);
                items.add(item);
            }
        } catch (Exception e) {
            // On an error, the rows read so far are still returned.
            Logger.error(TAG, "query: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public void delete(GexinItemData item) {
        if (item == null || isDbClosedOrLocked()) {
            return;
        }
        db.delete(TABLE, "id=?", new String[] {String.valueOf(item.id)});
    }

    /**
     * 标记为已读
     */
    public void markRead(GexinItemData item) {
        if (item == null || isDbClosedOrLocked()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("is_read", "1");
        db.update(TABLE, values, "id=?", new String[] {String.valueOf(item.id)});
        // The in-memory item is updated as well, so a caller's list shows it as read without
        // querying again.
        item.isRead = "1";
    }
}
