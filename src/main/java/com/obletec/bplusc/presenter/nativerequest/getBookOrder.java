/*
 * Requests a user's orders filtered by a status string with a GET request. The status comes from
 * the Bundle key status and becomes the only query parameter. Equality follows that one field.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某用户的订单及退订信息，传入订单状态status
 */
public class getBookOrder extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * status：订单状态
	 */
	public String status;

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
		getBookOrder other = (getBookOrder) obj;
		if (status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!status.equals(other.status)) {
			return false;
		}
		return true;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/**
	 * With status "2", the result is "?status=2". A null status yields "", so no filter is sent.
	 */
	@Override
	public String getRequestURL() {
		String url = new String("");

		if (status != null) {
			url += "&status=" + status;
		}

		return url.replaceFirst("&", "?");
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.GET;
	}

	@Override
	public void setRequestParams(Bundle requestParams) {
		status = requestParams.getString("status");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

}
