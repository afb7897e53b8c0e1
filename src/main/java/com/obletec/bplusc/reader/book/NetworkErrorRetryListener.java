/*
 * Handles the answer to a failed chapter request bound to one chapter id. A retry here only clears
 * the chapter cache and does not refetch. Declining, while that chapter is still awaited, clears
 * the cache, shows a network error toast and closes the reader when nothing is displayed.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class NetworkErrorRetryListener implements ResendRequestCallback {
	final BookReader reader;
	final String requestKey;
	NetworkErrorRetryListener(BookReader reader, String requestKey) {
		this.reader = reader;
		this.requestKey = requestKey;
	}

	@Override
	public void resendRequest(boolean retry) {
		if (retry)
		{
			reader.clearChapterCache();
		} 
		else 
		{
			if (reader.readState == ReaderState.EWaitingData && requestKey != null
					&& requestKey.equalsIgnoreCase(reader.toDisplayChapterId)) 
			{
				reader.clearChapterCache();
				ToastUtil.showToastWithDuration(reader, 
						reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
				if(reader.currentChapter == null){ 
					reader.finish();
				}
			}
		}
	}

}
