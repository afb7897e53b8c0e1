/*
 * As a login callback's execute step, starts a new note on the text the user selected. It converts
 * the selection bounds into display offsets through the current page, stores the resulting note on
 * the reader and launches the note editor with the note's fields as extras. The reader's display
 * state is reset whether or not the editor opened.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.EditOperation;

/**
 * Opens the note editor for the selected text
 * 
 */
final class NoteCreateTask extends LoginCallback {
	final BookReader reader;
	NoteCreateTask(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		// Model, page and chapter must all exist; if any is null no note is made, but the display
		// state is still reset below.
		if (null != reader.readerModel && null != reader.currentPage && reader.currentChapter != null) {
			String chapterId = reader.currentChapter.getChapterId();
			int beginPos = reader.currentPage.toDisplayOffset(reader.readerModel.getSelectionStart());
			int endPos = reader.currentPage.toDisplayOffset(reader.readerModel.getSelectionEnd());
			String content = reader.readerModel.getSelectedText();

			// The note text starts empty, while the digest and bounds come from the current
			// selection.
			reader.bookNote = new BookNote(reader.contentId, chapterId, beginPos, endPos, content, "", "0");

			Intent intent = new Intent(reader, BookNoteEditActivity.class);
			intent.putExtra("CONTENT_ID_TAG", reader.contentId);
			intent.putExtra("startPosition", reader.bookNote.getStartPosition());
			intent.putExtra("endPosition", reader.bookNote.getEndPosition());
			intent.putExtra("digest", reader.bookNote.getDigestText());
			intent.putExtra("content", reader.bookNote.getNoteContent());
			intent.putExtra("operate", EditOperation.add.toString());
			intent.putExtra("CHAPTER_ID_TAG", reader.bookNote.getChapterId());
			intent.putExtra("from_Where", "BookReader");
			intent.putExtra("clientVerType", "0");
			reader.startActivity(intent);
		}
		reader.resetDisplayState();
	}

}
