/*
 * Passes each message to ChapterLoader.handleResult, with arg1 as a string code and obj as the
 * payload, and drops it once the loader is released.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

final class ChapterLoadHandler extends Handler {

	ChapterLoadHandler(ChapterLoader loader) {
		owner = loader;
	}

	private final ChapterLoader owner;

	@Override
	public final void handleMessage(Message msg) {
		if (!owner.released) {
			ChapterLoader.handleResult(owner, String.valueOf(msg.arg1),
					msg.obj);
		}
	}

}
