/*
 * Loads a user's bookmarked content IDs page by page. The constructor asks UserBookmarkPresenter
 * for the first 30 records. Each reply arrives in FavoriteBooksHandler, which appends the IDs
 * parsed by parseBookmarks to books, compares their count with totalCount, and then either calls
 * requestPage for the rest or hands the list to the callback. totalCount, loadedCount, books and
 * callback are package fields shared with that handler.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.UserBookmarkPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteBooksLoader {

	private UserBookmarkPresenter bookmarkRequest;

	private Context context;
	
	/**
	 * Total number of records the server reports; parseBookmarks refreshes it on every page, and
	 * it stays 0 until the first reply.
	 */
	int totalCount = 0;
	
	int loadedCount = 0;
	
	List books;
	
	FavoriteBooksCallback callback; 
	
	public FavoriteBooksLoader(Context context, FavoriteBooksCallback callback) {
		this.context = context;
		this.callback = callback; 
		this.loadedCount = 0;
		// The handler field is already set here, because Java runs field initialisers before the
		// constructor body no matter where they appear in the class.
		this.requestPage(0, 30);
	}
	
	final void requestPage(int start, int count) {
		// A new presenter is made for each page, and all of them post to the same handler;
		// markType 3 is sent with every request.
		bookmarkRequest = new UserBookmarkPresenter(handler);
		Bundle bundle = new Bundle();
		bundle.putInt("start", start);
		bundle.putInt("count", count);
		bundle.putInt("markType", 3);
		bookmarkRequest.sendRequest(bundle);
	}
	
	private Handler handler = new FavoriteBooksHandler(this);
	
	final List parseBookmarks(ResponseData response) {
		Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 1");
		List contentIds = new ArrayList();
        if (response == null) {
            contentIds = null;
        } else {
           	
           	ArrayList tmpTotalCount = response.getNodes("Response.GetUserBookmarkRsp.totalRecordCount");
        	
           	if((tmpTotalCount != null) && (tmpTotalCount.size() > 0)) {
           		ResponseNode conList = (ResponseNode) tmpTotalCount.get(0);
           		totalCount = Integer.parseInt(conList.getValue());
           	}
           	
           	ArrayList tmpConList = response.getNodes("Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo");
        	
           	if((tmpConList != null) && (tmpConList.size() > 0)) {
           		int conCount = tmpConList.size();
	        	for(int i = 0; i < conCount; i++) {
	        		ResponseNode conInfo = (ResponseNode) tmpConList.get(i);
	        		// Only the first contentID child is taken, and ContentInfo entries without one
	        		// are skipped, so a page can yield fewer IDs than records.
	        		if(conInfo.getChildren("contentID") != null) {
		        		ResponseNode contentID = conInfo.getChildren("contentID").get(0);
		        		contentIds.add(contentID.getValue());
	        		}
	        	}
           	}
           	
           	String s_bookmark = "Response.GetUserBookmarkRsp.ContentInfoList.ContentInfo.BookmarkList.Bookmark";
           	ArrayList tmpBookmarks = response.getNodes(s_bookmark);
           	Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 2 bookmark = " + s_bookmark);
           	
           	// isSteal values are only logged and do not change the returned list.
           	if((tmpBookmarks != null) && (tmpBookmarks.size() > 0)) {
           		int bookmarkCount = tmpBookmarks.size();
           		for(int i = 0; i < bookmarkCount; i++) {
           			ResponseNode bookmark = (ResponseNode) tmpBookmarks.get(i);
           			if(bookmark.getChildren("isSteal") != null) {
           				ResponseNode isSteal = bookmark.getChildren("isSteal").get(0);
           				Logger.debug("xr", "[FavoriteBooks] parseBlocksFromXml() 3 isSteal = " + isSteal.getValue());
           			}
           		}
           	}
        }
        
        return contentIds;
    }

}
