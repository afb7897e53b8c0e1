/*
 * Builds a bottom-anchored dialog from one inflated layout whose title, message, custom content
 * and button areas start hidden and are revealed by the chained setters. The constructor inflates
 * and caches every part, onCreate attaches the root at the width of the screen's shorter side and
 * styles the window, and show turns on the divider line only when a title sits above a message or
 * content. The button mode fixed at construction decides which button views the positive and
 * negative setters fill. A BackKeyListener, if set, hears back presses and touch-downs outside the
 * window. clearViewReferences and releaseViews null the cached views, after which the setters can
 * no longer be used.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoto.client.R;

/**
 * 阅读器专用的Dialog
 *
 */
public class ReaderDialog extends Dialog {
    /**
     * Used for string lookups in the button setters and for the touch slop in onTouchEvent;
     * releaseViews sets it to null.
     */
    private Context context;
    
    /**
     * 0, 1 or 2 as described on the constructor; any other value makes both button setters only
     * show buttonsLayout and fill no button.
     */
    private int buttonMode = 2;
    private LinearLayout rootLayout;
    /**
     * Width is the shorter screen side, height wraps; the same object sizes the root in onCreate
     * and every view added by addTitleView.
     */
    private LinearLayout.LayoutParams contentParams;
    private LinearLayout titleLayout;
    private TextView titleView;
    private FrameLayout contentLayout;
    private TextView messageView;
    /**
     * Divider between title and body; only show ever makes it visible.
     */
    private ImageView lineView;

    private LinearLayout buttonsLayout;
    private Button okButton;
    private Button cancelButton;
    
    /**
     * Shown in mode 1 and by setSingleButton, both of which fill singleOkButton.
     */
    private LinearLayout singleButtonLayout;
    /**
     * Used only by setPositiveButton in mode 0.
     */
    private Button singleMatchButton;
    private Button singleOkButton;
    
    private LayoutInflater inflater;

    /**
     * Optional; told onBack on a back key press and on a touch-down outside the window, before the
     * default handling runs.
     */
    private BackKeyListener cancelListener;
    
    /**
     * 按钮模式：0 单个通栏按钮，1 单按钮布局，2 默认模式左右按钮
     */
    public ReaderDialog(Context context,int buttonModel){
        // R.style.Dialog supplies the window theme for every instance.
        super(context, R.style.Dialog);
        this.context = context;
        this.buttonMode = buttonModel;
        
        inflater = LayoutInflater.from(this.context);
        DisplayMetrics displayMetrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int mDisplayWidth = displayMetrics.widthPixels; // width
        int mDisplayHeight = displayMetrics.heightPixels;
        // Picks the shorter side so the dialog keeps the same width in either orientation; for
        // widthPixels 1280 and heightPixels 720, flag is true and width is 720.
        boolean flag = mDisplayWidth >= mDisplayHeight;
        int width = flag ? mDisplayHeight : mDisplayWidth;
        
        contentParams =  new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the root's own layout params are dropped and contentParams
        // gives its size when onCreate attaches it.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog, null);
        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        lineView = (ImageView) rootLayout.findViewById(R.id.line_layout);
        contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
        buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);

