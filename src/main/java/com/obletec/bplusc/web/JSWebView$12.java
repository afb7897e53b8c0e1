package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$12
	implements View.OnClickListener
{
	final JSWebView this$0;
	final Bundle val$bundle;
	final CheckBox val$box;
	final ReaderDialog val$dialog;

	JSWebView$12(JSWebView paramJSWebView, Bundle paramBundle, CheckBox paramCheckBox, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$bundle = paramBundle;
		this.val$box = paramCheckBox;
		this.val$dialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// The bundle is sent unchanged and the request starts whatever the box state.
		DownloadContentController.getInstance(this.this$0.mContext).startRequest(this.val$bundle);
		// A ticked box also stores saveNotPrompt(true) before the dialog closes.
		if (this.val$box.isChecked())
			this.this$0.saveNotPrompt(true);
		this.val$dialog.dismiss();
	}
}
