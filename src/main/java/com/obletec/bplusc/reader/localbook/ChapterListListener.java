/*
 * Routes paging callbacks from the chapter list widget to the list; a seek ignores its position
 * argument and switches pages only when the chapter index differs from the current page.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.ChapterListCallback;

final class ChapterListListener implements ChapterListCallback {
	final LocalBookChapterList list;

	ChapterListListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public final void previousPage() {
		list.previousPage();
	}

	@Override
	public final void nextPage() {
		list.nextPage();
	}

	@Override
	public final void seekToPage(int chapterIndex, int position) {
		if (list.currentPage != chapterIndex) {
			list.setCurrentPage(chapterIndex);
		}
	}
}
