/*
 * Holds a partial-download request. setRequestParams reads the URL, an optional headers map and
 * the download_id string, kept as _flag, from a Bundle. getRequestURL returns that URL,
 * getRequestType marks the request as a download, and no XML body is built.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;

import java.util.HashMap;

/**
 * 部分下载内容
 */
public class PartDownloadContent extends downloadContent {
	private static final long serialVersionUID = 1L;
	private String mUrl;
	private String _flag;
	
	public PartDownloadContent() {

	}
	
	public String get_flag() {
		return _flag;
	}

	public void set_flag(String _flag) {
		this._flag = _flag;
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		HashMap headers = (HashMap) commParams.getSerializable("headers");
		mUrl = commParams.getString("url");
		// A later setRequestParams call overwrites any value given through set_flag, with null
		// when download_id is absent.
		_flag = commParams.getString("download_id");
		if (headers != null) {
			setmHeaders(headers);
		}
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return mUrl;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.TYPE_DOWNLOAD;
	}
}
