/*
 * Book note data whose identity is the note id plus the range; digest and content are fixed at
 * construction, and only relatedData may change afterwards.
 */
package com.neusoft.html.view.annotion;

/**
 * A reader's book note over a range of text: the digest (the marked text) and the note written on
 * it. The caller may hang its own note object on it with setRelatedData.
 */
public class BookNoteAnnotation extends Annotation {

	private final String noteId;

	private final String digest;

	private final String content;

	/**
	 * The only changeable field; it is not part of equals or hashCode, so setting it never changes
	 * how the note is found in a set or map.
	 */
	private Object relatedData;

	public BookNoteAnnotation(String noteId, int fromIndex, int toIndex, String digest,
			String content) {
		super(fromIndex, toIndex);
		this.noteId = noteId;
		this.digest = digest;
		this.content = content;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getDigest() {
		return digest;
	}

	public String getContent() {
		return content;
	}

	/**
	 * True when only the text was marked and no note was written on it.
	 */
	public boolean isEmptyNote() {
		// Content made only of white space, such as "  ", counts as no note.
		return content == null || content.trim().length() == 0;
	}

	public Object getRelatedData() {
		return relatedData;
	}

	public void setRelatedData(Object relatedData) {
		this.relatedData = relatedData;
	}

	@Override
	public boolean equals(Object o) {
		// Digest, content and relatedData are not compared, so two objects with the same id and
		// range are equal even when their texts differ.
		if (!(o instanceof BookNoteAnnotation)) {
			return false;
		}
		BookNoteAnnotation other = (BookNoteAnnotation) o;
		return fromIndex == other.fromIndex && toIndex == other.toIndex
				&& (noteId == null ? other.noteId == null : noteId.equals(other.noteId));
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal notes always hash alike.
		return (noteId == null ? 0 : noteId.hashCode()) * 31 + fromIndex * 17 + toIndex;
	}
}
