/*
 * Both constants equal ReaderStatus.LOCAL_FILE, so a book type and a read mode are compared
 * against the same value.
 */
package com.obletec.bplusc.reader.book;

/**
 * 阅读器常量
 */
public final class ReaderConstants {

    /** 整本书文件的书籍类型，按书籍格式解析 */
    public static final int BOOK_TYPE_SPECIAL = ReaderStatus.LOCAL_FILE;

    /** 从本地书籍文件读取的阅读方式 */
    public static final int MODE_READ = ReaderStatus.LOCAL_FILE;

    private ReaderConstants() {
    }
}
