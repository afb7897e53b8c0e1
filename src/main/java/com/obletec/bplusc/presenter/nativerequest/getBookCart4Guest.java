/*
 * Fetches cart data for a user who is not logged in, by POSTing a caller-supplied XML document as
 * the body. setRequestParams stores that document from the content key, and getXMLParam returns it
 * unchanged.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 未登录情况下，获取购物车信息
 */
public class getBookCart4Guest extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * xml文档
	 */
	public String content;

	/**
	 * Equality depends only on the content string, with null equal to null.
	 */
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
		getBookCart4Guest other = (getBookCart4Guest) obj;
		if (content == null) {
			if (other.content != null) {
				return false;
			}
		} else if (!content.equals(other.content)) {
			return false;
		}
		return true;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.POST;
	}

	@Override
	public void setRequestParams(Bundle requestParams) {
		content = requestParams.getString("content");
	}

	/**
	 * Returned verbatim, without escaping, because content is already a complete XML document. A
	 * missing key yields a null body.
	 */
	@Override
	public String getXMLParam() {
		return content;
	}

}
