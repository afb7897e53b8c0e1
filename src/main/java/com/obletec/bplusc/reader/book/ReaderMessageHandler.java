/*
 * Forwards handler messages to the reader's result handling, passing arg1 as a string key along
 * with what and obj.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class ReaderMessageHandler extends Handler {
	
	final BookReader reader;
	ReaderMessageHandler(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
			if (reader.isClearing) {
				return;
			}
			if (reader.bookmarkHandler != null) {
				// Any Throwable from handleResult is caught and ignored.
				try{
					reader.handleResult(String.valueOf(msg.arg1),
							msg.what, msg.obj);
				} catch(Throwable e){

				}
			}
	}
}
