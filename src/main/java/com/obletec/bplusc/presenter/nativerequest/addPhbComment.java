/*
 * Builds a POST that submits a comment. setRequestParams reads the content ID and the comment text
 * from a Bundle, and getXMLParam wraps them in a SubmitCommentReq element inside the common
 * Request wrapper, with no XML declaration in front. equals treats two requests as equal when both
 * contentID and content match, nulls included.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

public class addPhbComment extends NativeRequest {
	private static final long serialVersionUID = 1L;

	public String contentID; // 内容ID

	public String content; // 评论内容

	public addPhbComment() {

	}
	
	@Override
	public void setRequestParams(Bundle commParams) {
		contentID = commParams.getString("contentID");
		content = commParams.getString("content");
	}
	
	@Override
	public String getXMLParam() {
		// The initial capacity of 2000 only sizes the builder; a longer body still grows it.
		StringBuilder builder = new StringBuilder(2000);
		builder.append(REQUEST_COMMON_HEADER);
		builder.append("<SubmitCommentReq>");
		builder.append("<contentID>");
		// Only the comment text goes through StringUtil.escapeXml; contentID is appended as given.
		builder.append(contentID);
		builder.append("</contentID>");

		builder.append("<content>");
		// 特殊字符转义
		builder.append(StringUtil.escapeXml(content));// 评论内容
		builder.append("</content>");

		builder.append("</SubmitCommentReq>");
		builder.append(REQUEST_COMMON_TAIL);
		return builder.toString();

	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.TYPE_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		addPhbComment other = (addPhbComment) obj;
		if (contentID == null) {
			if (other.contentID != null)
				return false;
		} else if (!contentID.equals(other.contentID))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		return true;
	}
}
