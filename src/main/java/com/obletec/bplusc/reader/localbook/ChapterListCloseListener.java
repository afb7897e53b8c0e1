/*
 * Closing the chapter list is handed to the reader activity, so the list's context must be a
 * LocalBookReader or the cast throws.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

final class ChapterListCloseListener implements View.OnClickListener {
	final LocalBookChapterList list;

	ChapterListCloseListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		LocalBookReader reader = (LocalBookReader)this.list.context;
		reader.onChapterListClose();
	}
}
