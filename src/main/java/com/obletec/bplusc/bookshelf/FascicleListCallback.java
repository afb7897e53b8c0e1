/*
 * When executed, requests the full fascicle list of the downloader's current book, sending the
 * response to the downloader's shared resultHandler; cancellation does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.FascicleListPresenter;

import java.util.HashMap;

final class FascicleListCallback extends LoginCallback {
	final FascicleDownloader owner;
	
	FascicleListCallback(FascicleDownloader cntrl) {
		owner = cntrl;
	}
	
	@Override
	public final void execute() {
		DownloadHelper.getInstance();
		String contentId = owner.currentBook.contentId;
		Handler handler = owner.resultHandler;
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		// The list starts at 1 with a count of 9999, so a single request asks for the entire list.
		bundle.putInt("start", 1);
		bundle.putInt("count", 9999);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginModel.getMsisdn());
		bundle.putSerializable("hesders", headers);
		new FascicleListPresenter(handler).sendRequest(bundle);
	}
	
	@Override
    public final void onCancel() {}
}
