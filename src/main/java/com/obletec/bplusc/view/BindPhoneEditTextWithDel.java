/*
 * An EditText that shows a clear icon on its right while it has focus and holds text, and empties
 * itself when a touch is released near its right edge. initViews loads the icons, registers a
 * BindPhoneEditTextWatcher built with this view and draws the icons once. updateCompoundDrawables
 * picks the right icon, scales the icons by screen width and stores the display metrics.
 * onTouchEvent later reads those metrics to size the clear hit area, so an update must run before
 * the first touch; initViews makes sure of that.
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

import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

public class BindPhoneEditTextWithDel extends EditText{
    Drawable clearDrawable;
    Drawable leftDrawable;
    private Drawable underlineDrawable;
    /** 获取窗口宽高参数 */
    private DisplayMetrics displayMetrics;
    /** 当前的上下文*/
    private Context context;
    /** 调试用 */
    private final String TAG = "BindPhoneEditTextWithDel";
    /**
     * While true, updateCompoundDrawables never picks the clear icon by itself; nothing shown here
     * sets it.
     */
    private boolean clearDisabled = false;
    
    public BindPhoneEditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public BindPhoneEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BindPhoneEditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setLayerType exists only from API 11, hence the version check.
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        clearDrawable = context.getResources().getDrawable(R.drawable.search_clean_button_bg);
        leftDrawable = context.getResources().getDrawable(R.drawable.user_name);
        underlineDrawable = context.getResources().getDrawable(R.drawable.edit_line);
        // The watcher gets this view and is registered before the first icon update.
        addTextChangedListener(new BindPhoneEditTextWatcher(this));
                
		// 初始化一次图标显示.
		updateCompoundDrawables(null, null);

    }

    /**
     * 控制左边和右边图标显示
     * 
     * @param left 左边drawable
     * @param right 右边drawable
     */
	public final void updateCompoundDrawables(Drawable left, Drawable right) {
		// A null right means the icon is chosen from the text: with 3 characters, clearDisabled
		// false and focus, it becomes clearDrawable; with no text it stays null. A non-null right
		// is kept as given, but only while the view has focus.
		boolean visible = false;
		// 界面第一次显示或文本框内文字被修改后，显示删除按钮.
		if (right == null) {
			visible = this.length() > 0 && !clearDisabled ? true : false;
			right = visible ? this.clearDrawable : null;
		}
		// 当输入框失去焦点,不显示删除按钮.
		if (!this.hasFocus()) {
			right = null;
		}
		
		// 缓存leftDrawable的值.
		leftDrawable = left;

        // Refreshed on every call; onTouchEvent reads the screen width from here.
        displayMetrics = getResources().getDisplayMetrics();
        
        // The right icon is halved up to 320 px of screen width, cut to 2/3 up to 720 and to 4/5
        // above that; exactly 1440 then overrides to double size. A 48 px icon becomes 38 px at
        // 1080 and 96 px at 1440.
        if (right != null) {
            if (displayMetrics.widthPixels <= 320) {
                right.setBounds(0, 0, right.getIntrinsicWidth() / 2,
                        right.getIntrinsicHeight() / 2);
            } else if (displayMetrics.widthPixels <= 720) {
                right.setBounds(0, 0, right.getIntrinsicWidth() * 2 / 3,
                        right.getIntrinsicHeight() * 2 / 3);
            } else {
                right.setBounds(0, 0, right.getIntrinsicWidth() * 4 / 5,
                        right.getIntrinsicHeight() * 4 / 5);
            }
			if (displayMetrics.widthPixels == 1440) {
				right.setBounds(0, 0, right.getIntrinsicWidth() * 2,
						right.getIntrinsicHeight() * 2);
			}
        }
        // Unlike the right icon, the 2/3 case stops below 720: from 720 to 800 the icon keeps its
        // intrinsic size, above 800 it grows by 3/2, and exactly 1440 again doubles it.
        if (left != null) {
            if (displayMetrics.widthPixels <= 320) {
                left.setBounds(0, 0, left.getIntrinsicWidth() / 2,
                        left.getIntrinsicHeight() / 2);
            } else if (displayMetrics.widthPixels < 720) {
                left.setBounds(0, 0, left.getIntrinsicWidth() * 2 / 3,
                        left.getIntrinsicHeight() * 2 / 3);
            } else if (displayMetrics.widthPixels > 800) {
                left.setBounds(0, 0, left.getIntrinsicWidth() * 3 / 2,
                        left.getIntrinsicHeight() * 3 / 2);
            } else {
                left.setBounds(0, 0, left.getIntrinsicWidth(),
                        left.getIntrinsicHeight());
            }
            
			if (displayMetrics.widthPixels == 1440) {
				left.setBounds(0, 0, left.getIntrinsicWidth() * 2,
						left.getIntrinsicHeight() * 2);
			}
        }
        // setCompoundDrawables draws with the bounds already set on each drawable, so the scaling
        // above must come first.
        setCompoundDrawables(left, null, right, null);
	}


    /**
     * 点击删除按钮清空输入框文本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event's coordinates and the rect of the bounds are both the view's own. The hit
        // area is the right 100, 130, 150 or 200 px, chosen by screen width.
        if (clearDrawable != null && getCompoundDrawables()[2] != null
                && event.getAction() == MotionEvent.ACTION_UP) {
            final int eventX = (int) event.getX();
            final int eventY = (int) event.getY();
            Log.e(TAG, "eventX = " + eventX + "; eventY = " + eventY);
            Rect rect = new Rect();
            // Only the left edge is moved below, so the hit area covers the full height of the
            // view.
            rect.set(0, 0, getWidth(), getHeight());
            if (displayMetrics.widthPixels <= 480) {
                rect.left = rect.right - 100;
            } else if (displayMetrics.widthPixels <= 720) {
                rect.left = rect.right - 130;
            } else if (displayMetrics.widthPixels <= 1080) {
                rect.left = rect.right - 150;
            } else {
                rect.left = rect.right - 200;
            }
            Logger.info("kwp", "before judge rect contains");
            if (rect.contains(eventX, eventY)) {
                Logger.info("kwp", "rect contains");
                // Clearing also fires the registered text watcher.
                this.setText("");
				// Always true right after setText(""), so the clear icon is then removed.
				if (TextUtils.isEmpty(getText().toString())) {
					updateCompoundDrawables(null, null);
				}
            }
        }
        // The event always reaches the superclass, so cursor and focus handling still happen, also
        // after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        // Only delegates to the superclass; adds no behavior.
        super.finalize();
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only delegates to the superclass; adds no behavior.
        super.setPadding(left, top, right, bottom);
    }


}