        messageView = (TextView) rootLayout.findViewById(R.id.message);
        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);
        singleMatchButton = (Button) rootLayout.findViewById(R.id.single_button_match);
        
        //初始状态都隐藏
        titleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // Only the individual ok and cancel buttons are hidden here; buttonsLayout and
        // singleOkButton keep whatever visibility the layout file gives them.
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
        singleMatchButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, otherwise the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout, contentParams);
        // 获取屏幕尺寸信息
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // layoutParams
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the background by a quarter and draws the dialog at 95% opacity; the window spans
        // the full screen width while contentParams still sizes the root inside it.
        params.dimAmount = 0.25f;
        params.alpha = 0.95f;
        params.width = dm.widthPixels;
        
        getWindow().setAttributes(params);
        // Without FLAG_DIM_BEHIND the dimAmount set above has no effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // 获取窗体，设置相关属性
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 设置窗体入栈出栈动画 
        window.setWindowAnimations(R.style.mystyle);
        // A touch outside cancels the dialog, which fires any OnCancelListener registered on it;
        // onTouchEvent also reports such touches to cancelListener.
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * 在标题栏中添加自定义布局
     */
    public final ReaderDialog addTitleView(View titleView) {
        titleLayout.setVisibility(View.VISIBLE);
        // Inserted at index 0, ahead of any existing children of titleLayout, and shares the
        // contentParams object and its width.
        titleLayout.addView(titleView, 0, contentParams);
        return this;
    }
    
    /**
     * 设置标题的Margin
     */
    public final ReaderDialog setTitleMargins(int left,int top,int bottom){
    	titleLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // The cast requires titleView's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        
        // The right margin is always forced to 0; setLayoutParams re-applies the changed params so
        // the new margins take effect.
        params.setMargins(left, top, 0, bottom);
        titleView.setLayoutParams(params);
        return this;
    }
    
    /**
     * 设置标题
     */
    public final ReaderDialog setTitleText(int titleId){
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleId);
        return this;
    }
    
    /**
     * 修改标题为蓝色并靠左显示
     */
    public final ReaderDialog styleTitleBlue() {
    	// Only restyles the title and never makes it visible, so it needs setTitleText as well;
    	// the padding of 18 is in raw pixels.
    	titleView.setTextColor(ThemeResources.getThemeColor(R.color.blue));
    	titleLayout.setGravity(Gravity.LEFT);
    	titleView.setPadding(0, 18, 0, 18);
    	
    	return this;
    }
    /** 
     * 设置标题
     */
    public final ReaderDialog setTitleText(String title){
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * 设置Dialog内容
     */
    public final ReaderDialog addContentView(View content){
        contentLayout.setVisibility(View.VISIBLE);
        // Each call adds one more child to the FrameLayout, so repeated calls stack views on top
        // of each other.
        contentLayout.addView(content);
        return this;
    }
    /**
     * 设置Message内部的Padding参数
     */
    public final ReaderDialog setMessagePadding(int left,int top,int right,int bottom){
    	// Does not make the message visible; one of the text setters must also be called.
    	messageView.setPadding(left, top, right, bottom);
    	return this;
    }
    /**
     * 设置Message文本
     */
    public final ReaderDialog setMessageText(String content){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(content);
        return this;
    }
    /**
     * 设置Message文本及高度
     */
    public final ReaderDialog setMessageTextAndHeight(String msg,int height){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // Replaces the message's layout params outright, so margins from the layout file are lost;
        // height is in pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        messageView.setLayoutParams(param);
        
        return this;
    }
    /**
     * 设置Message文本
     */
    public final ReaderDialog setMessageText(int contentId){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(contentId);
        return this;
    }
    
    /**
     * 设置行间距
     */
    public final ReaderDialog setMessageLineSpacing(){
        // No extra spacing, with each line at 1.25 times its normal height.
        messageView.setLineSpacing(0, 1.25f);
        return this;
    }
    /**
     * 将内容Margins设为0
     */
    public final void clearContentMargins() {
    	// Casts to LinearLayout params, so the content area's parent must be a LinearLayout;
    	// setLayoutParams re-applies the zero margins.
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
    	params.setMargins(0, 0, 0, 0);
    	contentLayout.setLayoutParams(params);
    }
    
    /**
     * 将按钮Margins设为0
     */
    public final void clearButtonsMargins() {
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();
    	params.setMargins(0, 0, 0, 0);
    	buttonsLayout.setLayoutParams(params);
    }

    /**
     * positive 按钮。
     */
    public final ReaderDialog setPositiveButton(int buttonId, View.OnClickListener listener) {
        // Resolves the string id and follows the String overload, including its fallback label.
        return setPositiveButton(getContext().getString(buttonId), listener);
    }

    /**
     * positive 按钮。
     */
    public final ReaderDialog setPositiveButton(String text, View.OnClickListener listener) {
        // A null or empty label falls back to R.string.button_confirm.
        if (text == null || "".equals(text)) {
            text = context.getResources().getString(R.string.button_confirm);
        }
        // Shown first, then hidden again in modes 0 and 1, so only mode 2 and unknown modes leave
        // it visible.
        buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        // Mode 0 hides both button rows and shows only the full-width singleMatchButton.
        case 0:
        	singleButtonLayout.setVisibility(View.GONE);
        	buttonsLayout.setVisibility(View.GONE);
        	singleMatchButton.setVisibility(View.VISIBLE);
        	singleMatchButton.setText(text);
        	singleMatchButton.setOnClickListener(listener);
        	break;
        // Mode 1 shows the single-button row and puts the label and listener on singleOkButton.
        case 1:
        	singleButtonLayout.setVisibility(View.VISIBLE);
        	singleOkButton.setText(text);
        	singleOkButton.setOnClickListener(listener);
        	buttonsLayout.setVisibility(View.GONE);
        	break;
        // Mode 2 also reveals cancelButton even if setNegativeButton is never called; it then
        // keeps the layout's text and gets no listener here.
        case 2:
        	okButton.setVisibility(View.VISIBLE);
        	okButton.setText(text);
        	okButton.setOnClickListener(listener);
        	singleButtonLayout.setVisibility(View.GONE);
        	cancelButton.setVisibility(View.VISIBLE);
        	break;
        default:
        	break;
        }
        return this;
    }

    /**
     * negative 按钮。
     */
    public final ReaderDialog setNegativeButton(int buttonId, View.OnClickListener listener) {
        return setNegativeButton(getContext().getString(buttonId), listener);
    }

    /**
     * negative 按钮。
     */
    public final ReaderDialog setNegativeButton(String text, View.OnClickListener listener) {
        // A null or empty label falls back to R.string.button_cancel.
        if (text == null || "".equals(text)) {
            text = context.getResources().getString(R.string.button_cancel);
        }
        buttonsLayout.setVisibility(View.VISIBLE);
        switch (buttonMode) {
        // Mode 0 fills nothing, yet buttonsLayout stays visible from the line above, so calling
        // this after setPositiveButton shows the row that mode 0 hid.
        case 0:
        	break;
        // Mode 1 writes into the same singleOkButton as the positive setter, so whichever of the
        // two runs last sets its label and listener.
        case 1:
        	singleButtonLayout.setVisibility(View.VISIBLE);
        	singleOkButton.setText(text);
        	singleOkButton.setOnClickListener(listener);
        	buttonsLayout.setVisibility(View.GONE);
        	break;
        case 2:
        	cancelButton.setVisibility(View.VISIBLE);
        	cancelButton.setText(text);
        	cancelButton.setOnClickListener(listener);
        	singleButtonLayout.setVisibility(View.GONE);
        	okButton.setVisibility(View.VISIBLE);
        	break;
        default:
        	break;
        }
        return this;
    }
    
    /**
     * Hides the title area.
     */
    public final void hideTitle() {
        titleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Hides the message text.
     */
    public final void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * The left (negative) button with a DialogInterface listener, told BUTTON_NEGATIVE.
     */
    public final ReaderDialog setLeftButton(int buttonId, final DialogInterface.OnClickListener listener) {
        // The wrapper does not dismiss the dialog; a null listener throws NullPointerException
        // only when the button is clicked.
        return setNegativeButton(buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ReaderDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    /**
     * The right (positive) button with a DialogInterface listener, told BUTTON_POSITIVE.
     */
    public final ReaderDialog setRightButton(int buttonId, final DialogInterface.OnClickListener listener) {
        // Same wrapping as setLeftButton, routed through setPositiveButton so buttonMode picks the
        // button view.
        return setPositiveButton(buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ReaderDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * 获取确定按钮
     */
    public final Button getOkButton() {
        // Returns the mode 2 ok button; it is null after clearViewReferences or releaseViews.
        return okButton;
    }

    /**
     * Fills singleOkButton whatever buttonMode is and leaves buttonsLayout and the mode 2 buttons
     * as they are.
     */
    public final void setSingleButton(String text, View.OnClickListener listener) {
        singleButtonLayout.setVisibility(View.VISIBLE);
        singleOkButton.setText(text);
        singleOkButton.setOnClickListener(listener);
    }
    
    @Override
    public void show() {
        try {
            // The divider shows only when the title area is visible together with a message or
            // custom content; nothing hides it again, so it stays on for later shows.
            if (titleLayout.getVisibility() == View.VISIBLE && (messageView.getVisibility() == View.VISIBLE || contentLayout.getVisibility() == View.VISIBLE)) {
                lineView.setVisibility(View.VISIBLE);
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }
    
    /**
     * 清除Dialog内部View的引用
     */
    public final void clearViewReferences() {
        // Only nulls fields; context, inflater, singleMatchButton and cancelListener are kept, and
        // the views are not detached or cleared as releaseViews does.
        rootLayout = null;
        contentParams = null;

        titleLayout = null;
        titleView = null;
        lineView = null;
        messageView = null;
        contentLayout = null;
        buttonsLayout = null;
        okButton = null;
        cancelButton = null;
        singleButtonLayout = null;
        singleOkButton = null;
    }
    
    public void releaseViews(){
    	// Also drops the context and inflater; every view block is null-guarded, so a second call,
    	// or a call after clearViewReferences, only skips the fields already null.
    	context = null;
		inflater = null;
    	if (rootLayout != null) {
    		rootLayout.removeAllViews();
    		rootLayout.setBackgroundDrawable(null);
			rootLayout = null;
    	}
    	contentParams = null;

    	if (titleLayout != null) {
    		titleLayout.removeAllViews();
    		titleLayout.setBackgroundDrawable(null);
    		titleLayout = null;
    	}
    	if (lineView != null) {
    		lineView.setBackgroundDrawable(null);
    		lineView.setImageDrawable(null);
    		lineView = null;
    	}
    	if (contentLayout != null) {
    		contentLayout.removeAllViews();
    		contentLayout.setBackgroundDrawable(null);
    		contentLayout = null;
    	}
    	if (buttonsLayout != null) {
    		buttonsLayout.setBackgroundDrawable(null);
    		buttonsLayout.removeAllViews();
			buttonsLayout = null;
    	}
    	if (singleButtonLayout != null) {
    		singleButtonLayout.removeAllViews();
    		singleButtonLayout.setBackgroundDrawable(null);
			singleButtonLayout = null;
    	}

    	
    	// The two text views are dropped without clearing anything on them.
    	titleView = null;
        messageView = null;

        if (okButton != null) {
        	okButton.setBackgroundDrawable(null);
        	okButton = null;
        }
        if (cancelButton != null) {
        	cancelButton.setBackgroundDrawable(null);
        	cancelButton = null;
        }
        if (singleMatchButton != null) {
        	singleMatchButton.setBackgroundDrawable(null);
        	singleMatchButton = null;
        }
        if (singleOkButton != null) {
        	singleOkButton.setBackgroundDrawable(null);
        	singleOkButton = null;
        }
    }
    /**
     * Replaces any earlier listener; passing null stops the onBack notifications.
     */
    public void setCancelListener(BackKeyListener listener) {
        this.cancelListener = listener;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The back key is not consumed here: after onBack, super.onKeyDown still runs, so the
            // dialog's normal back behaviour follows.
            if(null != cancelListener){
                cancelListener.onBack();
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            
            // Coordinates are relative to the window, so a point counts as outside only beyond the
            // decor view plus the slop; with a slop of 16 and a 720-wide decor, x = 740 is outside
            // and x = 730 is not.
            int margin = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            boolean outofbounds =
                x < -margin || y < -margin
                || x > (decorView.getWidth() + margin)
                || y > (decorView.getHeight() + margin);
            // This only notifies; closing is left to super.onTouchEvent, which cancels the dialog
            // because onCreate set setCanceledOnTouchOutside(true).
            if (outofbounds && null != cancelListener) {
                cancelListener.onBack();
            }
        }
        return super.onTouchEvent(event);
    }
}
