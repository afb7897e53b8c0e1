/*
 * A picked chapter opens the reader at that entry, and only then hides the chapter list.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.model.TocEntry;

final class ChapterPickListener implements ChapterSelectListener {
	final LocalBookChapterList list;

	ChapterPickListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public final void onChapterPicked(TocEntry chapter) {
		list.startLocalBookReader(chapter);
		list.hideChapterList();
	}
}
