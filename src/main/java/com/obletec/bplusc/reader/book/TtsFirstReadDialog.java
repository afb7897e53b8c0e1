/*
 * A RelativeLayout that reuses the tts_disconnect_dialog layout and its text view to show the
 * first-read message in the theme's content text color. All setup happens in the constructor.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.view.OrientationUtils;
import com.evnoto.client.R;

public final class TtsFirstReadDialog extends RelativeLayout
{
	/** 提示框view */
	private View dialogView =null;
	
	/** 提示框的textView */
	private TextView textView;
	private Context context;
	
	/**
	 * 提示框的构造函数
	 * @param context
	 */
	public TtsFirstReadDialog(Context context){
		super(context);
		this.context = context;

		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the size attributes on the layout's root, so the size
		// comes from the params below.
		dialogView =inflater.inflate(R.layout.tts_disconnect_dialog, null);
		
		WindowManager.LayoutParams params =new WindowManager.LayoutParams(
				OrientationUtils.getOrientationSize(context), LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM 
				| WindowManager.LayoutParams.FLAG_DITHER, 
				LayoutParams.WRAP_CONTENT);

		textView = (TextView)dialogView.findViewById(R.id.tts_disconnect_dialog_textview);
		textView.setTextColor(ThemeResources.getThemeColor(R.color.content_text_color));
		textView.setText(R.string.tts_first_read_dialog_text);
		// These params match TtsDisconnectDialog's: width from OrientationUtils and wrap-content
		// height. Added to a RelativeLayout, only the width and height carry over.
		addView(dialogView, params);
	}
}
