/*
 * Carries out three note actions for a ChapterListViewBook. Selecting a note closes the list and
 * asks the host to jump to it. Editing opens BookNoteEditActivity with the note's fields. Deleting
 * stores the note on the view and sends a delete request.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.EditOperation;
import com.obletec.bplusc.reader.book.booknote.NoteActionCallback;

/**
 * 章节列表中笔记的操作：查看（跳到笔记位置）、编辑、删除
 */
final class BooknoteEventHandler implements NoteActionCallback {

    final ChapterListViewBook view;

    BooknoteEventHandler(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onNoteSelected(BookNote note) {
        // A null note, or a host that is not a BookNoteOwner, makes selection a no-op.
        if (note == null || !(view.mContext instanceof BookNoteOwner)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", note.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", note.getStartPosition());
        ((BookNoteOwner) view.mContext).onChapterListClose();
        ((BookNoteOwner) view.mContext).turnToChapter(intent);
    }

    @Override
    public void onNoteEdit(BookNote note) {
        if (note == null) {
            return;
        }
        Intent intent = new Intent(view.mContext, BookNoteEditActivity.class);
        intent.putExtra("CONTENT_ID_TAG", note.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
        intent.putExtra("NOTE_ID_TAG", note.getNoteId());
        intent.putExtra("startPosition", note.getStartPosition());
        intent.putExtra("endPosition", note.getEndPosition());
        intent.putExtra("digest", note.getDigestText());
        intent.putExtra("content", note.getNoteContent());
        // The edit screen is told to modify an existing note rather than create one. The share
        // status travels under "clientVerType".
        intent.putExtra("operate", EditOperation.modify.toString());
        intent.putExtra("clientVerType", note.getShareStatus());
        intent.putExtra("from_Where", "BookReader");
        view.mContext.startActivity(intent);
    }

    @Override
    public void onNoteDelete(BookNote note) {
        if (note != null) {
            // The note is set on the view before the request is sent, so the view already holds it
            // when the request is issued.
            view.mCurrentNote = note;
            view.sendDeleteNoteRequest(note.getContentId(), note.getNoteId());
        }
    }
}
