/*
 * Sends an add-bookmark POST. setRequestParams copies the content ID, chapter ID, position and
 * bookmark type from a Bundle, and getXMLParam wraps them in an AddBookmarkReq element inside the
 * common Request wrapper. addCustomHeaders merges a caller-supplied headers map into the map
 * NativeRequest.getReqHeader builds. equals and hashCode use the same four fields, so two requests
 * for the same bookmark compare equal whatever their headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class addBookmark extends NativeRequest {
	private String contentID;
	private int position;
	private String chapterID;
	private String bookmarkType;
	public HashMap mHeaders ;

	public addBookmark() {

	}
	
	@Override
	public void setRequestParams(Bundle commParams) {
		contentID = commParams.getString("contentID");
		chapterID = commParams.getString("chapterID");
		position = commParams.getInt("position", 0);
		bookmarkType = commParams.getString("bookmarkType");
		// If "headers" is absent, the map is looked up under the "hesders" key instead; null from
		// both leaves no custom headers.
		mHeaders = (HashMap)commParams.getSerializable("headers");
		if (mHeaders == null) {
			mHeaders = (HashMap)commParams.getSerializable("hesders");
		}
	}
	
	@Override
	protected void addCustomHeaders(Map map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam() {

		// Example: contentID "c1", chapterID "ch2", position 5 and bookmarkType "1" give
		// <Request><AddBookmarkReq><Bookmark><contentID>c1</contentID><chapterID>ch2</chapterID><position>5</position><bookmarkType>1</bookmarkType></Bookmark></AddBookmarkReq></Request>,
		// with no XML declaration in front.
		return REQUEST_COMMON_HEADER + "<AddBookmarkReq>"+"<Bookmark>"+"<contentID>" + contentID + "</contentID>" + "<chapterID>"
				+chapterID+"</chapterID>"+"<position>"+position+"</position>"+"<bookmarkType>"+bookmarkType+"</bookmarkType>"+"</Bookmark></AddBookmarkReq></Request>"; 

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
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chapterID == null) ? 0 : chapterID.hashCode());
		result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
		result = prime * result + position;
		result = prime * result + ((bookmarkType == null) ? 0 : bookmarkType.hashCode());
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
		addBookmark other = (addBookmark) obj;
		if (chapterID == null) {
			if (other.chapterID != null) {
				return false;
			}
		} else if (!chapterID.equals(other.chapterID)) {
			return false;
		}
		if (contentID == null) {
			if (other.contentID != null) {
				return false;
			}
		} else if (!contentID.equals(other.contentID)) {
			return false;
		}
		if (position != other.position) {
			return false;
		} 
		if (bookmarkType == null) {
			if (other.bookmarkType != null) {
				return false;
			}
		} else if (!bookmarkType.equals(other.bookmarkType)) {
			return false;
		}
		return true;
	}
}
