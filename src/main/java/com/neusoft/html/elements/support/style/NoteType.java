/*
 * Tells text notes apart from image notes.
 */
package com.neusoft.html.elements.support.style;

/**
 * The kind of a note block: plain text, or an image that opens the note.
 */
public enum NoteType {
	TEXT_NOTE, IMAGE_NOTE
}
