package com.obletec.bplusc.web;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ReaderDialog;

class JSWebView$14
	implements View.OnClickListener
{
	final JSWebView this$0;
	final DownloadItem val$data;
	final ReaderDialog val$dialog;

	JSWebView$14(JSWebView paramJSWebView, DownloadItem paramFile, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$data = paramFile;
		this.val$dialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		// Opens the local item in MnPaperReader; categoryName is passed as the path and checksum
		// as the paper name.
		Intent intent = new Intent(this.this$0.mContext, MnPaperReader.class);
		intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
		intent.putExtra("MN_PAPER_MEB_CONTENT_ID", this.val$data.contentId);
		intent.putExtra("MN_PAPER_MEB_PATH", this.val$data.categoryName);
		intent.putExtra("MN_PAPER_MEB_PAPER_NAME", this.val$data.checksum);
		this.this$0.mContext.startActivity(intent);
		// Dismissed only after the reader is launched.
		this.val$dialog.dismiss();
	}
}
