/*
 * Receives the result of loading all book notes and updates the reader's note state. On success it
 * stores the list, clears notesChanged and refreshes the note view and chapter list. Status 7071
 * opens an error dialog whose NoteResendCallback chooses between a reload and the failure path,
 * and any other status takes that failure path directly.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoadListener;
import com.obletec.bplusc.util.Logger;

import java.util.List;

/**
 * 获取所有笔记监听
 */
final class BookNoteLoadCallback implements BookNoteLoadListener {
	final BookReader reader;

	BookNoteLoadCallback(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onNotesLoaded(List noteList) {
		// noteList must be non-null, since size() is called before the list is stored.
		Logger.info(reader.logTag, "zxc BookNoteGetter.onLoadSuccess noteList = " + noteList.size());
		reader.bookNotes = noteList;
		reader.hideNoteLoadingProgress();
		// Cleared on success and set true on failure, so it stays true until a load succeeds.
		reader.notesChanged = false;
		reader.refreshNoteView();
		if (reader.chapterListView != null) {
			// "0" is passed on success; the failure path passes the status string instead.
			reader.chapterListView.importBooknotes("0");
		}
	}

	@Override
	public final void onNotesLoadFailed(String status) {
		// A null status goes to the plain failure branch.
		if (status != null && status.equalsIgnoreCase("7071")) {
			ErrorDialog errorDialog = new ErrorDialog(reader.context);
			errorDialog.handleError(status, new NoteResendCallback(this,status));
		}else {
			Logger.info(reader.logTag, "zxc BookNoteGetter.onLoadFail() status = " + status);
			reader.hideNoteLoadingProgress();
			reader.notesChanged = true;
			if (reader.chapterListView != null) {
				reader.chapterListView.importBooknotes(status);
			}
		}
	}
}
