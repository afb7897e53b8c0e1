/*
 * Describes an image download. setRequestParams takes the URL and an optional headers map from a
 * Bundle, keeps the Bundle itself, and derives the expected content length from a Range header.
 * addCustomHeaders copies those headers into the map that NativeRequest.getReqHeader assembles,
 * and getRequestType marks the request as a download. The headers and the length sit in this
 * class's own fields, which its accessor overrides read and write.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;

import java.util.HashMap;
import java.util.Map;

public class ImageDownloadContent extends downloadContent {
	private static final long serialVersionUID = 1L;

	private String imageUrl;

	private int mDownloadContentLength;

	private HashMap mHeaders;

	@Override
	public HashMap getmHeaders() {
		return mHeaders;
	}

	@Override
	public void setmHeaders(HashMap headers) {
		this.mHeaders = headers;
	}
	
	@Override
	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}

	@Override
	public void setmDownloadContentLength(int downloadContentLength) {
		this.mDownloadContentLength = downloadContentLength;
	}


	@Override
	public void setRequestParams(Bundle commParams) {
		HashMap headers = (HashMap) commParams.getSerializable("headers");

		mBundleParams = commParams;
		imageUrl = commParams.getString("url");

		if (headers != null) {
			setmHeaders(headers);
			if (headers.get("Range") != null) {
				String downloadRange = (String) headers.get("Range");
				
				// Range "bytes=100-199" splits into "bytes=100" and "199". The length is then 199
				// - 100 + 1 = 100. With no start or no end part, the length is not set.
				String[] rangeArray = downloadRange.split("-");
				// substring(6) drops the six characters of the "bytes=" prefix, so "bytes=100"
				// yields "100".
				String rangeStart = rangeArray[0].substring(6).trim();
				if (rangeArray.length > 1 && rangeStart.length() > 0) {
					int firstByte = Integer.parseInt(rangeStart);
					int lastByte = Integer.parseInt(rangeArray[1]);
					int downloadContentLength = lastByte - firstByte + 1;
					
					setmDownloadContentLength(downloadContentLength);
				}
			}
		}
	}

	/**
	 * Being transient, the Bundle is not written when the request is serialized and reads back as
	 * null after deserialization.
	 */
	transient Bundle mBundleParams;
	public Bundle getRequestParams() {
		return mBundleParams;
	}
	
	@Override
	protected void addCustomHeaders(Map map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return imageUrl;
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
