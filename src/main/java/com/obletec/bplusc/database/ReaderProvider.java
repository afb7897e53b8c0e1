package com.obletec.bplusc.database;

import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obletec.bplusc.util.Logger;

/**
 * content://com.evnoto.client 的内容提供者: download、catalog、channel、document 四张表,
 * 数据库为 ReaderOpenHelper 的 reader.db。路径为 /表名 或 /表名/行ID。
 */
public final class ReaderProvider extends ContentProvider {

    /** 授权名, 与 ContentAuthority.uri 相同 */
    public static final String AUTHORITY = "com.evnoto.client";

    private static final String TAG = "readerProvider";

    private ReaderOpenHelper openHelper;

    @Override
    public boolean onCreate() {
        openHelper = new ReaderOpenHelper(getContext());
        return true;
    }

    /**
     * uri对应的表名, 不是四张表之一时返回null
     */
    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        String table = segments.get(0);
        if ("download".equals(table) || "catalog".equals(table) || "channel".equals(table)
                || "document".equals(table)) {
            return table;
        }
        return null;
    }

    /**
     * 表的主键列: download、document 为 _id, catalog、channel 为 id
     */
    private static String idColumnOf(String table) {
        return ("catalog".equals(table) || "channel".equals(table)) ? "id" : "_id";
    }

    /**
     * 带行ID的uri把ID条件加到selection上
     */
    private static String withId(Uri uri, String table, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        String idCondition = idColumnOf(table) + "=" + Long.parseLong(segments.get(1));
        if (selection == null || selection.length() == 0) {
            return idCondition;
        }
        return idCondition + " AND (" + selection + ")";
    }

    private static String requireTable(Uri uri) {
        String table = tableOf(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = requireTable(uri);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(table, projection, withId(uri, table, selection), selectionArgs, null, null,
                sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = requireTable(uri);
        boolean item = uri.getPathSegments().size() > 1;
        return (item ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + "vnd.evnoto." + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = requireTable(uri);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long rowId = db.insert(table, null, values == null ? new ContentValues() : values);
        if (rowId < 0) {
            Logger.error(TAG, "insert into " + table + " failed");
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(Uri.withAppendedPath(ContentAuthority.uri, table), rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = requireTable(uri);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.delete(table, withId(uri, table, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = requireTable(uri);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(table, values, withId(uri, table, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
