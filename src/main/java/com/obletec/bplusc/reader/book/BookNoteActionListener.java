/*
 * Forwards note callbacks to the owning ContentInteractiveHandler, first storing each reported
 * note as the owner's currentNote so later steps act on it. Adding a note goes through a login
 * with the owner's login callback. Editing opens the note edit screen, with the note's fields
 * passed as extras.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.EditOperation;
import com.obletec.bplusc.reader.book.booknote.NoteActionCallback;

/**
 * 批注事件监听回调接口
 */
final class BookNoteActionListener implements NoteActionCallback {
    /**
     * 所属的内容交互管理器
     */
    final ContentInteractiveHandler owner;

    /**
     * 构造方法
     * @param owner 所属的内容交互管理器
     */
    BookNoteActionListener(ContentInteractiveHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAddNote(BookNote note) {
        owner.currentNote = note;
        // Nothing is saved here; adding is handed to the login flow with the owner's
        // loginListener, and the note is kept only in currentNote.
        LoginManager.loginWithCallback(owner.context, owner.loginListener);
    }

    @Override
    public void onNoteEdit(BookNote note) {
        owner.currentNote = note;
        // A null note still clears currentNote but opens no screen. The extras mark the edit as a
        // modify operation started from the reader.
        if (null != note) {
            Intent intent = new Intent(owner.context, BookNoteEditActivity.class);
            intent.putExtra("CONTENT_ID_TAG", note.getContentId());
            intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
            intent.putExtra("NOTE_ID_TAG", note.getNoteId());
            intent.putExtra("startPosition", note
                    .getStartPosition());
            intent.putExtra("endPosition", note
                    .getEndPosition());
            intent.putExtra("digest", note.getDigestText());
            intent.putExtra("content", note.getNoteContent());
            intent.putExtra("operate", EditOperation.modify
                    .toString());
            intent.putExtra("clientVerType", note
                    .getShareStatus());
            intent.putExtra("from_Where",
                    "BookReader");
            owner.context.startActivity(intent);
        }
    }

    @Override
    public void onNoteSelected(BookNote note) {
        owner.currentNote = note;
    }
}
