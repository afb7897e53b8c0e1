/*
 * Shows the password prompt for an encrypted PDF as a full-width dialog pinned to the bottom of
 * the screen, dimming the activity behind it. Its four listeners are built with the dialog itself
 * and reach back into its package-visible fields passwordField, clearButton and context, so
 * onCreate must set those fields before any listener runs. Confirm broadcasts the typed text,
 * cancel and the back key dismiss the dialog and broadcast a finish request, and the clear button
 * empties the field. releaseViews drops the view references once the dialog is done with.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class PasswordDialog extends Dialog{
	private View contentView;
	EditText passwordField;
	ImageButton clearButton;
	private Button okButton;
	private Button cancelButton;
	Context context;
	/**
	 * Each listener keeps this dialog; they are created with the object, before onCreate inflates
	 * the views they touch.
	 */
	protected View.OnClickListener clearListener = new ClearPasswordListener(this);
	protected TextWatcher passwordWatcher = new PasswordTextWatcher(this);
	protected View.OnClickListener okListener = new ConfirmPasswordListener(this);
	protected View.OnClickListener cancelListener = new CancelPasswordListener(this);
    
    /**
     * 构造函数
     * 
     * @param context
     */
    public PasswordDialog(Context context) {
        super(context);
        this.context = context;
    }
    
	@Override
	protected final void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// 0.95 makes the dialog slightly see-through, and 0.25 sets how dark FLAG_DIM_BEHIND makes
		// the screen behind it.
		p.alpha = 0.95f;
		p.dimAmount = 0.25f;
		p.width = display.getWidth();
		getWindow().setAttributes(p);
		Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
		// 设置为false使得点击对话框外的区域不会让对话框消失
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new PasswordDialogKeyListener(this));
		Resources resource = context.getResources();
		  
		DisplayMetrics dm = resource.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.pdf_password_dialog, null);
		// A transparent window background leaves only the inflated layout visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView, params);
		
		this.clearButton = (ImageButton) this.contentView.findViewById(R.id.pdf_clean);
		clearButton.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.local_search_delete_btn_icon));
		
		this.passwordField = (EditText) this.contentView.findViewById(R.id.pdf_password);
		// The cast binds to the dimension before the multiply, so a margin of 20.5 px counts as 20
		// three times. With a 1080 px screen the field gets 1080 - 60 minus the clear button's
		// current width.
		int width = screenWidth - (int)context.getResources().getDimension(R.dimen.content_text_margin_left) * 3 - this.clearButton.getWidth();
		int textMargin = (int)context.getResources().getDimension(R.dimen.pdf_password_eidt_height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, textMargin);
		passwordField.setLayoutParams(layoutParams);
		int textPadding = (int)context.getResources().getDimension(R.dimen.folder_name_editText_padding);
		passwordField.setPadding(textPadding, 0, 0, 0);
		
		clearButton.setOnClickListener(clearListener);
		passwordField.addTextChangedListener(passwordWatcher);
		okButton = (Button)this.contentView.findViewById(R.id.button_ok);
		okButton.setPadding(0, 0, 0, 0);
		cancelButton = (Button)this.contentView.findViewById(R.id.button_cancel);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setOnClickListener(cancelListener);
		okButton.setOnClickListener(okListener);
	}
		
   /**
    * 设置密码输入框提示
    * 
    * @param aHintString
    */	
	public final void setHint(String aHintString){
	    this.passwordField.setHint(aHintString);
	}
	
	/**
	 * 
	 * 设置密码
	 */
	public final void setPassword(String aPassword){
		this.passwordField.setText(aPassword);
	}
   

	/**
	 * 释放对话框中的视图引用
	 */
	public final void releaseViews() {
		// Call only when the dialog will no longer be used: setHint, setPassword and the listeners
		// dereference passwordField and clearButton, which are null afterwards.
		if (this.contentView != null) {
			((ViewGroup)contentView).removeAllViews();
			contentView.setBackgroundDrawable(null);
			contentView = null;
		}
		if (passwordField != null) {
			passwordField = null;
		}
		if (clearButton != null) {
			clearButton = null;
		}
		if (okButton != null) {
			okButton.setBackgroundDrawable(null);
			okButton = null;
		}
		if (cancelButton != null) {
			cancelButton.setBackgroundDrawable(null);
			cancelButton = null;
		}
	}
}
