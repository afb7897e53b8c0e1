/*
 * Password field that masks its text and shows an eye icon on the right, which toggles between
 * masked and plain text when tapped. init starts masked with the hide icon and calls
 * setPasswordIcon, which scales the icon to the screen width and also caches the display metrics.
 * onTouchEvent reads those cached metrics to size a tap strip at the right edge; a release inside
 * the strip flips passwordVisible, swaps the transformation method and icon, and calls
 * setPasswordIcon again. Every touch event is still handed to EditText afterwards.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>EditText4Password 内容实现密码隐藏功能</li>
 * </ul>
 */ 
public class EditText4Password extends EditText {

    private final String TAG = "EditText4Password";

    private Context context;

    /**
     * Current eye icon; it is replaced by a freshly loaded drawable on every toggle.
     */
    private Drawable iconDrawable;

    /**
     * Starts false, so every new field begins masked.
     */
    private boolean passwordVisible = false;

    public EditText4Password(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public EditText4Password(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditText4Password(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
        // From API 11 on, the view is drawn in a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // EditText控件密码的查看与隐藏
        Logger.debug(TAG, "init");

        if (!passwordVisible)
        {
            iconDrawable = context.getResources().getDrawable(R.drawable.icon_password_hide);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iconDrawable = context.getResources().getDrawable(R.drawable.icon_password_show);
        }
        Drawable drawableBackground = context.getResources().getDrawable(R.drawable.edit_line);
        // Passing the loaded icon, not null, shows it even while the field is empty.
        setPasswordIcon(iconDrawable, false);
    }

    private boolean mIsFromLoginPage = false;
    /**
     * Set by setPasswordIcon and read by onTouchEvent; init calls setPasswordIcon, so it is filled
     * in before any touch arrives.
     */
    private DisplayMetrics dm;
    /**
     * 设置密码图标
     * 
     * @param icon
     *            需要显示的图标
     * @param fromLoginPage
     * 			  是否位于登录页面
     */
    public final void setPasswordIcon(Drawable icon, boolean fromLoginPage)
    {
    	if (icon == null) {
    		// 在为null的情况下，有内容时才显示图标
    		icon = length() > 0 ? iconDrawable : null;
    	}
    	dm = getResources().getDisplayMetrics();
    	mIsFromLoginPage = fromLoginPage;
        Log.i(TAG, "init setdrawable mIsFromLoginPage:"+mIsFromLoginPage);
    	if(icon!=null){
	    	// Scale by screen width in pixels: up to 320 gives half size, 321 to 719 two thirds,
	    	// 720 to 800 intrinsic, over 800 one and a half; exactly 1440 is then overridden to
	    	// double. Example: a 48 px icon on a 1080 px screen becomes 72 px.
	    	if(dm.widthPixels <= 320)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
	    	else if(dm.widthPixels < 720)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*2 / 3, icon.getIntrinsicHeight() *2 / 3);
	    	else if(dm.widthPixels > 800)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*3 / 2, icon.getIntrinsicHeight() * 3 / 2);
	    	else
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	    	
	    	if(dm.widthPixels == 1440)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*2, icon.getIntrinsicHeight() * 2);
    	}
        // Only the right slot is set; any left, top or bottom compound drawable is cleared.
        setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (iconDrawable != null && event.getAction() == MotionEvent.ACTION_UP)
        {
            // The event's coordinates are the view's own, as is the rect of its bounds.
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            Log.e(TAG, "eventX = " + eventX + "; eventY = " + eventY);
            
            Rect rect = new Rect();
            // The tap zone spans the full height and a right-edge strip whose width depends on
            // screen width: 100 px up to 480, 130 up to 720, 150 up to 1080, else 200. Example: a
            // 600 px wide field on a 1080 px screen toggles for x from 450 to 599.
            rect.set(0, 0, getWidth(), getHeight());
            
        	if (this.dm.widthPixels <= 480)
        		rect.left = rect.right - 100;
        	else if (this.dm.widthPixels <= 720)
        		rect.left = rect.right - 130;
        	else if (this.dm.widthPixels <= 1080)
        		rect.left = rect.right - 150;
        	else
        		rect.left = rect.right - 200;
        	
        	
            Log.d("liao","after-----------eventX = "+eventX+"; eventY = "+eventY+"; rect.left = "+rect.left+",rect.right="+rect.right);
            if (rect.contains(eventX, eventY))
            {
                passwordVisible = passwordVisible ? false : true;
                if (passwordVisible)
                {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iconDrawable = context.getResources().getDrawable(R.drawable.icon_password_show);
                }
                else
                {
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iconDrawable = context.getResources().getDrawable(R.drawable.icon_password_hide);
                }
                Log.d("TAG", "mDisplayFlg after click = " + passwordVisible);
                // Re-runs the scaling, since the newly loaded drawable has no bounds yet.
                setPasswordIcon(iconDrawable, false);
                postInvalidate();
            }
        }
        // The event still reaches EditText, so focus and cursor handling keep working after a
        // toggle.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
    @Override
    public void setPadding(int left, int top, int right, int bottom) {

        super.setPadding(left, top, right, bottom);

    }
    
}
