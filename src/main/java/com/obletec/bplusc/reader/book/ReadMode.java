/*
 * Read-mode codes: online reuses ReaderStatus.ONLINE, and fascicle reading takes 4, above every
 * ReaderStatus value.
 */
package com.obletec.bplusc.reader.book;

/**
 * 阅读方式：在线阅读、按分册阅读
 */
final class ReadMode {

    /** 在线阅读 */
    static final int ONLINE = ReaderStatus.ONLINE;

    /** 按分册阅读 */
    static final int FASCICLE = 4;

    private ReadMode() {
    }
}
