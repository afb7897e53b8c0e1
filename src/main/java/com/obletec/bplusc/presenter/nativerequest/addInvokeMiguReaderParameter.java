/*
 * Builds a POST whose XML body carries a book ID, an invoke source and an invoke type, all read
 * from a Bundle in setRequestParams. getXMLParam places them in one request element inside the
 * common Request wrapper. addCustomHeaders merges a headers map from the same Bundle into the map
 * getReqHeader builds.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class addInvokeMiguReaderParameter extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	public String bookId;
	public String invokeSource;
	public String invokeType;
	public HashMap mHeaders;

	public addInvokeMiguReaderParameter() {

	}
	
	@Override
	public void setRequestParams(Bundle commParams) {
		bookId = commParams.getString("bookId");
		invokeSource = commParams.getString("invokeSource"); 
		invokeType = commParams.getString("invokeType"); 
		// Only the "hesders" key is read; when it is absent, mHeaders is null and addCustomHeaders
		// adds nothing.
		mHeaders = (HashMap) commParams.getSerializable("hesders");
	}
	
	@Override
	protected void addCustomHeaders(Map map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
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
	public String getXMLParam() {
		StringBuilder builder = new StringBuilder();
		builder.append(REQUEST_COMMON_HEADER);
		builder.append("<AddInvokeMiguReaderParameterReq>");
		builder.append("<bookId>").append(bookId).append("</bookId>"); // 书籍ID
		builder.append("<invokeSource>").append(invokeSource).append("</invokeSource>"); // 调用源
		builder.append("<invokeType>").append(invokeType).append("</invokeType>"); // 调用类型
		builder.append("</AddInvokeMiguReaderParameterReq>");
		builder.append(REQUEST_COMMON_TAIL);
		return builder.toString();
	}

	@Override
	public String getPostEntity() {
		return null;
	}
	
	@Override
	public int getRequestType() {
		return HttpRequestConfig.TYPE_POST;
	}
	
}
