/*
 * Scans the content line by line with indexOf, strips one trailing carriage return, and wraps each
 * non-blank line in a TextData with its absolute offset in the book. Lines keep their leading and
 * trailing spaces, because trim is used only for the blank test.
 */
package com.neusoft.text.parser;

import com.neusoft.document.text.TextData;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.reader.core.ContentSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits plain text into paragraphs (one per line) for layout. Each paragraph keeps its offset in
 * the book; empty lines are dropped.
 */
public final class TextParser {

	private TextParser() {
	}

	public static List parse(ContentSource source, boolean optimal, HtmlViewerObserver observer) {
		List paragraphs = new ArrayList();
		// Null source or content yields an empty list, never null.
		if (source == null || source.getContent() == null) {
			return paragraphs;
		}
		String content = source.getContent();
		int base = source.getStart();
		int start = 0;
		int length = content.length();
		while (start < length) {
			int end = content.indexOf('\n', start);
			if (end < 0) {
				end = length;
			}
			String line = content.substring(start, end);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.trim().length() > 0) {
				// Offset is where the line starts in the book; example: start 100 and content
				// "ab\n\ncd" give "ab" at 100 and "cd" at 104, skipping the empty line.
				paragraphs.add(new TextData(line, base + start));
			}
			// Steps past the newline; after a trailing newline start equals length, so no empty
			// final paragraph is produced.
			start = end + 1;
		}
		return paragraphs;
	}
}
