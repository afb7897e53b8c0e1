/*
 * Builds the confirmation shown before a font plugin's setup file is deleted or the plugin is
 * uninstalled. The fragment reads its type argument, inflates the delete layout into a
 * ReaderDialog and attaches confirm and cancel listeners that hold both this fragment and that
 * dialog. The confirm listener later hands dialogType to the activity, so the argument must be set
 * before the fragment is shown, as FontItemLongClickListener does.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

public final class DeleteConfirmDialog extends android.support.v4.app.DialogFragment {

	int dialogType = 0;
	
	/**
	 * 创建删除确认对话框
	 */
	@Override
	public final Dialog onCreateDialog(android.os.Bundle savedInstanceState) {

		// getArguments() must be non-null, so the fragment has to be shown with a Bundle; a
		// missing "type" key yields 0, which matches no case below.
		dialogType = getArguments().getInt("type");
		
		LightDialog dialog = new LightDialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.25f;// 背景黑暗度
		lp.alpha = 0.95f;// 窗口透明度
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// 设置菜单在窗口窗口的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        
        dialog.setCanceledOnTouchOutside(true);
	
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_plugin_dialog, null);
		
		final TextView title = (TextView) contentView.findViewById(R.id.delete_plugin_title);
		title.setTextColor(ThemeResources.getThemeColor(R.color.blue));
		final ReaderDialog deleteReadPluginalertDialog = new ReaderDialog(getActivity(), 2);
		// Both listeners get this same dialog instance, so either button can dismiss it.
		deleteReadPluginalertDialog.addContentView(contentView)
		                .setPositiveButton(R.string.button_confirm, new ConfirmClickListener(this, deleteReadPluginalertDialog))
		                .setNegativeButton(R.string.button_cancel, new CancelClickListener(this, deleteReadPluginalertDialog));
        final TextView confirmContent = (TextView) contentView.findViewById(R.id.delete_confirm_textview);
        // Type 1 asks about deleting the setup file and type 2 about uninstalling; any other value
        // keeps the text from the layout.
        switch (dialogType) {
			case 1:
				confirmContent.setText(R.string.plug_in_manage_delete_setup_file);
				break;
			case 2:
				confirmContent.setText(R.string.plug_in_manage_uninstall_content);
				break;
		}
        return deleteReadPluginalertDialog;
	}
}
