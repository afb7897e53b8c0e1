/*
 * Holds one reader note: the book and chapter it belongs to, the start and end offsets of the
 * marked text, the quoted or digested text, the user's note, the share status and the update time.
 * Its fields are package-private, so the edit activity and the list row in this package read them
 * directly as well as through the getters. Parcelable lets a note be passed in a Parcel;
 * writeToParcel writes ten fields in a fixed order and leaves out sourceTag, clientVerType and
 * noteList.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookNote implements Parcelable {

    public BookNote() {
    }
    
    /**
     * Used for a note just added on the client: noteId stays null (isNoteIdEmpty() returns true)
     * until setNoteId() gives it the id the portal answered.
     */
    public BookNote(String contentId, String chapterId,
            int startPosition, int endPosition, String digestText, String noteContent,
            String shareStatus) {
        super();
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.digestText = digestText;
        this.noteContent = noteContent;
        this.shareStatus = shareStatus;
    }
    
    /**
     * Builds a note carrying noteList, whose entries the edit activity casts to BookNote; noteId,
     * quoteText, shareStatus and updateTime stay null.
     */
    public BookNote(String contentId, String chapterId,
            int startPosition, int endPosition, String digestText, String noteContent, List noteList) {
        super();
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.digestText = digestText;
        this.noteContent = noteContent;
        this.noteList = noteList;
    }

    /**
     * Builds a note with its id, quote text and update time set; uptDate is stored as updateTime.
     */
    public BookNote(String contentId, String noteId, String quoteText,
            String chapterId, int startPosition, int endPosition,
            String shareStatus, String digestText, String noteContent, String uptDate) {
        super();
        this.contentId = contentId;
        this.noteId = noteId;
        this.quoteText = quoteText;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.shareStatus = shareStatus;
        this.digestText = digestText;
        this.noteContent = noteContent;
        this.updateTime = uptDate;
    }

    public final String getContentId() {
        return contentId;
    }

    public final void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public final String getNoteId() {
        return noteId;
    }

    public final void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public final String getQuoteText() {
        return quoteText;
    }

    public final void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final int getStartPosition() {
        return startPosition;
    }

    public final void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public final int getEndPosition() {
        return endPosition;
    }

    public final void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public final String getShareStatus() {
        return shareStatus;
    }

    public final void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }
    
    public final String getDigestText() {
        return digestText;
    }

    public final void setDigestText(String digestText) {
        this.digestText = digestText;
    }

    public final String getNoteContent() {
        return noteContent;
    }

    public final void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public final void setUpdateTime(String uptTime) {
        this.updateTime = uptTime;
    }
    
    public final void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public final void setClientVerType(String clientVerType) {
        this.clientVerType = clientVerType;
    }

    public final String getSourceTag() {
        return sourceTag;
    }
    
    /**
     * Treats null and "" alike, both returning true; any non-empty id, even whitespace, returns
     * false.
     */
    public final boolean isNoteIdEmpty() {
        if (noteId != null && noteId.length() > 0) {
            return false;
        }
        return true;
    }
    
    String contentId;
    String noteId;//anno tagID
    String quoteText;//quote content
    String chapterId;//chapter ID
    int startPosition;//offset of the start
    int endPosition;//offset of the end
    String shareStatus;
    String digestText;
    String noteContent;
    /**
     * BookNoteItem shows this as it is and hides the time view when it is null or empty.
     */
    String updateTime;
    String sourceTag;
    String clientVerType;
    
    /**
     * Raw list; BookNoteEditActivity casts its elements to BookNote and removes entries from it as
     * their delete results come back.
     */
    List noteList;
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(noteId);
        dest.writeString(quoteText);
        dest.writeString(chapterId);
        dest.writeInt(startPosition);
        dest.writeInt(endPosition);
        dest.writeString(shareStatus);
        dest.writeString(digestText);
        dest.writeString(noteContent);
        dest.writeString(updateTime);
    }
    
    /**
     * Parcelable requires this public static CREATOR field to rebuild a BookNote from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new BookNoteCreator();
}
