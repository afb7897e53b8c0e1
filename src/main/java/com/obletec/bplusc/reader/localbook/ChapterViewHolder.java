/*
 * Caches one row's title and time views so recycled rows skip view lookups.
 */
package com.obletec.bplusc.reader.localbook;

import android.widget.TextView;

final class ChapterViewHolder {
	TextView titleView;
	TextView timeView;
	final LocalBookChapterListBlock block;

	ChapterViewHolder(LocalBookChapterListBlock block) {
		this.block = block;
	}
}
