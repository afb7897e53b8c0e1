/*
 * Handles the answer to a failed chapter request tied to one chapter id. Retrying refetches the
 * pending chapter at the saved page and offset; declining cleans up only while that chapter is
 * still awaited.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ReloadRetryListener implements ResendRequestCallback {
	final BookReader reader;
	final String requestKey;
	ReloadRetryListener(BookReader reader, String requestKey) {
		this.reader = reader;
		this.requestKey = requestKey;
	}

	@Override
	public void resendRequest(boolean retry) {
		if (retry) {
			reader.fetchChapterFromServer( 
					reader.toDisplayChapterId, reader.pageIndex, reader.pageOffset, true);
		} 
		else {
			if (reader.readState == ReaderState.EWaitingData && requestKey != null
					&& requestKey.equalsIgnoreCase(reader.toDisplayChapterId)) {
				reader.clearChapterCache();
				// The network error toast is skipped when the login model reports a missing
				// password.
				if(!LoginModel.getOrCreate().isPasswordMissing()) {
					ToastUtil.showToastWithDuration(reader, 
							reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
				}
				// fallbackChapterInfo is used as a fallback before the reader is closed.
				if (reader.chapterInfo == null) {
					if (reader.fallbackChapterInfo != null) {
						reader.chapterInfo = reader.fallbackChapterInfo;
					} 
					else {
						reader.finish();
					}
				}
			}
		}
	}

}
