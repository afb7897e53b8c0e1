/*
 * Text field with a right-side clear icon that appears only while the field has focus and text,
 * and that empties the field when tapped. updateDrawables is the one place that picks, sizes by
 * screen width and installs the left and right icons; initView calls it once with nulls and a
 * SelectSchoolEditTextWatcher calls it after every edit. onTouchEvent tests lift events against a
 * width-based strip at the right edge and clears the text while the clear icon is showing.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evnoto.client.R;

public class SelectSchoolEditTextWithDel extends EditText
{
    
    private Context context;
    /**
     * Set by updateDrawables and read by onTouchEvent, which relies on initView having already
     * made that call.
     */
    private DisplayMetrics displayMetrics; //手机屏幕信息
    private final String logTag = "BindPhoneEditTextWithDel";
    /**
     * Package-visible so the watcher can pass it back into updateDrawables.
     */
    Drawable clearIcon;
    /**
     * Loaded in initView but reset to null by its first updateDrawables call; afterwards it holds
     * the last left drawable passed in.
     */
    Drawable leftIcon;
    private Drawable underlineDrawable;
    private boolean suppressClear = false;
    
    public SelectSchoolEditTextWithDel(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public SelectSchoolEditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public SelectSchoolEditTextWithDel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        clearIcon = context.getResources().getDrawable(R.drawable.search_clean_button_bg2);
        leftIcon = context.getResources().getDrawable(R.drawable.user_name);
        
        underlineDrawable = context.getResources().getDrawable(R.drawable.edit_line);
        
        addTextChangedListener(new SelectSchoolEditTextWatcher(this));
        // A new field has no text, so this leaves both sides empty and also sets displayMetrics.
        updateDrawables(null, null);
    }
    
    /**
     * Stores newLeft as leftIcon even when null, and shows newRight or, when that is null, the
     * clear icon only if there is text and suppressClear is false.
     */
    public final void updateDrawables(Drawable newLeft, Drawable newRight)
    {
        Drawable right = newRight;
        if (right == null)
        {
            right = (length() > 0 && !suppressClear)
                            ? clearIcon
                            : null;
        }
        // Without focus no right icon is shown, whether it was passed in or computed above.
        if (!hasFocus())
        {
            right = null;
        }
        
        leftIcon = newLeft;
        // Refreshed on each call; onTouchEvent reads this field for its strip width.
        displayMetrics = getResources().getDisplayMetrics();
        if (right != null)
        {
            // Right icon scale by screen width: up to 320 half, up to 720 and exactly 1080 four
            // fifths, anything else intrinsic; e.g. a 50 px icon on a 1080 screen becomes 40 px.
            if (displayMetrics.widthPixels <= 320)
            {
                right.setBounds(0,
                                0,
                                right.getIntrinsicWidth() / 2,
                                right.getIntrinsicHeight() / 2);
            }
            else if (displayMetrics.widthPixels <= 720)
            {
                right.setBounds(0,
                                0,
                                right.getIntrinsicWidth() * 4 / 5,
                                right.getIntrinsicHeight() * 4 / 5);
            }
            else if (displayMetrics.widthPixels == 1080)
            {
                right.setBounds(0,
                                0,
                                right.getIntrinsicWidth() * 4 / 5,
                                right.getIntrinsicHeight() * 4 / 5);
            }
            else
            {
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            }
            // Checked after the chain, so 1440 px screens use a square sized by the
            // login_activity_password_clear_width dimension instead.
            if (displayMetrics.widthPixels == 1440)
            {
                int clearIconWidth = this.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.login_activity_password_clear_width);
                right.setBounds(0, 0, clearIconWidth, clearIconWidth);
            }
        }
        if (leftIcon != null)
        {
            // Left icon uses other thresholds than the right: up to 320 half, below 720 two
            // thirds, above 800 three halves, 720 to 800 intrinsic, then doubled on 1440; e.g. a
            // 30 px icon is 45 px on 1080 and 60 px on 1440.
            if (displayMetrics.widthPixels <= 320)
            {
                leftIcon.setBounds(0,
                                   0,
                                   leftIcon.getIntrinsicWidth() / 2,
                                   leftIcon.getIntrinsicHeight() / 2);
            }
            else if (displayMetrics.widthPixels < 720)
            {
                leftIcon.setBounds(0,
                                   0,
                                   leftIcon.getIntrinsicWidth() * 2 / 3,
                                   leftIcon.getIntrinsicHeight() * 2 / 3);
            }
            else if (displayMetrics.widthPixels > 800)
            {
                leftIcon.setBounds(0,
                                   0,
                                   leftIcon.getIntrinsicWidth() * 3 / 2,
                                   leftIcon.getIntrinsicHeight() * 3 / 2);
            }
            else
            {
                leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
            }
            if (displayMetrics.widthPixels == 1440)
            {
                leftIcon.setBounds(0,
                                   0,
                                   leftIcon.getIntrinsicWidth() * 2,
                                   leftIcon.getIntrinsicHeight() * 2);
            }
        }
        // Top and bottom slots are always cleared by this call.
        setCompoundDrawables(leftIcon, null, right, null);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Uses displayMetrics, which initView's updateDrawables call has already set.
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP)
        {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            
            Log.e(logTag, "eventX = " + eventX + "; eventY = " + eventY);
            Rect rect = new Rect();
            rect.set(0, 0, getWidth(), getHeight());
            
            // 按屏幕宽度估算清除按钮的点击区域
            if (displayMetrics.widthPixels <= 480)
            {
                // Same strip widths as the password field, e.g. a 700 px field on a 720 px screen
                // accepts x from 570 to 699.
                rect.left = rect.right - 100;
            }
            else if (displayMetrics.widthPixels <= 720)
            {
                rect.left = rect.right - 130;
            }
            else if (displayMetrics.widthPixels <= 1080)
            {
                rect.left = rect.right - 150;
            }
            else
            {
                rect.left = rect.right - 200;
            }
            if (rect.contains(eventX, eventY))
            {
                // Index 2 of getCompoundDrawables is the right drawable, so a lift in the strip
                // clears the text only while the clear icon is actually shown.
                if (getCompoundDrawables()[2] != null)
                {
                    // setText fires the watcher, which refreshes the icons for the now empty text.
                    setText("");
                }
            }
            // Checked on every lift, not only after clearing, so an empty field ends with no
            // icons.
            if (TextUtils.isEmpty(getText().toString()))
            {
                updateDrawables(null, null);
            }
            
        }
        // The event still reaches EditText, so focus and cursor handling continue after a clear.
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        super.setPadding(left, top, right, bottom);
    }
}
