/*
 * Finishes a content deletion once the server replies. A response of 0 removes the content's
 * download rows, drops it from the bookshelf and broadcasts a preset-book delete intent carrying
 * the content id.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.BookShelfManager;
import com.obletec.bplusc.util.StringUtil;

final class ContentDeleteCallback implements DownloadContentCallback {
	ContentDeleteCallback(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onResult(String response, String contentId) {
		// Any response that does not convert to exactly 0, or a null contentId, leaves the
		// database, shelf and listeners untouched.
		if ((StringUtil.toInt(response, -1) == 0) && (contentId != null)) {
			String[] selection = { String.valueOf(contentId) };
			this.controller.downloadDao.deleteDownloads("content_id= ?", selection);
			BookShelfManager.getInstance(controller.appContext).removeBookshelfItem(contentId);
			Intent delIntent = new Intent("action_preset_book_delcom.evnoto.client");
			delIntent.putExtra("CONTENT_ID_TAG", contentId);
			controller.appContext.sendBroadcast(delIntent);
		}
	}

	private final DownloadContentController controller;
}
