/*
 * Registration text field with a right-edge delete icon that can be locked. init loads the icons
 * and underline, registers a RegisterEditTextWatcher with the field and calls setDrawables with
 * the delete icon passed in, so it shows even while the field is empty. Otherwise setDrawables
 * decides the right icon from the text and locked, scales both compound drawables to the screen
 * width and caches the display metrics that onTouchEvent reads. lock and unlock flip locked,
 * rebuild the drawables and disable or enable the field. A release in the right strip clears the
 * text only when unlocked with a right icon showing, and any release that leaves the field empty
 * rebuilds the drawables.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>EditTextWithDel 内容实现带删除功能</li>
 * </ul>
 */ 
public class RegisterEditTextWithDel extends EditText {

    private final String TAG = "RegisterEditTextWithDel";

    private Context context;

    private Drawable lineDrawable;

    Drawable delIcon;
    
    Drawable userIcon;

    /**
     * When true, no delete icon is chosen and taps on the right strip clear nothing.
     */
    private boolean locked = false;

    public RegisterEditTextWithDel(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public RegisterEditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RegisterEditTextWithDel(Context context, AttributeSet attrs, int defStyle)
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
    	delIcon = context.getResources().getDrawable(R.drawable.edit_text_del_icon);
    	userIcon = context.getResources().getDrawable(R.drawable.user_name);
        lineDrawable = context.getResources().getDrawable(R.drawable.edit_line);
        addTextChangedListener(new RegisterEditTextWatcher(this));
        setDrawables(null, delIcon);
    }
    
    DisplayMetrics dm;
    /**
     * 设置删除按钮
     * 
     * @param icon
     *            需要显示的图标
     * @param rightIcon
     * 			  右侧图标，为null时根据内容和锁定状态决定是否显示删除按钮
     */
    public final void setDrawables(Drawable icon, Drawable rightIcon)
    {
    	// An explicit right icon is used as given; with null, the delete icon appears only if the
    	// field holds text and is unlocked. Example: text "abc" unlocked gives delIcon; the same
    	// text locked gives none.
    	rightIcon = rightIcon == null ? length() > 0 && !locked ?  delIcon : null : rightIcon;
    	// userIcon becomes whatever left icon was passed, so after lock, unlock or init it is
    	// null.
    	this.userIcon = icon;
    	dm = getResources().getDisplayMetrics();
    	
    	if(rightIcon!=null){
	    	// Scale by screen width: up to 320 gives half, 321 to 719 two thirds, 720 to 800
	    	// intrinsic, over 800 one and a half, then exactly 1440 is overridden to double.
	    	if(dm.widthPixels <= 320)
	    		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth() / 2, rightIcon.getIntrinsicHeight() / 2);
	    	else if(dm.widthPixels < 720)
	    		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth()*2 / 3, rightIcon.getIntrinsicHeight() *2 / 3);
	    	else if(dm.widthPixels > 800)
	    		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth()*3 / 2, rightIcon.getIntrinsicHeight() * 3 / 2);
	    	else
	    		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
	    	
	    	if(dm.widthPixels == 1440)
	    		rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth()*2, rightIcon.getIntrinsicHeight() * 2);
    	}
    	if(null != icon){
	    	// The left icon uses the same scale table as the right one.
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
        setCompoundDrawables(icon, null, rightIcon, null);
    }

    /**
     * Shows the delete icon when the field holds text and is not locked.
     */
    public final void showDeleteIcon() {
        // Rescales userIcon and picks the right icon from the text and lock state.
        setDrawables(userIcon, null);
    }

    /**
     * Removes the delete icon and keeps the left icon.
     */
    public final void hideDeleteIcon() {
        // No rescaling here; userIcon keeps the bounds from its last setDrawables call.
        setCompoundDrawables(userIcon, null, null, null);
    }

    public final void lock() {
        // The flag is set before setDrawables so the delete icon is dropped at once.
        locked = true;
        setDrawables(null, null);
        setEnabled(false);
    }

    public final void unlock() {
        // Clearing the flag first lets setDrawables bring back the delete icon if the field holds
        // text.
        locked = false;
        setDrawables(null, null);
        setEnabled(true);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (delIcon != null && event.getAction() == MotionEvent.ACTION_UP)
        {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            Log.e(TAG, "eventX = " + eventX + "; eventY = " + eventY);
            
            Rect rect = new Rect();
            rect.set(0, 0, getWidth(), getHeight());
            
        	// Strip width follows the screen: 100 px up to 480, 130 up to 720, 150 up to 1080,
        	// else 200, measured in from the right edge.
        	if (this.dm.widthPixels <= 480)
        		rect.left = rect.right - 100;
        	else if (this.dm.widthPixels <= 720)
        		rect.left = rect.right - 130;
        	else if (this.dm.widthPixels <= 1080)
        		rect.left = rect.right - 150;
        	else
        		rect.left = rect.right - 200;
        	
            
            // Slot 2 of the compound drawables is the right icon, so a tap clears only while the
            // delete icon is actually shown.
            if (!locked && getCompoundDrawables()[2] != null && rect.contains(eventX, eventY))
            {
                this.setText("");
            }

            // Any release that leaves the field empty rebuilds the drawables, which removes the
            // delete icon and leaves no left icon.
            if (TextUtils.isEmpty(getText().toString())) {
                setDrawables(null, null);
            }
        }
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
