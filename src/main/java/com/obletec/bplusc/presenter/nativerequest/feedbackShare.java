/*
 * Sends a share event as a GET request whose four values travel in the query string.
 * setRequestParams fills them from a Bundle, and getRequestURL appends each non-null value as a
 * parameter. There is no request body. equals compares all four fields, while hashCode mixes in
 * only two of them.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class feedbackShare extends NativeRequest {

	private static final long serialVersionUID = 1L;

	private String mTimestamp;

	private String mShareChannel;

	private String mShareObj;

	private String mObjType;

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/**
	 * Each non-null field adds "&name=value" in a fixed order, and values are appended as they
	 * are. The initial capacity of 50 only sizes the buffer.
	 */
	@Override
	public String getRequestURL() {
		StringBuilder sb = new StringBuilder(50);

		if (null != mTimestamp) {
			sb.append("&timestamp=");
			sb.append(mTimestamp);
		}

		if (null != mShareChannel) {
			sb.append("&shareChannel=");
			sb.append(mShareChannel);
		}

		if (null != mShareObj) {
			sb.append("&shareObj=");
			sb.append(mShareObj);
		}

		if (null != mObjType) {
			sb.append("&objType=");
			sb.append(mObjType);
		}

		// Turns the leading & into ?. With timestamp "t1" and objType "2", the result is
		// "?timestamp=t1&objType=2". When all four fields are null, it returns "".
		return sb.toString().replaceFirst("&", "?");
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.GET;
	}

	@Override
	public void setRequestParams(Bundle requestParams) {
		mTimestamp = requestParams.getString("timestamp");
		mShareChannel = requestParams.getString("shareChannel");
		mShareObj = requestParams.getString("shareObj");
		mObjType = requestParams.getString("objType");
	}

	/**
	 * A GET request, so no body is built.
	 */
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		feedbackShare other = (feedbackShare) obj;
		if (mTimestamp == null) {
			if (other.mTimestamp != null) {
				return false;
			}
		} else if (!mTimestamp.equals(other.mTimestamp)) {
			return false;
		}
		if (mShareChannel == null) {
			if (other.mShareChannel != null) {
				return false;
			}
		} else if (!mShareChannel.equals(other.mShareChannel)) {
			return false;
		}
		if (mShareObj == null) {
			if (other.mShareObj != null) {
				return false;
			}
		} else if (!mShareObj.equals(other.mShareObj)) {
			return false;
		}
		if (mObjType == null) {
			if (other.mObjType != null) {
				return false;
			}
		} else if (!mObjType.equals(other.mObjType)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses only mTimestamp and mShareChannel. Objects that equals accepts still agree on these two
	 * fields, so their hash codes match.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mTimestamp == null) ? 0 : mTimestamp.hashCode());
		result = prime * result + ((mShareChannel == null) ? 0 : mShareChannel.hashCode());
		return result;
	}

}
