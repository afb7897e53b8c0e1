package com.neusoft.reader.ui.pageflip;

/**
 * 页面翻转回调接口的实现类
 * 该类实现FlipCallbacks接口，负责处理页面翻转控件的各种交互事件
 * 充当PageFlipWidget和PageFlipListener之间的桥梁
 */
final class WidgetCallbacks implements FlipCallbacks {
    /**
     * 页面翻转控件的引用，用于访问控件的状态和属性
     */
    final PageFlipWidget widget;

    /**
     * 构造函数，创建回调接口实现实例
     * 
     * @param widget 页面翻转控件实例，通过此实例可以访问控件的状态和配置
     */
    WidgetCallbacks(PageFlipWidget widget) {
        // Callbacks read the widget's listener and mode on every call, so a listener set or
        // replaced later takes effect at once.
        this.widget = widget;
    }

    /**
     * 请求翻页时的回调
     * 询问监听器是否允许向指定方向翻页
     * 
     * @param direction 翻页方向
     * @return 如果可以翻页返回true，否则返回false
     */
    @Override
    public final boolean canFlipTo(int direction) {
        // 如果监听器为空，直接返回false
        if (widget.pageChangeListener == null) {
            // With no listener every flip request is refused, so no page can be flipped.
            return false;
        } else {
            // 调用页面变化监听器检查是否可以翻页
            boolean allowed = widget.pageChangeListener.onPageFlipRequested(direction);
            // 如果允许翻页且当前为卷曲翻页模式，通知控件做相应处理
            if (allowed && widget.flipMode == FlipMode.CURL) {
                // Only in curl mode, and only after the listener has allowed the flip.
                PageFlipWidget.setSoftwareLayer(widget);
            }

            // The listener's answer is returned unchanged in every flip mode.
            return allowed;
        }
    }

    /**
     * 处理翻页状态改变的回调
     * 
     * @param direction 翻页方向
     * @param flipped 翻页状态标志
     */
    @Override
    public final void onFlipFinished(int direction, boolean flipped) {
        // 如果监听器不为空，通知状态变化
        if (widget.pageChangeListener != null) {
            widget.pageChangeListener.onFlipStateChanged(direction, flipped);
        }
    }

    /**
     * 请求重绘回调
     * 当页面需要重新绘制时会被调用，通常在动画过程中被触发
     */
    @Override
    public final void onRedraw() {
        // 从任意线程请求重绘
        widget.postInvalidate();
    }

    /**
     * 处理视图点击事件的回调
     * 根据点击的位置触发相应的翻页操作
     * 
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     */
    @Override
    public final void onTouchReleased(int x, int y) {
        // 如果点击在中央区域，不进行翻页操作
        if (widget.centerRect.contains(x, y)) {
            // 中央区域点击不做任何处理
        } else if (widget.bottomRightRect.contains(x, y) || widget.bottomLeftRect.contains(x, y)) {
            // 如果点击在底部左侧或右侧区域，翻到下一页
            widget.flipToPage(PageFlipDirection.NEXT);
        } else if (widget.topLeftRect.contains(x, y) || widget.topRightRect.contains(x, y)) {
            // 如果点击在顶部左侧或右侧区域，翻到上一页
            widget.flipToPage(PageFlipDirection.PREVIOUS);
        }
    }

    /**
     * 页面变化时的回调
     * 
     * @param direction 翻页方向
     */
    @Override
    public final void onPageFlipped(int direction) {
        // 如果监听器不为空，通知页面变化事件
        if (widget.pageChangeListener != null) {
            widget.pageChangeListener.onPageChanged(direction);
        }
    }

    /**
     * 处理页面拖动时的回调
     * 
     * @param x 拖动的X坐标
     * @param y 拖动的Y坐标
     */
    @Override
    public final void onFlipStarted(int x, int y) {
        // 如果监听器不为空，通知页面拖动事件
        if (widget.pageChangeListener != null) {
            widget.pageChangeListener.onPageDragged(x, y);
        }
    }
}
