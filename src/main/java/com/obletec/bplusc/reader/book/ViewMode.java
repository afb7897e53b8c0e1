/*
 * Button indices for the text selection bar. NOTE and SHARE are aliases, so NOTE == PRIMARY == 0
 * and SHARE == SECONDARY == 1.
 */
package com.obletec.bplusc.reader.book;

/**
 * 选中文字后工具条的按钮序号
 */
public final class ViewMode {

    /** 工具条第一个按钮：笔记 */
    public static final int PRIMARY = 0;

    /** 工具条第二个按钮：分享 */
    public static final int SECONDARY = 1;

    /** 笔记 */
    public static final int NOTE = PRIMARY;

    /** 分享 */
    public static final int SHARE = SECONDARY;

    /** 复制 */
    public static final int COPY = 2;

    private ViewMode() {
    }
}
