/*
 * Turns a Bundle of content fields into a DownloadItem for an update download and derives the
 * expected byte count from the Range header. The item lives in this class's own mDownloadData
 * field, and getRequestURL reads the URL back from the item's author field, so setRequestParams
 * must run first. addCustomHeaders copies mHeaders, when non-null, into the map
 * NativeRequest.getReqHeader builds. getRequestMsgType reports GENERALIZATION_HTTP until
 * setmDownloadType supplies another action.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class UpdateDownloadContent extends downloadContent {

	private static final long serialVersionUID = 1L;

	private DownloadItem mDownloadData;
	
	private int mDownloadContentLength;

	private DownloadAction mDownloadType;

	public UpdateDownloadContent() {

	}

	@Override
	public void setRequestParams(Bundle commParams) {
		DownloadItem downloadItem = new DownloadItem();
		// A missing CHARGEMODE counts as "0"; text that is not an integer makes parseInt throw
		// NumberFormatException.
		downloadItem.errorCode = Integer.parseInt(commParams.getString("CHARGEMODE") == null ? "0" : commParams.getString("CHARGEMODE"));
		downloadItem.contentId = commParams.getString("CONTENTID");
		downloadItem.contentName = commParams.getString("CONTENTNAME");
		downloadItem.author = commParams.getString("url");

		String authorName = commParams.getString("AUTHORNAME");
		String bookName = commParams.getString("CHAPTERNAME");
		// Example: contentName "A", CHAPTERNAME "B" and AUTHORNAME "C" give the display name "A B
		// ( C )"; a missing chapter or author part is left out.
		String tempName = downloadItem.contentName;
		if (bookName != null) {
			tempName += " " + bookName;
		}
		if (authorName != null) {
			tempName += "  (" + " " + authorName + " " + ")";
		}
		downloadItem.displayName = tempName;
		downloadItem.title = bookName;
		downloadItem.imageUri = commParams.getString("IMAGEURI");
		downloadItem.contentType = commParams.getString("CONTENTTYPE") == null ? "0" : commParams.getString("CONTENTTYPE");
		downloadItem.chapterId = commParams.getString("CHAPTERID");
		HashMap headers = (HashMap) commParams.getSerializable("headers");
		setmDownloadData(downloadItem);

		if (headers != null) {
			setmHeaders(headers);
			// A headers map here must carry Range as "bytes=start-end" or "bytes=start-". For
			// "bytes=0-1023" the length is 1023 - 0 + 1 = 1024; an open range sets no length.
			String downloadRange = (String) headers.get("Range");
			String[] rangeArray = downloadRange.split("-");
			int firstByte = Integer.parseInt(rangeArray[0].substring(6).trim());
			int lastByte = 0;
			if (rangeArray.length > 1) {
				lastByte = Integer.parseInt(rangeArray[1]);
			}
			int downloadContentLength = lastByte - firstByte + 1;
			if (rangeArray.length > 1) {
				setmDownloadContentLength(downloadContentLength);
			}
		}
	}
	
	@Override
	public String getXMLParam() {
		return null;
	}

	@Override
	protected void addCustomHeaders(Map map) {
		if (mHeaders != null) {
			map.putAll(mHeaders);
		}
	}

	@Override
	public String getRequestURL() {
		return mDownloadData.author;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public void setmDownloadType(DownloadAction downloadtype) {
		this.mDownloadType = downloadtype;
	}

	@Override
	public void setmDownloadData(DownloadItem downloadData) {
		this.mDownloadData = downloadData;
	}

	@Override
	public DownloadItem getmDownloadData() {
		return mDownloadData;
	}
	/**
	 * 获得：去除括号后的书名
	 * 
	 * @param str
	 *            网络网站提供书名称，带括号
	 * 
	 * @return 书名称
	 */
	public static String getBookName(String str) {
		// Walks the reversed string, adding to the queue for each ')' and removing one entry for
		// each '('. index lands on the first '(' at which the queue is empty. Example:
		// "Book(Vol(1))" reversed is "))1(loV(kooB"; the queue empties at i=7, substring(8) gives
		// "kooB" and reversing gives "Book". When no such '(' is found, or it sits at reversed
		// index 0, the input comes back unchanged.
		String bookName = str;
		int index = 0;
		Queue<Character> queue = new LinkedList<Character>();
		StringBuilder sb = new StringBuilder(str);
		str = sb.reverse().toString();
		for (int i = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			if (temp == ')') {
				queue.offer(temp);
			} else if (temp == '(') {
				queue.poll();
				if (queue.isEmpty()) {
					index = i;
					break;
				}
			}
		}

		if (index != 0) {
			sb = new StringBuilder(str.substring(++index));
			bookName = sb.reverse().toString();
		}

		return bookName;
	}

	@Override
	public int getRequestType() {
		return HttpRequestConfig.TYPE_DOWNLOAD;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return mDownloadType == null ? DownloadAction.GENERALIZATION_HTTP : mDownloadType;
	}

	@Override
	public int getmDownloadContentLength() {
		return mDownloadContentLength;
	}

	@Override
	public void setmDownloadContentLength(int downloadContentLength) {
		this.mDownloadContentLength = downloadContentLength;
	}
}
