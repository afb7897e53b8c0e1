/*
 * Detects the soft keyboard opening or closing from its own height changes and reports it to a
 * ResizeListener. onMeasure keeps the last measure specs, and onSizeChanged checks the height
 * change against a quarter of the screen height, notifies the listener and measures again from
 * those specs.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class AdjustResizedLayout extends RelativeLayout {

	private boolean keyboardShown = false;
	private Context context = null;
	private int measuredHeight;
	private int measuredWidth;
	private int screenWidth;
	private int screenHeight;
	private ResizeListener resizeListener = null;

	public AdjustResizedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be an Activity, or this cast throws.
		WindowManager wm = ((Activity)context).getWindowManager();  
		Display display = wm.getDefaultDisplay();  
		screenWidth = display.getWidth();  
		screenHeight = display.getHeight();  
		this.context = context;
	}

	public AdjustResizedLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = widthMeasureSpec;
		measuredHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only height changes with an unchanged width and a nonzero old size count.
		if (w == oldw && oldw != 0 && oldh != 0) {
			// Example: a screen height of 800 gives a threshold of 200, so a drop from 760 to 400
			// means shown; smaller changes return early.
			if (h < oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
				keyboardShown = true;
			} else if (h > oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
				keyboardShown = false;
			} else {
				return;
			}

			if (null != resizeListener) {
				resizeListener.onKeyboardChanged(keyboardShown);
			}

			measure(measuredWidth - w + getWidth(), measuredHeight - h + getHeight());
		}
	}
	
	/**
	 * 设置界面尺寸改变事件监听器 
	 */
	public final void setResizeListener(ResizeListener listener) {
		resizeListener = listener;
	}
	
	/**
	 * 释放资源
	 */
	public final void release() {
	    removeAllViews();
	    setBackgroundDrawable(null);
	    context = null;
	    resizeListener = null;
	}
}
