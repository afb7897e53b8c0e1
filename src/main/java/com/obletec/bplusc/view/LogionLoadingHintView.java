/*
 * Full-screen overlay that plays a frame animation on its first child image. onFinishInflate takes
 * child 0 as the image, sets its background to the logion_anim resource and keeps the resulting
 * AnimationDrawable; start and stop drive that drawable. release clears the image's view animation
 * and background, stops the frame animation and drops all references. The overlay consumes every
 * touch.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>LoadingView 显示登入画面时的界面</li>
 * </ul>
 */
public class LogionLoadingHintView extends RelativeLayout
{
    /**
     * 子控件
     */
    ImageView imageView;

    /**
     * loading 动画时间
     */
    private long durationMillis = 3000L;

    AnimationDrawable animation;

    /**
     * Only the two-argument constructor stores the context; the one-argument one leaves it null.
     */
    Context context;

    public LogionLoadingHintView(Context context)
    {
        super(context);
    }

    public LogionLoadingHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consuming every touch blocks the views underneath while the overlay is shown.
        return true;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The first child must be an ImageView, or this cast throws ClassCastException.
        imageView = (ImageView) getChildAt(0);
        imageView.setBackgroundResource(R.anim.logion_anim);
        animation = (AnimationDrawable) imageView.getBackground();
    }

    public final void start()
    {
        // Before inflation or after release, animation is null and start does nothing.
        if (animation != null)
            animation.start();
    }

    public final void stop()
    {

        if (animation != null)
            animation.stop();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    /**
     * After release, start and stop do nothing, since animation is null.
     */
    public final void release() {
        if(null!=imageView){
            imageView.clearAnimation();
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
        if(null != animation){
        	animation.stop();
        	animation = null;
        }
      
        context = null;
    }
}
