/*
 * Rebuilds a BookNote from a Parcel by reading its ten fields in a fixed order: four strings, the
 * start and end ints, then four more strings.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel还原BookNote，读取顺序与BookNote.writeToParcel一致
 */
final class BookNoteCreator implements Parcelable.Creator {

    @Override
    public BookNote createFromParcel(Parcel source) {
        // This read order must match the write side exactly, or every later field is read from the
        // wrong slot.
        String contentId = source.readString();
        String noteId = source.readString();
        String quoteText = source.readString();
        String chapterId = source.readString();
        int startPosition = source.readInt();
        int endPosition = source.readInt();
        String shareStatus = source.readString();
        String digestText = source.readString();
        String noteContent = source.readString();
        String updateTime = source.readString();
        return new BookNote(contentId, noteId, quoteText, chapterId, startPosition, endPosition,
                shareStatus, digestText, noteContent, updateTime);
    }

    @Override
    public BookNote[] newArray(int size) {
        return new BookNote[size];
    }
}
