package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.ChapterReloadPresenter;

/**
 * 重新登录监听
 */
final class ResendLoginCallback implements ResendRequestCallback {

	private final BookReaderHandler handler;

	ResendLoginCallback(BookReaderHandler bookReaderHandler) {
		this.handler = bookReaderHandler;
	}

	@Override
	public final void resendRequest(final boolean canResend) {
		// Nothing is resent when canResend is false.
		if (canResend) {
			ChapterReloadPresenter reloadPresenter = new ChapterReloadPresenter(
					handler.reader.pageHandler);
			Bundle bundle = new Bundle();
			bundle.putString("contentId", handler.reader.contentId);
			// The request reads contentId and the chapter shown as they are when the callback
			// fires, not when the dialog was opened.
			bundle.putString("chapterId", handler.reader.currentChapter.getChapterId());
			reloadPresenter.chapterInfo = handler.reader.currentChapter;
			reloadPresenter.sendRequest(bundle);
		}
	}
}
