/*
 * Handles each bookmark page response for FavoriteBooksLoader. It adds the content IDs to the list
 * and requests further pages until the reported total is reached, then hands the list to the
 * callback.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

import java.util.ArrayList;

class FavoriteBooksHandler extends Handler {

	final FavoriteBooksLoader owner;

    FavoriteBooksHandler(FavoriteBooksLoader loader) {
    	super();
        this.owner = loader;
    }

    public void handleMessage(Message message) {
        FavoriteBooksLoader fav = this.owner;
        String resultCode = String.valueOf(message.arg1);
        int type = message.what;
        ResponseData json = (ResponseData) message.obj;
        try {
            // An arg1 of 0 means success. Any other code ends loading early and delivers whatever
            // books holds, which is null if no page has succeeded yet.
            if ((resultCode == null) || (!resultCode.equals("0"))) {
            	if(fav.callback != null) fav.callback.onBooksLoaded(fav.books);
            } else {
            	if(fav.books == null) fav.books = new ArrayList();
            	fav.books.addAll(fav.parseBookmarks(json));
            	fav.loadedCount = fav.books.size();
            	// Example: the total is 45 and the first page gives 30 IDs, so the next request is
            	// start 30, count 15.
            	if(fav.loadedCount < fav.totalCount) {
            		fav.requestPage(fav.loadedCount, fav.totalCount - fav.loadedCount);
            	} else {
            		if(fav.callback != null) fav.callback.onBooksLoaded(fav.books);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
