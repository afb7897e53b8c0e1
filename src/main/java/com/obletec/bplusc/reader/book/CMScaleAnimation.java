/*
 * ScaleAnimation that passes all eight arguments unchanged to the platform constructor and also
 * stores a ScaleAnimationListener set through setScaleListener.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.ScaleAnimation;

/**
 * 书籍条目的缩放动画，带缩放监听
 */
final class CMScaleAnimation extends ScaleAnimation {

    private ScaleAnimationListener scaleListener;

    CMScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue,
            int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    final void setScaleListener(ScaleAnimationListener listener) {
        this.scaleListener = listener;
    }
}
