/*
 * Turns any message, whatever its contents, into a local-bookmark-update broadcast with extras
 * result=true and type=1, sent through the provider's context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class BookmarkUpdateHandler extends Handler {

	final BookShelfDataProvider shelf;
	
	BookmarkUpdateHandler(BookShelfDataProvider dp) {
		super();
		this.shelf = dp;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Intent messageIntent = new Intent("action_localbookmark_update_datacom.evnoto.client");
    	messageIntent.putExtra("result", true);
    	messageIntent.putExtra("type", 1);
    	this.shelf.context.sendBroadcast(messageIntent);
	}

}
