/*
 * Password field with a right-side eye icon that toggles between masked and plain text. initView
 * applies the starting state of passwordVisible by choosing the transformation method and icon,
 * then sizes the icon from the screen width; onTouchEvent flips the state when a finger lifts
 * inside a width-based strip at the right edge and repeats the same icon and sizing steps. Both
 * paths size through setIconBounds and install the icon as the right compound drawable.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

public class SelectSchoolEditText4Password extends EditText {

    private Context context;
    private DisplayMetrics displayMetrics; //手机屏幕信息
    private final String logTag = "EditText4Password";
    /**
     * Current eye icon; it is fetched again from resources on every toggle, so its bounds must be
     * set again each time.
     */
    private Drawable icon;
    /**
     * False at start, so a new field masks its text and shows the hide icon.
     */
    private boolean passwordVisible = false;

    public SelectSchoolEditText4Password(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SelectSchoolEditText4Password(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        
        // From Honeycomb on the view is drawn on a software layer rather than with hardware
        // acceleration.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){  
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);  
        }  

        Logger.debug(logTag, "init");
        if (!passwordVisible) {
            icon = context.getResources().getDrawable(R.drawable.icon_password_hide);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            icon = context.getResources().getDrawable(R.drawable.icon_password_show);
        }
        Drawable passwordLine = context.getResources().getDrawable(
                R.drawable.edit_line);
        // Must be read before setIconBounds, which depends on widthPixels.
        displayMetrics = getResources().getDisplayMetrics();
        setIconBounds(icon);
        setCompoundDrawables(null, null, icon, null);
    }

    /**
     * Scales bounds by screen width in pixels: up to 320 half size, below 720 two thirds, above
     * 800 three halves, and 720 to 800 intrinsic size.
     */
    private void setIconBounds(Drawable x) {
        if (displayMetrics.widthPixels <= 320) {
            x.setBounds(0, 0, x.getIntrinsicWidth() / 2, x.getIntrinsicHeight() / 2);
        } else if (displayMetrics.widthPixels < 720) {
            x.setBounds(0, 0, x.getIntrinsicWidth() * 2 / 3, x.getIntrinsicHeight() * 2 / 3);
        } else if (displayMetrics.widthPixels > 800) {
            x.setBounds(0, 0, x.getIntrinsicWidth() * 3 / 2, x.getIntrinsicHeight() * 3 / 2);
        } else {
            x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
        }

        // Applied after the chain above, so a 1440 px screen ends with double size instead of
        // three halves, e.g. a 40 px icon becomes 80 px.
        if(displayMetrics.widthPixels == 1440)
        {
            x.setBounds(0,0,x.getIntrinsicWidth()*2 ,x.getIntrinsicHeight()*2);
        }
    }

    /**
     * Acts only on ACTION_UP and always passes the event on to EditText afterwards, so focus and
     * cursor handling still happen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (icon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                Log.e(logTag, "eventX = " + eventX + "; eventY = " + eventY);
                Rect rect = new Rect();
                // Starts as the whole view and only its left edge moves below, so the hit strip
                // keeps the full height.
                rect.set(0, 0, getWidth(), getHeight());
                // 按屏幕宽度估算右侧图标的点击区域
                if(displayMetrics.widthPixels <= 480)
                {
                    // Strip widths in raw pixels from the right edge: 100 up to 480, 130 up to
                    // 720, 150 up to 1080, 200 above; e.g. a 600 px field on a 1080 screen accepts
                    // x from 450 to 599.
                    rect.left = rect.right - 100;
                }
                else if(displayMetrics.widthPixels <= 720)
                {
                    rect.left = rect.right - 130;
                }
                else if(displayMetrics.widthPixels <= 1080)
                {
                    rect.left = rect.right - 150;
                }
                else
                {
                    rect.left = rect.right - 200;
                }
                Log.d("touchdebug","after-----------"+ "eventX = " + eventX + "; eventY = " + eventY + "; rect.left = " + rect.left + ","+"rect.right="+rect.right); 
                // A lift inside the strip flips passwordVisible and swaps both the transformation
                // method and the icon to match.
                if (rect.contains(eventX, eventY)) {
                    passwordVisible = !passwordVisible;
                    if (passwordVisible) {
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        icon = context.getResources().getDrawable(R.drawable.icon_password_show);
                    } else {
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                        icon = context.getResources().getDrawable(R.drawable.icon_password_hide);
                    }
                    Log.d("TAG", "mDisplayFlg after click = " + passwordVisible);

                    Drawable x = icon;
                    if (x == null) {
                        length();
                        x = icon;
                    }
                    if (!hasFocus()) {
                        x = icon;
                    }
                    
                    // Refreshed so the sizing below uses the current screen width.
                    displayMetrics = getResources().getDisplayMetrics();
                    if (x != null) {
                        setIconBounds(x);
                    }
                    setCompoundDrawables(null, null, x, null);
                    postInvalidate();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
