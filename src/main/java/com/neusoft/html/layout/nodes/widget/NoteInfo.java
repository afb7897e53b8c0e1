/*
 * A plain holder; NoteWidget shows its content before its own text.
 */
package com.neusoft.html.layout.nodes.widget;

/**
 * The text of a note that a note icon opens: its title and content.
 */
public class NoteInfo {

	public String title;

	public String content;

	public NoteInfo() {
	}
}
