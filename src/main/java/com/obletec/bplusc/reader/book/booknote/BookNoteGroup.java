/*
 * Holds one book's id, its name (returned as the group title) and its notes in insertion order.
 */
package com.obletec.bplusc.reader.book.booknote;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书的笔记
 */
public class BookNoteGroup {

    private String contentId;

    private String contentName;

    /**
     * Created once and never replaced, so a new group reports 0 notes.
     */
    private final List<BookNote> notes = new ArrayList<BookNote>();

    public final String getContentId() {
        return contentId;
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public final void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * @return 书名，作为分组标题
     */
    public final String getTitle() {
        return contentName;
    }

    public final int getNoteCount() {
        return notes.size();
    }

    public final void addNote(BookNote note) {
        notes.add(note);
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException from the list.
     */
    public final BookNote getNote(int index) {
        return notes.get(index);
    }
}
