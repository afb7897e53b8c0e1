/*
 * Tells the owning BookItemView's handler that the show animation set built in its constructor has
 * ended, by sending an empty message with code 1. Start and repeat events are ignored. Code 1 here
 * and code 2 from the hide listener let the handler tell the two endings apart.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

/**
 * 显示动画监听类
 */
final class ShowAnimationListener implements Animation.AnimationListener {

    /**
     * 所属的书籍条目视图
     */
    final BookItemView view;

    /**
     * 构造方法
     * @param item 所属的书籍条目视图
     */
    ShowAnimationListener(BookItemView item) {
        view = item;
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        view.handler.sendEmptyMessage(1);
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        // do Nothing
    }
}
