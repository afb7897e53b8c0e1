/*
 * Receives chapter data results and errors. onError drops failed flip requests of types 101 and
 * 102 from chapterQueue. Any other error stores its result code in pageCount; with a network the
 * reader switches to ONLINE and, for type 100, reloads from the catalog, and without one the
 * reader finishes with an error. onResult passes flip results to processFlipPage while not online
 * and refreshes the page when online. The runnables it posts to uiHandler reach the reader through
 * its reader field.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.network.callback.DataCallback;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.TrackLogHelper;

/**
 * Meb错误监听
 */
final class MebErrorListener implements DataCallback {
	final BookReader reader;

	MebErrorListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onError(int resultCode, int type, String chapterId) {
		// Once readerStatus is ONLINE, further errors are ignored, so the switch below does not
		// repeat while online.
		if (reader.isClearing || reader.readerStatus == ReaderStatus.ONLINE) {
			return;
		}
		// 101、102 为前后翻页的请求
		if (type == 101 || type == 102) {
			// Only the failed chapter id is removed, so other queued flip requests remain.
			if (reader.chapterQueue != null && reader.chapterQueue.size() > 0) {
				reader.chapterQueue.remove(chapterId);
			}
			return;
		}
		// Before the first page shows, resultCode 102 with no network opens the first-page dialog
		// instead of the error path. With a network the flag stays true and handling continues.
		if (!reader.firstPageShown && resultCode == 102) {
			reader.isNetworkErrorShown = true;
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				reader.isNetworkErrorShown = false;
				reader.uiHandler.post(new ReloadRunnable(this));
				return;
			}
		}
		if (reader.chapterQueue != null) {
			// Any non-flip error empties the whole queue.
			reader.chapterQueue.clear();
		}

		// pageCount carries the result code to FinishWithErrorRunnable, which passes it to
		// showError.
		reader.pageCount = resultCode;
		Logger.debug(reader.logTag, "can't read meb, result code: " + resultCode);
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// Progress is saved before readerStatus changes to ONLINE.
			reader.saveReadingProgress();

			Logger.debug(reader.logTag, "turn to online read");
			reader.readerStatus = ReaderStatus.ONLINE;

			if (reader.chapterCache != null) {
				reader.chapterCache.clear();
			}
			if (reader.annotationRefresher != null) {
				reader.annotationRefresher.setReadMode(reader.readerStatus, null);
			}

			// Only type 100 reloads. A null chapterId closes the reader. Otherwise the neighbour
			// chapters are released, the catalog opens, chapterInfo moves to fallbackChapterInfo and
			// fetching restarts.
			if (type == 100) {
				// An existing toDisplayChapterId is kept; only a null one takes the failed chapter
				// id.
				if (reader.toDisplayChapterId == null) {
					reader.toDisplayChapterId = chapterId;
				}
				if (chapterId == null) {
					reader.uiHandler.post(new MebFileErrorRunnable(this));
					return;
				}
				if (reader.previousChapter != null) {
					reader.previousChapter.release();
					reader.previousChapter = null;
				}
				if (reader.nextChapter != null) {
					reader.nextChapter.release();
					reader.nextChapter = null;
				}

				// Opening the catalog is posted to the UI thread, while fetching starts below on
				// the current thread after chapterInfo has been moved to fallbackChapterInfo.
				reader.uiHandler.post(new ChapterReloadRunnable(this));

				reader.fallbackChapterInfo = reader.chapterInfo;
				reader.chapterInfo = null;
				reader.startDataFetching();
			}

		} else {
			// With no network, only type 100 closes the reader; other types are just logged.
			if (type == 100) {
				reader.uiHandler.post(new FinishWithErrorRunnable(this));
			}
		}
		// 获取章节mobli失败
		String logCode = StatusCodes.code12 + (StatusCodes.timeoutShort + 11);
		// The tracking code is built from StatusCodes constants, and this log is written for every
		// error that gets past the early returns.
		String logMsg = "BookReader.mMebObserver.handlerError() entered: resultCode= " + resultCode + " type= " + type
				+ " chapterId= " + chapterId;
		TrackLogHelper.getInstance().logDebug(reader.context, new CallInfo("Service", logCode), logMsg);
	}

	@Override
	public void onResult(Object result, int type) {
		// 处理翻页的请求
		if ((reader.readState == ReaderState.EStop) || (reader.readState == ReaderState.EInit)) {
			return;
		}
		if (reader.readerStatus != ReaderStatus.ONLINE) {
			// 这里要区分章节翻页和整书翻页
			reader.processFlipPage((NewsArticle) result, type);
		} else {
			reader.refreshPage();
			// The book counts as on the shelf if the DAO reports it or the fetched shelf list
			// contains contentId.
			if (ShelfBookmarkDao.getInstance().isOnShelf(reader.contentId)
					|| (reader.bookShelfChapters != null && reader.contentId != null && reader.bookShelfChapters
							.contains(reader.contentId))) {
				reader.addToBookShelf(false);
			}
			return;
		}
	}
}
