/*
 * Frame that centres one ImageView whose background is a frame-by-frame loading animation. The
 * constructor builds the image view at dimension-resource size, makes it the only child, keeps its
 * AnimationDrawable in animation and creates a SpinAnimation with a 1200 ms duration. On API 11
 * and later it also builds a LoadingHintCenterLayout with this view and switches to a software
 * layer.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>LoadingView 显示登入画面时的界面</li>
 * </ul>
 */
public class LoadingHintCenterView extends FrameLayout
{
    /**
     * 子控件
     */
    private ImageView imageView;

    /**
     * 启动Loading之后的动画
     */
    private SpinAnimation loadingAnimation;

    /**
     * loading 动画时间
     */
    private int durationMillis = 1200;


    private Context context;

    private AnimationDrawable animation = null;

    public LoadingHintCenterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // The LoadingHintCenterLayout instance is not kept in any field of this class.
            new LoadingHintCenterLayout(this, context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        /**
         * 初始化相关控件
         */
        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.anim.loading_anim);
        // The background resource must be an animation list, or this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) imageView.getBackground();
        // getDimension returns pixels for the current density; the cast truncates any fraction.
        int width = (int) getResources().getDimension(R.dimen.loading_imageview_width);
        int height = (int) getResources().getDimension(R.dimen.loading_imageview_height);

        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        // Clearing first leaves the image view as the only child.
        removeAllViews();
        addView(imageView);

        /**
         * loading 动画初始化
         */
        loadingAnimation = new SpinAnimation(durationMillis);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
}
