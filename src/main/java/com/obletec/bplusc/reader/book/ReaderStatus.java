/*
 * Integer codes 0 to 3 for where a book is read from. The two order modes reuse 0 and 1, so
 * ORDER_MODE_NORMAL equals ONLINE and ORDER_MODE_FULL equals LOCAL_FILE.
 */
package com.obletec.bplusc.reader.book;

/**
 * 书籍的阅读来源状态，也是章节列表的排序方式
 */
public final class ReaderStatus {

    /** 在线阅读 */
    public static final int ONLINE = 0;

    /** 读本地整本书文件 */
    public static final int LOCAL_FILE = 1;

    /** 读已下载的章节 */
    public static final int LOCAL_CHAPTERS = 2;

    /** 离线数据已处理完毕 */
    public static final int READY = 3;

    /** 章节列表按在线目录排列 */
    public static final int ORDER_MODE_NORMAL = ONLINE;

    /** 章节列表按整本书文件排列 */
    public static final int ORDER_MODE_FULL = LOCAL_FILE;

    private ReaderStatus() {
    }
}
