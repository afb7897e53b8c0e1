/*
 * Text field with a delete icon on the right edge that clears the text when tapped. init loads the
 * delete icon, a user icon and an underline drawable, registers a DelTextWatcher with the field,
 * and calls setDrawables. setDrawables shows the delete icon only while the field holds text,
 * scales both compound drawables to the screen width through adjustBounds, and sets the underline
 * as background unless told the field is on the login page. onTouchEvent reads the display metrics
 * that setDrawables caches to size the right-edge tap strip.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evnoto.client.R;

/**************************************************************
 * <ul>
 * <li>EditTextWithDel 内容实现带删除功能</li>
 * </ul>
 */ 
public class EditTextWithDel extends EditText {

    private final String TAG = "EditTextWithDel";

    private Context context;

    /**
     * Background drawable, applied by setDrawables only when the field is not on the login page.
     */
    private Drawable lineDrawable;

    private Drawable delIcon;
    
    Drawable userIcon;

    public EditTextWithDel(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
    	delIcon = context.getResources().getDrawable(R.drawable.edit_text_del_icon);
    	userIcon = context.getResources().getDrawable(R.drawable.user_name);
        lineDrawable = context.getResources().getDrawable(R.drawable.edit_line);
        addTextChangedListener(new DelTextWatcher(this));
        // Both branches pass a null left icon, and setDrawables stores that null in userIcon; the
        // branch only chooses whether the underline background is applied.
        if(null!=userIcon){
        	setDrawables(null, true);
        }else{
        	setDrawables(null, false);
        }
    }
    
    private boolean mIsFromLoginPage = false;
    DisplayMetrics dm;
    /**
     * 设置删除按钮
     * 
     * @param icon
     *            需要显示的图标
     * @param formLoginPage
     * 			  是否位于登录页面
     */
    public final void setDrawables(Drawable icon, boolean formLoginPage)
    {
    	Drawable lineDrawable = this.lineDrawable;
    	// The delete icon is shown only when the field holds text; an empty field shows no right
    	// icon.
    	Drawable rightIcon = length() > 0 ? delIcon : null;
    	
    	this.userIcon = icon;
    	dm = getResources().getDisplayMetrics();
    	mIsFromLoginPage = formLoginPage;
    	
    	adjustBounds(rightIcon);
    	adjustBounds(icon);
    	adjustBounds(null);
    	
        // Top and bottom slots are always cleared.
        setCompoundDrawables(icon, null, rightIcon, null);
        
        // Login-page fields keep whatever background they already have.
        if(!mIsFromLoginPage){
        	 setBackgroundDrawable(lineDrawable);
        }
    }
    
    /**
     * Scale by screen width: up to 320 gives half size, 321 to 719 two thirds, 720 to 800
     * intrinsic, 801 to 1399 one and a half, 1400 and above double; a 48 px icon on a 1440 px
     * screen becomes 96 px. It also refreshes dm, which onTouchEvent reads.
     */
    private void adjustBounds(Drawable icon){
    	dm = getResources().getDisplayMetrics();
    	if(null!=icon){
	    	if(dm.widthPixels <= 320)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
	    	else if(dm.widthPixels < 720)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*2 / 3, icon.getIntrinsicHeight() *2 / 3);
	    	else if(dm.widthPixels <= 800)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	    	else if(dm.widthPixels < 1400)
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*3 / 2, icon.getIntrinsicHeight() * 3 / 2);
	    	else
	    		icon.setBounds(0, 0, icon.getIntrinsicWidth()*2, icon.getIntrinsicHeight() * 2);
    	}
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
        	
            
            if (rect.contains(eventX, eventY))
            {
                // Clearing the text goes through the normal text change path, so the registered
                // watcher sees it.
                this.setText("");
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
