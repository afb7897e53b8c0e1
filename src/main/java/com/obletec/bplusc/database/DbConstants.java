/*
 * String constants naming the shelf bookmark table and its columns. Each value is the exact SQL
 * name, so changing a value changes which column a query built from it addresses.
 */
package com.obletec.bplusc.database;

/**
 * 数据库表名与列名
 */
public final class DbConstants {

    /** 书架书签表 */
    public static final String DB_TABLE_SHELF_BOOKMARK = "shelfbookmark";

    /**
     * The column constants are named DB_TABLE_BOOKMARK_COLUMN_ plus the column name, while the
     * table constant is named DB_TABLE_SHELF_BOOKMARK. Only the value, not the field name, reaches
     * SQL.
     */
    public static final String DB_TABLE_BOOKMARK_COLUMN_user = "user";

    public static final String DB_TABLE_BOOKMARK_COLUMN_content_id = "content_id";

    public static final String DB_TABLE_BOOKMARK_COLUMN_content_name = "content_name";

    public static final String DB_TABLE_BOOKMARK_COLUMN_content_type = "content_type";

    public static final String DB_TABLE_BOOKMARK_COLUMN_big_logo = "big_logo";

    public static final String DB_TABLE_BOOKMARK_COLUMN_small_logo = "small_logo";

    public static final String DB_TABLE_BOOKMARK_COLUMN_bookmark_id = "bookmark_id";

    public static final String DB_TABLE_BOOKMARK_COLUMN_chapter_id = "chapter_id";

    public static final String DB_TABLE_BOOKMARK_COLUMN_chapter_name = "chapter_name";

    public static final String DB_TABLE_BOOKMARK_COLUMN_position = "position";

    public static final String DB_TABLE_BOOKMARK_COLUMN_update_order = "update_order";

    public static final String DB_TABLE_BOOKMARK_COLUMN_add_to_bookshelf = "add_to_bookshelf";

    public static final String DB_TABLE_BOOKMARK_COLUMN_is_update = "is_update";

    public static final String DB_TABLE_BOOKMARK_COLUMN_read_progress = "read_progress";

    public static final String DB_TABLE_BOOKMARK_COLUMN_folder_id = "folder_id";

    public static final String DB_TABLE_BOOKMARK_COLUMN_author_name = "author_name";

    public static final String DB_TABLE_BOOKMARK_COLUMN_is_steal = "is_steal";

    /**
     * The mixed case follows the column's own spelling. SQLite matches column names without regard
     * to case.
     */
    public static final String DB_TABLE_BOOKMARK_COLUMN_recordType = "recordType";

    /**
     * Private, so the class cannot be instantiated.
     */
    private DbConstants() {
    }
}
