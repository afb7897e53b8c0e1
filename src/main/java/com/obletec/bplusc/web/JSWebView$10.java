package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationHelper;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadType;
import com.obletec.bplusc.reader.ui.ReaderDialog;

import java.util.ArrayList;
import java.util.HashMap;

class JSWebView$10
	implements View.OnClickListener
{
	final JSWebView this$0;
	final HashMap val$params;
	final ReaderDialog val$alertDialog;

	JSWebView$10(JSWebView paramJSWebView, HashMap paramHashMap, ReaderDialog paramReaderDialog)
	{
		this.this$0 = paramJSWebView;
		this.val$params = paramHashMap;
		this.val$alertDialog = paramReaderDialog;
	}

	public void onClick(View paramView)
	{
		String str1 = (String)this.val$params.get("URL");
		String str2;
		// Without a URL nothing is queued and the dialog stays open.
		if (str1 == null)
			return;
		// strip any ";..." suffix, otherwise the query string
		if (str1.contains(";"))
			str2 = str1.substring(0, str1.lastIndexOf(";"));
		else if (str1.contains("?"))
			str2 = str1.substring(0, str1.indexOf("?"));
		else 
			str2 = str1;
		// The lookup on the stripped URL picks which of the two download paths below runs.
		boolean downFoundCbrs = this.this$0.matchDownloadData(str2);
		DownloadItem file = new DownloadItem();
		file.md5 = ((String)this.val$params.get("bigLogo"));
		file.checksum = ((String)this.val$params.get("contentName"));
		file.fileName = file.checksum;
		// The id comes from the stripped URL's hash, so the same URL always gets the same id; it
		// may be negative.
		file.contentId = ("Local" + str2.hashCode());
		int startIndex = str2.lastIndexOf(".");
		// Text after the last dot, e.g. "a/B.EPUB" gives "epub"; with no dot the whole URL is
		// kept.
		String str = str2.substring(startIndex + 1);
		file.cdnUrl = str.toLowerCase();
		file.errorCode = 1;
		file.author = str1;
		if(downFoundCbrs)
		{
			this.this$0._downReq = new DownloadPresenter(null, DownloadAction.DOWNLOAD_START);
			Bundle data = new Bundle();
			data.putSerializable("downloadData", file);
			this.this$0._downReq.sendRequest(data);
		}
		else
		{
			ArrayList downloadLists = new ArrayList();
			downloadLists.add(file);
			Bundle data = new Bundle();
			data.putSerializable("datas", downloadLists);
			data.putInt("DownloadType", 4);
			DownloadContentController.getInstance(this.this$0.mContext).startRequest(data);
		}
		// Notification and dismissal run on both paths.
		NotificationHelper.updateDownloadNotification(this.this$0.mContext, file, DownloadState.DOWNLOAD_STARTING.ordinal(), RecentlyReadType.DEFAULT);
		this.val$alertDialog.dismiss();
	}
}
