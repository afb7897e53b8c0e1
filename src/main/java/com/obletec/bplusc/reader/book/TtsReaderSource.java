/*
 * Supplies pages to the speech player and moves on when a page has been read. nextPage asks
 * annotationRefresher for the page after the bookmark manager's current page, else after the
 * reader's current page, and falls back to buildCurrentPage. Without annotationRefresher it
 * returns null.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.util.Logger;

/**
 * 语音朗读的取页数据源 内部类
 */
final class TtsReaderSource implements TtsPageProvider {
	final BookReader reader;

	TtsReaderSource(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public Page nextPage() {
		Logger.debug("TTSPlayer", "readMoreData()");
		Page newPage = null;
		if (reader.annotationRefresher != null) {
			if (reader.bookmarkManager.currentPage != null) {
				newPage = reader.annotationRefresher.getPageAfter(reader.bookmarkManager.currentPage);
			} else if (reader.currentPage != null) {
				newPage = reader.annotationRefresher.getPageAfter(reader.currentPage);
			}
			if (newPage == null) {
				newPage = reader.buildCurrentPage();
			}
		}
		return newPage;
	}

	@Override
	public void onBlockConsumed() {
		// 本页讲完，切换下页
		Logger.debug("TTSPlayer", "switchPage()");
		reader.contentView.clearSpeechHighlight();
		// The highlight is cleared and its index reset to -1 before goToNextPage runs.
		reader.highlightIndex = -1;
		reader.endShown = true;
		reader.goToNextPage();
	}
}
