package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.ChapterListCallback;

final class ChapterListListener implements ChapterListCallback {
	final LocalBookChapterList list;

	ChapterListListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public final void onDragStart() {
		list.onSlidingStart();
	}

	@Override
	public final void onDragEnd() {
		list.onSlidingEnd();
	}

	@Override
	public final void onChapterSelected(int chapterIndex, int position) {
		// Only switches page when the chosen chapter differs, so re-selecting the current chapter
		// does nothing.
		if (list.currentPage != chapterIndex) {
			list.setCurrentPage(chapterIndex);
		}
	}
}
