/*
 * Checks that a theme number lies between 0 and MAX_THEME inclusive: 5 passes, while 6 and -1
 * fail.
 */
package com.obletec.bplusc.reader.book;

/**
 * 阅读主题的取值检查
 */
public final class PageModeUtil {

    /** 主题0至4为白、绿、羊皮纸、粉、黑，5为夜间 */
    private static final int MAX_THEME = 5;

    private PageModeUtil() {
    }

    public static boolean isValidMode(int theme) {
        return theme >= 0 && theme <= MAX_THEME;
    }
}
