/*
 * On cancel, hides the chapter list, releases its resources and resets its state, in that order.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancellable;

final class ChapterListCancelListener implements Cancellable {
	final LocalBookChapterList list;

	ChapterListCancelListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public final void cancel() {
		list.hideChapterList();
		list.releaseResources();
		list.reset();
	}
}
