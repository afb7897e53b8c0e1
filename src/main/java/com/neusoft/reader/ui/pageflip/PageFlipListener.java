package com.neusoft.reader.ui.pageflip;

/**
 * 页面翻转监听器接口
 * 定义页面翻转过程中关键事件的回调方法
 * 用于通知外部代码页面状态的变化
 */
public interface PageFlipListener {
    /**
     * 页面变化回调方法
     * 
     * @param direction 翻页方向
     */
    void onPageChanged(int direction);

    /**
     * 页面拖动回调方法
     * 提供当前拖动的屏幕位置坐标
     * 
     * @param x 拖动的X坐标
     * @param y 拖动的Y坐标
     */
    void onPageDragged(int x, int y);

    /**
     * 页面翻转状态改变回调方法
     * 
     * @param direction 翻页方向
     * @param flipped 翻页状态标志
     */
    void onFlipStateChanged(int direction, boolean flipped);

    /**
     * 请求翻页时的回调方法
     * 用于决定是否允许向指定方向翻页
     * 
     * @param direction 翻页方向
     * @return 如果允许翻页则返回true，否则返回false
     */
    boolean onPageFlipRequested(int direction);
}
