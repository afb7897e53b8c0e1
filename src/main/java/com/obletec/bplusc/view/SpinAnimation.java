/*
 * Rotates a view one full turn over the given duration, at constant speed, around its centre in
 * 30-degree steps, and keeps the final angle afterwards. initialize sets the pivot and timing each
 * time the animation is attached and clears the cancel flag. After cancel, getTransformation
 * returns false, so the animation stops.
 */
package com.obletec.bplusc.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * >加载按钮的旋转动画</br> 
 */
public final class SpinAnimation extends Animation {
    /** 动画时长 */
    private int duration = 0;
    /** 是否取消标识 */
    private boolean cancelled = false;
    /** X轴中心宽 */
    private int centerX;
    /** Y轴中心高 */
    private int centerY;
    /** X轴映射 */
    private float pivotX;
    /** Y轴映射 */
    private float pivotY;

    /**
     * >构造函数</br>
     * @param timeMillis 动画时长
     */
    public SpinAnimation(final int timeMillis) {
        duration = timeMillis;
    }

    @Override
    public final void initialize(final int width, final int height,
            final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        cancelled = false;

        centerX = width / 2;
        centerY = height / 2;
        pivotX = centerX;
        pivotY = centerY;

        setDuration(duration);
        setFillAfter(true); // 动画执行后保持状态
        setInterpolator(new LinearInterpolator()); // 设置匀速旋转
    }

    @Override
    protected final void
    applyTransformation(final float interpolatedTime, final Transformation t) {

        int degreesPerMS = 360;
        int numberMS = 30;
        // 按numberMS度为一步旋转
        int orthogonal = (int) (interpolatedTime * degreesPerMS);
        int triangleAngle = (orthogonal / numberMS);
        int degrees = (triangleAngle * numberMS);

        // A zero pivot means a zero-size view, so it rotates about the origin.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, pivotX, pivotY);
        }
    }

    @Override
    public final void cancel() {
        // Long.MIN_VALUE resets the start time as well as flagging the cancel.
        setStartTime(Long.MIN_VALUE);
        cancelled = true;
    }

    @Override
    public final boolean
    getTransformation(final long currentTime, final Transformation outTransformation) {
        return cancelled ? false : super.getTransformation(currentTime,
                outTransformation);
    }
}
