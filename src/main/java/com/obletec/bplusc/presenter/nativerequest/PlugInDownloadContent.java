/*
 * Builds a plug-in download request from a Bundle, storing the download item, URL, headers and a
 * file suffix. getCustomSuffix hands that suffix to callers in place of the base class's null, and
 * getRequestURL returns the URL. A null Bundle leaves the fields as they were.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;

import java.util.HashMap;

public class PlugInDownloadContent extends downloadContent {
	private static final long serialVersionUID = 1L;

	private String mUrl;
	private String mFileSuffix;

	@Override
	public void setmHeaders(HashMap headers) {
		super.setmHeaders(headers);
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		if (commParams != null) {
			mDownloadData = (DownloadItem) commParams.getSerializable("downloadData");
			HashMap headers = (HashMap) commParams.getSerializable("headers");
			mUrl = commParams.getString("url");
			mFileSuffix = commParams.getString("file_suffix");
			if (headers != null) {
				setmHeaders(headers);
			}
		}
	}

	@Override
	public String getCustomSuffix() {
		return mFileSuffix;
	}

	@Override
	public String getRequestURL() {
		return mUrl;
	}
}
