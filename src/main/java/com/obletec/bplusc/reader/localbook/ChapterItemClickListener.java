/*
 * Forwards a tap on a chapter row to the block's chapter-select listener with that row's
 * table-of-contents entry, and drops the tap when no listener is set.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.parser.model.TocEntry;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final LocalBookChapterListBlock block;

	ChapterItemClickListener(LocalBookChapterListBlock block) {
		this.block = block;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes block.chapters directly, the same list the adapter draws rows
		// from.
		TocEntry chapter = (TocEntry) this.block.chapters.get(position);
		if (this.block.chapterSelectListener != null) {
			this.block.chapterSelectListener.onChapterPicked(chapter);
		}
	}
}
