/*
 * Builds a delete request for a download by reading the download item, headers and URL out of a
 * Bundle in setRequestParams; getRequestURL then returns the URL saved there, so setRequestParams
 * has to run first.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;

import java.util.HashMap;

/**
 * 删除下载内容
 */
public class DeleteDownloadContent extends downloadContent {
	private String mUrl;

	public DeleteDownloadContent() {

	}
	
	@Override
	public void setmHeaders(HashMap headers) {
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		mDownloadData = (DownloadItem) commParams.getSerializable("downloadData");
		HashMap headers = (HashMap)commParams.getSerializable("headers");
		mUrl = commParams.getString("url");
		
		if (headers != null) {
			setmHeaders(headers);
		}
	}

	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
