/*
 * Runs as a login callback that adds the current book to the shelf, shows a success toast and
 * marks the add-to-shelf item in moreView as completed.
 */
package com.obletec.bplusc.reader.book;

import android.util.Log;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 任务补丁，加入书架章节 内部类
 */
final class AddToShelfTask extends LoginCallback {
	final BookReader reader;

	AddToShelfTask(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		// Passes true here, while MebErrorListener.onResult passes false for books already found
		// on the shelf.
		reader.addToBookShelf(true);
		Log.i(reader.logTag, "execute: jdoe-add-to-bookshelf1");
		ToastUtil.showShortToast(reader.context, reader.getString(R.string.abstract_addshelfbookmark_from_bs_successed));
		reader.moreView.setAddToBookshelfCompleted();
		Log.i(reader.logTag, "execute: jdoe-add-to-bookshelf2");
	}
}
