/*
 * Parses the book's chapters on this thread, sending message 3 to the parser's handler before
 * parsing and 4 after; nothing is sent when the source or book is missing.
 */
package com.obletec.bplusc.reader.localbook;

final class ChapterParseThread extends Thread {
	final ChapterParser parser;

	ChapterParseThread(ChapterParser parser) {
		super();
		this.parser = parser;
	}

	@Override
	public final void run() {
		if (this.parser.source == null || this.parser.book == null) {
			return;
		}
		if (this.parser.handler != null) {
			this.parser.handler.sendEmptyMessage(3);
		}
		this.parser.chapters = this.parser.source.parseChapters();
		this.parser.parsed = true;
		if (this.parser.handler != null) {
			this.parser.handler.sendEmptyMessage(4);
		}
	}
}
