/*
 * Handles the user's answer to a failed chapter request for the chapter id it was built with.
 * Retrying refetches either the fascicle data or the pending chapter; declining cleans up for that
 * chapter.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ChapterRetryListener implements ResendRequestCallback {
	final BookReader reader;
	final String requestKey;
	ChapterRetryListener(BookReader reader, String requestKey) {
		this.reader = reader;
		this.requestKey = requestKey;
	}

	@Override
	public void resendRequest(boolean retry) {
		if (retry) {
			// Fascicle data is refetched first while none of its chapters is shown yet.
			if (reader.fascicleId != null && reader.currentChapter == null) {
				reader.fetchFascicleData();
			} 
			else if (reader.toDisplayChapterId != null) {
				reader.fetchChapterFromServer( 
						reader.toDisplayChapterId, reader.pageIndex, reader.pageOffset, true);				
			}
		} 
		else {
			// Cleanup runs only if the reader still waits for this same chapter, compared ignoring
			// case, so a stale answer changes nothing.
			if (reader.readState == ReaderState.EWaitingData && requestKey != null
					&& requestKey.equalsIgnoreCase(reader.toDisplayChapterId)) {
				reader.clearChapterCache();
				ToastUtil.showToastWithDuration(reader, 
						reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
				if (reader.currentChapter == null) {
					reader.finish();
				}
			}
		}				
	}


}
