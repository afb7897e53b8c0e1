/*
 * Handles book reader messages. With no page handler it does nothing; otherwise it clears the
 * chapter cache. For arg1 0 it moves the newly arrived chapterInfo into the reader's display state
 * and restarts data fetching. For arg1 7071 it shows an error dialog that can resend the request
 * through ResendLoginCallback.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;

final class BookReaderHandler extends Handler {

    final BookReader reader;

	BookReaderHandler(BookReader bookReader) {
		reader = bookReader;
	}


	@Override
	public final void handleMessage(final Message msg) {
		// 页面Handler不存在时不处理
		if (null == reader.pageHandler) {
			return;
		}

		super.handleMessage(msg);

		// 清空缓存
		reader.clearChapterCache();
		// Any arg1 other than 0 or 7071 only clears the chapter cache.
		if (msg.arg1 == 0) {
			// 缓冲区对应的Chapter失效
			if (reader.chapterQueue != null) {
				reader.chapterQueue.clear();
			}

			reader.saveReadingProgress();

			// 当前chapter不可用
			if (null == reader.chapterInfo
					|| null == reader.chapterInfo.getChapterId()) {
				// Progress has already been saved at this point. Listening and speech stop only
				// while waiting for auto-fetched data; in every other state the method just
				// returns.
				if (ReaderState.EWaitingData == reader.readState && reader.hasAutoFetch) {
					reader.stopListeningTimer();
					reader.stopSpeaking();
				}
				return;
			}

			// Chapter变化，需要获得当前的chapterId
			reader.toDisplayChapterId = reader.chapterInfo.getChapterId();
			// 设置整本Cover
			reader.setWholeCoverImage();

			// 更新分册ID
			reader.fascicleId = reader.chapterInfo.getFascicleId();
			
			// 更新当前、下一个Chapter
			if (null != reader.currentChapter) {
				reader.currentChapter.markColorsDirty();
				reader.initMenu();
			}
			if (null != reader.nextChapter) {
				reader.nextChapter.markColorsDirty();
				reader.updateBuyItem();
			}
			reader.readerStatus = ReaderStatus.READY;
			// 更新目录
			reader.openCatalog();
			// chapterInfo is moved to fallbackChapterInfo and cleared, so the next arg1 0 message
			// returns early unless chapterInfo has been set again.
			reader.fallbackChapterInfo = reader.chapterInfo;
			reader.chapterInfo = null;

			// Fetching restarts only after chapterInfo is cleared, so it starts from the committed
			// state.
			reader.startDataFetching();
		} else if (msg.arg1 == 7071) {
			// When dismissDialogs returns true, no new error dialog is created.
			if (ErrorDialog.dismissDialogs(reader)) {
			} else {
				ErrorDialog errorDialog = new ErrorDialog(reader);
				errorDialog.handleError("7071", new ResendLoginCallback(this) );
			}
		}
	}
}
