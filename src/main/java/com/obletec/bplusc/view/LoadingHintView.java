/*
 * Full overlay around an inflated image whose background is a frame animation. onFinishInflate
 * finds the image and keeps its AnimationDrawable; start posts a LoadingHintStartTask to this
 * view's queue, stop halts the animation, and release clears the image background and references.
 * The overlay consumes every touch.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>LoadingView 显示登入画面时的界面</li>
 * </ul>
 */
public class LoadingHintView extends LinearLayout
{
    /**
     * 子控件
     */
    private ImageView imageView = null;

    AnimationDrawable animation = null;

    public LoadingHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.loading_data_img);
        // The image background set in the layout must be an AnimationDrawable, or this cast
        // throws.
        animation = (AnimationDrawable) imageView.getBackground();
    }

    public final void start()
    {
        // Posting defers the task to the UI thread's queue, after the current call returns.
        this.post(new LoadingHintStartTask(this));
    }

    /**
     * 停止动画
     */
    public final void stop()
    {
        // Before inflation or after release, animation is null and stop does nothing.
        if (animation != null)
        {
            animation.stop();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning true consumes every touch, so views underneath receive none while this is
        // shown.
        return true;
    }

    public final void release() {
        if(imageView!=null){
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
        if(animation!=null){
            animation = null;
        }
        removeAllViews();
        setBackgroundDrawable(null);
    }

}
