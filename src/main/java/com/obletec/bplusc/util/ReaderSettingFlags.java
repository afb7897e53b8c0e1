/*
 * Holds one process-wide mutable flag, needReload, which is false until some code sets it.
 */
package com.obletec.bplusc.util;

/**
 * 阅读设置改变后需要重新排版
 */
public final class ReaderSettingFlags {

    public static boolean needReload = false;

    private ReaderSettingFlags() {
    }
}
