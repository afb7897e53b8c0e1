/*
 * Fetches a user's bookmarks with a GET request whose query holds only the filters that are set.
 * setRequestParams reads two optional strings and two paging numbers. getRequestURL skips null
 * strings and numbers equal to 0. equals and hashCode cover all four fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某用户的书签信息 http请求
 */
public class getBookmark extends NativeRequest {
	/**
	 *书签类型
	 */
	private String bookmarkType; // Optional
	/**
	 *内容id
	 */
	private String contentId; // Optional
	/**
	 *起始序列 
	 */
	private int start; // Optional
	/**
	 *条数 
	 */
	private int count; // Optional

	/**
	 * getInt returns 0 for an absent key, which is the same value getRequestURL treats as not set.
	 */
	@Override
	public void setRequestParams(Bundle requestParams) {
		this.bookmarkType = requestParams.getString("bookmarkType");
		this.contentId = requestParams.getString("contentId");
		this.start = requestParams.getInt("start");
		this.count = requestParams.getInt("count");
	}

	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	public String getRequestURL() {
		String url = "";
		if (null != bookmarkType) {
			url += ("&bookmarkType=" + bookmarkType);
		}
		if (null != contentId) {
			url += ("&contentId=" + contentId);
		}
		// A value of 0 is never sent, so start and count can only appear when non-zero.
		if (0 != start) {
			url += ("&start=" + start);
		}
		if (0 != count) {
			url += ("&count=" + count);
		}
		// For example, bookmarkType "1" and count 20, with everything else unset, gives
		// "?bookmarkType=1&count=20".
		return url.replaceFirst("&", "?");
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.GET;
	}

	/**
	 * Mixes the same four fields that equals compares, in the order contentId, bookmarkType,
	 * start, count.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((bookmarkType == null) ? 0 : bookmarkType.hashCode());
		result = prime * result + start;
		result = prime * result + count;
		return result;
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
		getBookmark other = (getBookmark) obj;
		if (contentId == null) {
			if (other.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(other.contentId)) {
			return false;
		}
		if (bookmarkType == null) {
			if (other.bookmarkType != null) {
				return false;
			}
		} else if (!bookmarkType.equals(other.bookmarkType)) {
			return false;
		}
		if (start != other.start) {
			return false;
		}
		if (count != other.count) {
			return false;
		}
		return true;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

}
