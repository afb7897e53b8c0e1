/*
 * On a login broadcast, fetches the shelf chapter ids when none are held and requests bookmarks
 * when they are still needed.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

/**
 * 登录状态接收器 内部类
 */
final class LoginStateReceiver extends BroadcastReceiver {
	final BookReader reader;

	LoginStateReceiver(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.info(reader.logTag, "zxc Login receive() = " + LoginModel.getUserId());
		// Null and empty lists both trigger the fetch.
		if (reader.bookShelfChapters == null || reader.bookShelfChapters.size() == 0) {
			reader.getBookShelfChapterIds();
		}
		// Bookmarks are requested only when the first page is shown, no request has been made,
		// none are loaded and the reader is not clearing.
		if (!reader.isClearing && !reader.bookmarkRequested2 && !reader.bookMarksLoaded && reader.firstPageShown) {
			Logger.info(reader.logTag, "zxc Login receive() -> sendGetContentBookMarkRequest");
			reader.requestBookmarks();
		}
	}
}
