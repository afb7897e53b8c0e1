/*
 * Download-finished dialog for the video plugin, built the same way as FinishPluginReaderDialog.
 * It inflates the same layout, sets the same title and cancel label, sizes the content to the
 * shorter screen side, and places the window at the bottom with dimming. Only the OK button's
 * label string differs. Callers set the message and chain the two listener setters before show().
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnoto.client.R;

/**
 * Description: 插件下载完成通知对话框FinishPluginVideoDialog
 */
public final class FinishPluginVideoDialog extends Dialog {
	/**
	 * Read only inside setMessageResId.
	 */
	private int messageResId;
	private Context context;
	private LayoutInflater inflater;
	private FrameLayout contentView;
	private Button okButton;
	private Button cancelButton;
	private TextView remindText;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FinishPluginVideoDialog(Context context) {
		super(context, R.style.Dialog);

		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Reuses the reader dialog's layout, so it needs the same view ids (button_ok,
		// button_cancel, title, reader_exit_remind).
		contentView = (FrameLayout) inflater.inflate(
				R.layout.cm_finish_plugin_reader_dialog, null);
		okButton = (Button) contentView.findViewById(R.id.button_ok);
		// This label is the one difference from the reader dialog's content.
		okButton.setText(getContext().getString(
				R.string.plug_in_download_completed_video_button));
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		cancelButton.setText(getContext().getString(
				R.string.crop_button_cancel));
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText(this.context
				.getString(R.string.plug_in_download_completed_title));
		remindText = (TextView) contentView
				.findViewById(R.id.reader_exit_remind);
		// The content is laid out at the shorter display side's width with wrapping height.
		setContentView(contentView, new ViewGroup.LayoutParams(computeDialogWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置对话框资源
	 * 
	 * @param messageId
	 */
	public void setMessageResId(int messageId) {
		this.messageResId = messageId;
		// The shown text is the message resource's text with the completed title string appended
		// directly after it.
		remindText.setText(context.getString(this.messageResId)
				+ context.getString(R.string.plug_in_download_completed_title));
	}

	/**
	 * onCreate方法，设置对话框参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// dimAmount takes effect only together with the FLAG_DIM_BEHIND added a few lines below.
		lp.dimAmount = 0.25f;
		lp.alpha = 0.95f;
		// Matches the window width to the content width computed in the constructor.
		lp.width = computeDialogWidth();
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialogWindow.setWindowAnimations(R.style.mystyle);
		// Outside touches and back both cancel the dialog; neither listener runs in that case.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	/**
	 * 设置OK按钮的监听器
	 * 
	 * @param lis
	 * @return
	 */
	public FinishPluginVideoDialog setOkListener(View.OnClickListener lis) {
		// Chainable: returns this.
		okButton.setOnClickListener(lis);
		return this;
	}

	/**
	 * 设置CANCEL按钮的监听器
	 * 
	 * @param lis
	 * @return
	 */
	public FinishPluginVideoDialog setCancelListener(View.OnClickListener lis) {
		cancelButton.setOnClickListener(lis);
		return this;
	}

	/**
	 * Picks the shorter display side in pixels. For example, 720×1280 gives 720 whether the device
	 * is upright or rotated.
	 */
	private int computeDialogWidth() {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return (dm.widthPixels < dm.heightPixels) ? dm.widthPixels
				: dm.heightPixels;
	}
}
