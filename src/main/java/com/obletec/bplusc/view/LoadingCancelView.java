/*
 * Loading screen with three hint lines and a cancel button, built from an inflated layout. The
 * constructor keeps the context as an Activity; onFinishInflate looks up the child views, applies
 * theme colours and the themed button background, and puts the first line's top margin at a fixed
 * fraction of the display height. release drops the child and activity references and clears the
 * backgrounds.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>LoadingView 显示登入画面时的界面</li>
 * </ul>
 */
public class LoadingCancelView extends RelativeLayout
{
    /**
     * 第一行提示语
     */
    private TextView titleView1;

    /**
     * 第二行语
     */
    private TextView titleView2;

    /**
     * 第三行提示语
     */
    private TextView titleView3;

    /**
     * 取消按钮
     */
    private Button cancelButton;
    
    /**
     * 界面上方提示文字的上边距相对屏幕高度的比例
     */
    private final float topMarginRatio = 270.0f/ 1600.0f;
    
    /**
     * Holds the constructor's context, which must be an Activity or the cast throws
     * ClassCastException.
     */
    private Activity activity;
    
    public LoadingCancelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = (Activity) context;
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        /**
         * 初始化相关控件
         */
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        
        titleView1 = (TextView) findViewById(R.id.loading_data_cancel_view1);
        titleView1.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
        LayoutParams params = (LayoutParams) titleView1.getLayoutParams();
        // The margin is edited on the existing params before the first layout pass; on a 1920 px
        // tall display it is 1920 × 270 / 1600 = 324 px.
        params.topMargin = (int) (height * topMarginRatio);
      
        titleView2 = (TextView) findViewById(R.id.loading_data_cancel_view2);
        titleView2.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
        
        // The third line keeps the colour from its layout; no theme colour is applied.
        titleView3 = (TextView) findViewById(R.id.loading_data_cancel_view3);
        
        cancelButton = (Button) findViewById(R.id.loading_data_cancel_button);
        cancelButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.button_background));
        cancelButton.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
    }
    
    /**
     * 资源释放函数
     */
    public final void release(){
    	// After release these fields are null; onFinishInflate does not run again to restore them.
    	titleView1 = null;
    	titleView2 = null;
    	titleView3 = null;
    	if(cancelButton != null){
        	cancelButton.setBackgroundDrawable(null);
    		cancelButton = null;
    	}
  		activity = null;
    	
        setBackgroundDrawable(null);
    }
}
