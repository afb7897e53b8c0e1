/*
 * Small centred loading spinner: a single ImageView sized in raw pixels by screen width and turned
 * by a SpinAnimation. Both constructors call initView, so the image and animation exist before any
 * other method runs. startLoading sets the animation to repeat without end and starts it on the
 * image; stopLoading cancels it. running tracks the state between the two and is what isLoading
 * reports.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>LoadingView 显示登入画面时的界面</li>
 * </ul>
 */
public class LoadingHintViewSmall extends FrameLayout
{
    /**
     * 子控件
     */
    private ImageView imageView;

    /**
     * 启动Loading之后的动画
     */
    private SpinAnimation animation;

    /**
     * loading 动画时间
     */
    private int durationMillis = 1000;
    
    /**
     * 是否正在进行Loading
     */
    private boolean running;

    private Context context;

    public LoadingHintViewSmall(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingHintViewSmall(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        /**
         * 初始化相关控件
         */
        imageView = new ImageView(context);
        imageView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.loading));
        
        LayoutParams params = null;
        DisplayMetrics dmetrics = this.getResources().getDisplayMetrics();
        
        // Sizes are in raw pixels by screen width: below 720 gives 20, 720 to 1079 gives 25, 1080
        // to 1439 gives 35, 1440 and above gives 45; a 1080 px screen therefore gets a 35 × 35 px
        // image.
        if(dmetrics.widthPixels >= 720 && dmetrics.widthPixels < 1080)
        	params = new LayoutParams(25, 25);
        else if(dmetrics.widthPixels >= 1080 && dmetrics.widthPixels < 1440)
        	params = new LayoutParams(35, 35);
        else if(dmetrics.widthPixels >= 1440)
        	params = new LayoutParams(45, 45);
        else
        	params = new LayoutParams(20, 20);
        
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
       
        removeAllViews();
        addView(imageView);

        /**
         * loading 动画初始化
         */
        animation = new SpinAnimation(durationMillis);
    }

    /**
     * 启动Loading动画
     */
    public final void startLoading()
    {
        // Restart mode with infinite repeats keeps it turning until stopLoading cancels it.
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
        running = true;
    }

    /**
     * 停止Loading动画
     */
    public final void stopLoading()
    {
        // animation is always set by initView, so this check only fails if the field is cleared
        // elsewhere.
        if (animation != null)
        {
            animation.cancel();
            running = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 是否正在执行Loading
     * @return 状态
     */
    public final boolean isLoading()
    {
        return running;
    }
}
