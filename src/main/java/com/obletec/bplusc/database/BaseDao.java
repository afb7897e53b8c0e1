/*
 * Keeps one static SQLite connection for all DAOs. Every subclass constructor calls openDatabase,
 * which creates the ReaderOpenHelper once and opens a writable database only when none is open.
 * After a successful open, db and database point to the same connection.
 */
package com.obletec.bplusc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * DAO基类: 所有DAO共用一个reader.db连接(ReaderOpenHelper)
 */
public class BaseDao {

    private static final String TAG = "BaseDao";

    /** 共用的数据库连接 */
    protected static SQLiteDatabase db;

    /** 与db相同的连接 */
    protected static SQLiteDatabase database;

    /** 应用Context */
    protected static Context context;

    private static ReaderOpenHelper helper;

    protected BaseDao() {
        openDatabase();
    }

    /**
     * 打开(或重新打开)数据库
     */
    protected static synchronized void openDatabase() {
        if (db != null && db.isOpen()) {
            return;
        }
        if (context == null) {
            context = ErrorMessages.getContext();
        }
        // With no context nothing is opened, so db stays null and isDbClosedOrLocked reports true.
        if (context == null) {
            return;
        }
        try {
            if (helper == null) {
                helper = new ReaderOpenHelper(context);
            }
            db = helper.getWritableDatabase();
            database = db;
        } catch (Exception e) {
            Logger.error(TAG, "openDatabase: " + e.getMessage());
        }
    }

    /**
     * 数据库已关闭(且无法重新打开)或被其他线程锁定
     */
    protected static boolean isDbClosedOrLocked() {
        // Tries to reopen first, so a connection closed elsewhere is restored before the check.
        openDatabase();
        return db == null || !db.isOpen();
    }
}
