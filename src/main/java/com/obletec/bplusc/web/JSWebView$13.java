package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$13
	implements View.OnClickListener
{
	final JSWebView this$0;
	final CheckBox val$box;
	final ReaderDialog val$dialog;

	JSWebView$13(JSWebView paramJSWebView, CheckBox paramCheckBox, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$box = paramCheckBox;
		this.val$dialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// No request is started here; a ticked box still stores saveNotPrompt(true) before the
		// dialog closes.
		if (this.val$box.isChecked())
			this.this$0.saveNotPrompt(true);
		this.val$dialog.dismiss();
	}
}
