/*
 * Builds a pause request for a download from a Bundle holding the download item, headers and URL,
 * and getRequestURL returns that URL. A null Bundle leaves every field unchanged.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;

import java.util.HashMap;

/**
 * 暂停下载内容
 */
public class PauseDownloadContent extends downloadContent {
	private static final long serialVersionUID = 1L;

	private String mUrl;

	public PauseDownloadContent() {

	}

	@Override
	public void setmHeaders(HashMap headers) {
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		if(commParams != null)
		{
			mDownloadData = (DownloadItem) commParams.getSerializable("downloadData");
			HashMap headers = (HashMap) commParams.getSerializable("headers");
			mUrl = commParams.getString("url");
			if (headers != null) {
				setmHeaders(headers);
			}
		}
	}

	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
