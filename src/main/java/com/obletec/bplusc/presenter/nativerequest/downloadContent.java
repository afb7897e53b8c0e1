/*
 * Drives a content download in one of two modes chosen by mDownloadType. When the type is unset or
 * GENERALIZATION_HTTP, the request is a POST whose XML body asks for a download address. For any
 * other type, it is a plain download of a URL with no body. setRequestParams fills the download
 * item, headers, optional URL, rate, behaviour and flags from a Bundle, and setmDownloadType can
 * switch the mode afterwards. getXMLParam, getRequestURL, getRequestType, equals and hashCode all
 * consult getRequestMsgType, so changing the type changes every one of them together.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载内容：GENERALIZATION_HTTP时向门户请求下载地址（downloadContent协议），
 * 其余类型按下载数据里的地址交给下载服务
 */
public class downloadContent extends NativeRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * 下载数据
	 */
	protected DownloadItem mDownloadData;

	/**
	 * 自定义请求头
	 */
	protected HashMap mHeaders;

	/**
	 * Null means GENERALIZATION_HTTP; see getRequestMsgType.
	 */
	private DownloadAction mDownloadType;

	/**
	 * Only set and read through its accessors; nothing else here uses it.
	 */
	private int mDownloadContentLength;

	/**
	 * An explicit URL from the Bundle. When set, it overrides every other way of choosing the
	 * request URL.
	 */
	private String mUrl;

	/**
	 * 听书码率
	 */
	private String voiceCodeRate;

	/**
	 * 用户行为，-1表示没有
	 */
	private int behaviour = -1;

	private boolean cloudHandler;

	/**
	 * 是否已订购
	 */
	private boolean ordered;

	private boolean flexible;

	public downloadContent() {
	}

	@Override
	public void setRequestParams(Bundle commParams) {
		// A null Bundle returns early and leaves all fields unchanged, including behaviour at -1.
		if (commParams == null) {
			return;
		}
		mDownloadData = (DownloadItem) commParams.getSerializable("downloadData");
		// The lookup order here is "headers" first, then "hesders".
		HashMap headers = (HashMap) commParams.getSerializable("headers");
		if (headers == null) {
			headers = (HashMap) commParams.getSerializable("hesders");
		}
		// setmHeaders is called only when a map was found, so headers set earlier through the
		// setter survive a Bundle that has neither key.
		if (headers != null) {
			setmHeaders(headers);
		}
		mUrl = commParams.getString("url");
		voiceCodeRate = commParams.getString("voiceCodeRate");
		behaviour = commParams.getInt("user_behaviour", -1);
		cloudHandler = commParams.getBoolean("isCloudHandler");
		ordered = commParams.getBoolean("isHaveOrdered");
		flexible = commParams.getBoolean("isFlexible");
	}

	@Override
	protected void addCustomHeaders(Map map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
	}

	/**
	 * 内容ID：下载数据的contentId，没有时用name
	 */
	static String contentIdOf(DownloadItem item) {
		// Null-safe: a null item yields a null ID, which equals and hashCode treat as a normal
		// value.
		if (item == null) {
			return null;
		}
		return item.contentId;
	}

	@Override
	public String getXMLParam() {
		// Download types other than GENERALIZATION_HTTP send no body, so null is returned.
		if (getRequestMsgType() != DownloadAction.GENERALIZATION_HTTP) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(REQUEST_COMMON_HEADER);
		sb.append("<DownloadContentReq>");
		if (mDownloadData != null) {
			// When mDownloadData is set, the contentId element is always written. The other item
			// fields are each written only when non-null.
			sb.append("<contentId>").append(StringUtil.escapeXml(contentIdOf(mDownloadData))).append("</contentId>");
			if (mDownloadData.chapterId != null) {
				sb.append("<chapterId>").append(StringUtil.escapeXml(mDownloadData.chapterId)).append("</chapterId>");
			}
			if (mDownloadData.coverUrl != null) {
				sb.append("<catalogId>").append(StringUtil.escapeXml(mDownloadData.coverUrl)).append("</catalogId>");
			}
			if (mDownloadData.contentType != null) {
				sb.append("<contentType>").append(StringUtil.escapeXml(mDownloadData.contentType)).append("</contentType>");
			}
		}
		if (voiceCodeRate != null) {
			sb.append("<voiceCodeRate>").append(StringUtil.escapeXml(voiceCodeRate)).append("</voiceCodeRate>");
		}
		// The default -1 omits userBehaviour; any other int, including 0, is written.
		if (behaviour != -1) {
			sb.append("<userBehaviour>").append(behaviour).append("</userBehaviour>");
		}
		sb.append("</DownloadContentReq>");
		sb.append(REQUEST_COMMON_TAIL);
		return sb.toString();
	}

	@Override
	public String getRequestURL() {
		// Precedence is explicit URL first, then null for GENERALIZATION_HTTP, and otherwise a
		// field of the download item (null if there is no item).
		if (mUrl != null) {
			return mUrl;
		}
		if (getRequestMsgType() == DownloadAction.GENERALIZATION_HTTP) {
			return null;
		}
		return mDownloadData == null ? null : mDownloadData.author;
	}

	@Override
	public int getRequestType() {
		// GENERALIZATION_HTTP maps to TYPE_POST and every other action to TYPE_DOWNLOAD.
		return getRequestMsgType() == DownloadAction.GENERALIZATION_HTTP ? HttpRequestConfig.TYPE_POST
				: HttpRequestConfig.TYPE_DOWNLOAD;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		// With no type set, this defaults to GENERALIZATION_HTTP.
		return mDownloadType == null ? DownloadAction.GENERALIZATION_HTTP : mDownloadType;
	}

	public void setmDownloadType(DownloadAction downloadtype) {
		this.mDownloadType = downloadtype;
	}

	public DownloadItem getmDownloadData() {
		return mDownloadData;
	}

	public void setmDownloadData(DownloadItem downloadData) {
		this.mDownloadData = downloadData;
	}

	public HashMap getmHeaders() {
		return mHeaders;
	}

	public void setmHeaders(HashMap headers) {
		this.mHeaders = headers;
	}

	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}

	public void setmDownloadContentLength(int downloadContentLength) {
		this.mDownloadContentLength = downloadContentLength;
	}

	public int getBehaviour() {
		return behaviour;
	}

	public boolean isCloudHandler() {
		return cloudHandler;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public boolean getIsFlexible() {
		return flexible;
	}

	/**
	 * 同一下载数据、同一类型的请求相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		downloadContent other = (downloadContent) obj;
		// Requests of different download types are never equal, even for the same content.
		if (getRequestMsgType() != other.getRequestMsgType()) {
			return false;
		}
		// URLs are compared through getRequestURL, so two requests with the same item but
		// different explicit URLs differ.
		String url = getRequestURL();
		String otherUrl = other.getRequestURL();
		if (url == null ? otherUrl != null : !url.equals(otherUrl)) {
			return false;
		}
		String id = contentIdOf(mDownloadData);
		String otherId = contentIdOf(other.mDownloadData);
		return id == null ? otherId == null : id.equals(otherId);
	}

	/**
	 * Hashes the same three values equals compares: type, URL and content ID. The setters alter
	 * these, so changing an instance while it sits in a hash-based collection changes its hash.
	 */
	@Override
	public int hashCode() {
		String url = getRequestURL();
		String id = contentIdOf(mDownloadData);
		// Starting at 31 plus the type's hash and then folding in the URL and ID with the 31
		// multiplier follows the usual combined-hash pattern. A null URL or ID contributes 0.
		int result = 31 + getRequestMsgType().hashCode();
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}
}
