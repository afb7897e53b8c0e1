/*
 * Builds an add-favorite request whose URL is only a query string made from the content ID.
 * addCustomHeaders puts the logged-in msisdn into the custom headers, and
 * NativeRequest.getReqHeader keeps that value instead of adding its own. Equality and the hash
 * depend on contentId alone.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.LoginModel;

import java.util.Map;

public class addFavorite extends NativeRequest {
	private static final long serialVersionUID = 1L;

	public String contentId = null;

	public addFavorite() {

	}
	
	@Override
	protected void addCustomHeaders(Map headers) {
		// getReqHeader keeps this value, because it only adds x-obletec-msisdn when the key is
		// absent.
		String Msisdn = LoginModel.getMsisdn();
		if (Msisdn != null) {
			// 手机号
			headers.put("x-obletec-msisdn", Msisdn);
		}
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		contentId = commParams.getString("contentID");
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public int getRequestType() {
		// Marked as a download type, not a POST, and getXMLParam returns null, so no body is
		// built.
		return HttpRequestConfig.TYPE_DOWNLOAD;
	}
	
	@Override
	public String getRequestURL() {
		// Each parameter is appended with a leading &, and replaceFirst turns the first & into ?,
		// so contentId "42" yields "?contentId=42"; a null contentId yields an empty string.
		StringBuilder builder = new StringBuilder();
		if (contentId != null) {
			builder.append("&contentId=");
			builder.append(contentId);
		}
		String result = builder.toString();
		result = result.replaceFirst("&", "?");
		return result;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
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
		addFavorite other = (addFavorite) obj;
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		return result;
	}
}
