/*
 * Computes shelf layout sizes in pixels from the current DisplayMetrics, reading them again on
 * every call instead of caching them. Every size comes from the screen width: margin = width/24,
 * column = (width − 2·margin)/3, cover = column·7/10 and cover height = cover·4/3. A 1080 px wide
 * screen gives 45, 330, 231 and 308.
 */
package com.obletec.bplusc.bookshelf;

import android.util.DisplayMetrics;

import com.obletec.bplusc.util.ErrorMessages;

/**
 * 书架尺寸：每行三列，左右边距为屏宽的 1/24；封面宽为列宽的 7/10，高宽比 4:3，
 * 下方留出书名一行；提示浮层的宽度与位置
 */
public final class ShelfMetrics {

    /**
     * The byte is ignored; it lets InstanceHolder reach the constructor.
     */
    ShelfMetrics(byte b) {
    }

    /**
     * Returns the single instance held by InstanceHolder. The class has no fields, so every caller
     * gets the same numbers.
     */
    public static ShelfMetrics getInstance() {
        return InstanceHolder.instance;
    }

    private static DisplayMetrics metrics() {
        return ErrorMessages.getAppContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getHorizontalMargin() {
        return getScreenWidth() / 24;
    }

    public int getColumnWidth() {
        return (getScreenWidth() - 2 * getHorizontalMargin()) / 3;
    }

    public int getCoverWidth() {
        return getColumnWidth() * 7 / 10;
    }

    public int getCoverHeight() {
        return getCoverWidth() * 4 / 3;
    }

    public int getCellWidth() {
        return getCoverWidth();
    }

    public int getCellHeight() {
        return getCoverHeight();
    }

    public int getShadowWidthExtra() {
        return getCoverWidth() / 10;
    }

    public int getShadowHeightExtra() {
        return getCoverHeight() / 20;
    }

    public int getNameWidth() {
        return getColumnWidth();
    }

    /**
     * 一行的高度：封面、阴影与书名
     */
    public int getItemHeight() {
        // With a 308 px cover: 308 + 15 + 77 = 400 px per row.
        return getCoverHeight() + getShadowHeightExtra() + getCoverHeight() / 4;
    }

    /**
     * 书架列表头部之外的额外高度
     */
    public int getExtraHeight() {
        return 0;
    }

    /**
     * 第一列封面相对行左边的偏移
     */
    public int getExtraOffsetX() {
        // With the 1080 px numbers: 45 + (330 − 231)/2 = 45 + 49 = 94, which centres the cover in
        // its column.
        return getHorizontalMargin() + (getColumnWidth() - getCoverWidth()) / 2;
    }

    /**
     * 书上方提示浮层：两列宽
     */
    public int getPopupWidth() {
        return getColumnWidth() * 2;
    }

    /**
     * 浮层显示在书的上方（相对书顶部的 y 偏移）
     */
    public int getPopupOffsetY() {
        // Negative, so the popup sits above the cover top. A 308 px cover gives −102, because
        // integer division truncates toward zero.
        return -getCoverHeight() / 3;
    }
}
