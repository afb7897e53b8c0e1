/*
 * Bottom-anchored dialog asking whether to leave the reader, with OK and Cancel buttons whose
 * listeners the caller sets through chained setters. The constructor inflates the layout and finds
 * the views; onCreate, which runs when the dialog is first created, sets the dim, transparency,
 * width and window animation. setContent replaces the reminder text with a view from the caller.
 * release dismisses the dialog and nulls every view reference, so the setters cannot be used after
 * it.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnoto.client.R;

/**
 * 退出阅读器对话框
 * 
 */
public final class FinishReaderDialog extends Dialog {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * LayoutInflater
	 */
	private LayoutInflater inflater;

	/**
	 * 整个布局的根布局
	 */
	private LinearLayout rootView;

	/**
	 * 添加View的布局
	 */
	private LinearLayout addViewLayout;

	/**
	 * 提示用户是否退出阅读器的文本
	 */
	private TextView remindText;

	/**
	 *  确定按钮
	 */
	private Button okButton;

	/**
	 *  取消按钮
	 */
	private Button cancelButton;

	/**
	 * Description:构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public FinishReaderDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.rootView = (LinearLayout) inflater.inflate(
				R.layout.cm_finish_reader_dialog, null);
		this.addViewLayout = (LinearLayout) rootView
				.findViewById(R.id.add_view_layout);
		this.remindText = (TextView) rootView
				.findViewById(R.id.reader_exit_remind);
		this.okButton = (Button) rootView.findViewById(R.id.button_ok);
		this.cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
		// The views are found here, before onCreate, so the setters work right after construction.
		this.setContentView(rootView);
	}

	/**
	 * Description:设置窗口属性
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setGravity(Gravity.BOTTOM);
		final WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();
		// Dims what lies behind the window by a quarter and makes the dialog itself 95% opaque.
		params.dimAmount = 0.25f;
		params.alpha = 0.95f;
		DisplayMetrics dm = this.context.getApplicationContext()
				.getResources().getDisplayMetrics();
		int widthPixel = dm.widthPixels;
		int heightPixel = dm.heightPixels;
		// Width is the shorter screen side, so in landscape the dialog does not span the screen:
		// 1280x720 gives 720.
		params.width = widthPixel >= heightPixel ? heightPixel : widthPixel;
		this.getWindow().setAttributes(params);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		// Touching outside the dialog or pressing back cancels it.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	/**
	 * 
	 * Description:设置确定按钮监听
	 * @param l 
	 * @return this
	 */
	public FinishReaderDialog setOkListener(View.OnClickListener l) {
		this.okButton.setOnClickListener(l);
		return this;
	}

	/**
     * Description:设置取消按钮监听
     * @param l 
     * @return this
     */
	public FinishReaderDialog setCancelListener(View.OnClickListener l) {
		this.cancelButton.setOnClickListener(l);
		return this;
	}

	/**
     *  Description:隐藏提示文本，显示并添加内容视图
     *  @param view 内容视图
     */
	public void setContent(View view) {
		// Each call adds one more view; views added earlier are kept.
		this.remindText.setVisibility(View.GONE);
		this.addViewLayout.setVisibility(View.VISIBLE);
		this.addViewLayout.addView(view);
	}

	/**
	 * 资源释放	
	 */
	public void release() {
		// Dismisses first, while the views still exist, then clears backgrounds and listeners.
		this.dismiss();
		this.context = null;
		this.inflater = null;
		if (this.rootView != null) {
			this.rootView.removeAllViews();
			this.rootView.setBackgroundDrawable(null);
			this.rootView = null;
		}
		this.remindText = null;

		if (this.addViewLayout != null) {
			this.addViewLayout.removeAllViews();
			this.addViewLayout.setBackgroundDrawable(null);
			this.addViewLayout = null;
		}

		if (this.okButton != null) {
			this.okButton.setBackgroundDrawable(null);
			this.okButton.setOnClickListener(null);
			this.okButton = null;
		}

		if (this.cancelButton != null) {
			this.cancelButton.setBackgroundDrawable(null);
			this.cancelButton.setOnClickListener(null);
			this.cancelButton = null;
		}
	}
}
