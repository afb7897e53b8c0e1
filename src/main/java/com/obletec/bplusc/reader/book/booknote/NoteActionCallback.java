/*
 * Callbacks for note actions. Delete and add default to no-ops, so implementers only need to
 * handle select and edit.
 */
package com.obletec.bplusc.reader.book.booknote;

/**
 * 笔记操作的回调：选中（跳转到笔记位置）、编辑、删除、新增
 */
public interface NoteActionCallback {

    void onNoteSelected(BookNote note);

    void onNoteEdit(BookNote note);

    default void onNoteDelete(BookNote note) {
    }

    default void onAddNote(BookNote note) {
    }
}
