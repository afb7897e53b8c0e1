/*
 * Requests cart details for one cpId with a GET request. setRequestParams stores the id, and
 * getRequestURL turns it into the only query parameter. equals compares that id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取购物车详情，传入cpId
 */
public class getBookCartInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * cp渠道id
	 */
	public String cpId;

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
		getBookCartInfo other = (getBookCartInfo) obj;
		if (cpId == null) {
			if (other.cpId != null) {
				return false;
			}
		} else if (!cpId.equals(other.cpId)) {
			return false;
		}
		return true;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/**
	 * With cpId "c1", the result is "?cpId=c1". With a null cpId, nothing is added and "" is
	 * returned.
	 */
	@Override
	public String getRequestURL() {
		String url = new String("");

		if (cpId != null) {
			url += "&cpId=" + cpId;
		}

		return url.replaceFirst("&", "?");
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.GET;
	}

	@Override
	public void setRequestParams(Bundle requestParams) {
		cpId = requestParams.getString("cpId");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

}
