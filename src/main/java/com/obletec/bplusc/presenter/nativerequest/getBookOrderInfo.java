/*
 * Requests one order by its id with a GET request. The id is read from the Bundle key orderId and
 * sent as the only query parameter. equals and hashCode both rest on orderId, so equal requests
 * hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某用户的某个订单及退订信息 传入参数： orderId： 订单Id
 */
public class getBookOrderInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单Id
	 */
	public String orderId;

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
		getBookOrderInfo other = (getBookOrderInfo) obj;
		if (orderId == null) {
			if (other.orderId != null) {
				return false;
			}
		} else if (!orderId.equals(other.orderId)) {
			return false;
		}
		return true;
	}

	/**
	 * Null maps to 0, and otherwise the string hash is used. This matches the null-tolerant
	 * comparison in equals.
	 */
	@Override
	public int hashCode() {
		return orderId == null ? 0 : orderId.hashCode();
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	/**
	 * With orderId "A1", the result is "?orderId=A1". When the id is null, "" is returned.
	 */
	@Override
	public String getRequestURL() {
		String url = new String("");

		if (orderId != null) {
			url += "&orderId=" + orderId;
		}

		return url.replaceFirst("&", "?");
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.GET;
	}

	@Override
	public void setRequestParams(Bundle requestParams) {
		orderId = requestParams.getString("orderId");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

}
