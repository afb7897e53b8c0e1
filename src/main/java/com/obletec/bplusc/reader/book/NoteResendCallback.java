/*
 * Handles the user's answer after a 7071 note load failure in BookNoteLoadCallback. true reloads
 * the notes; false runs the plain failure path, which hides progress, sets notesChanged and passes
 * the saved status to chapterListView.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.Logger;

/**
 * 请求重新发送回调 匿名内部类
 */
final class NoteResendCallback implements ResendRequestCallback {
	final BookNoteLoadCallback owner;
	/**
	 * Kept so that the failure branch can log it and pass it to importBooknotes.
	 */
	final String status;

	NoteResendCallback(BookNoteLoadCallback owner, String status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public final void resendRequest(boolean flag) {
		if (flag) {
			Logger.info(this.owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() 7071");
			this.owner.reader.reloadBookNotes();
		} else {
			Logger.info(this.owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() status = " + this.status);
			this.owner.reader.hideNoteLoadingProgress();
			this.owner.reader.notesChanged = true;
			if (this.owner.reader.chapterListView != null) {
				this.owner.reader.chapterListView.importBooknotes(this.status);
			}
		}
	}
}
