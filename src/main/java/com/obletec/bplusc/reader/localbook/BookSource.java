/*
 * Subclasses fill text and chapters inside load(), calling addChapter for each chapter start and
 * finishChapters once the text is final. parseChapters runs that load lazily and then numbers the
 * entries. The chapter list must stay sorted by start, because chapterIndexAt stops at the first
 * chapter that starts after the position. Until load has run, text is empty and getPage returns
 * null.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.page.TextPage;
import com.obletec.bplusc.reader.parser.model.TocEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The text of a local book and its chapters. A format reads the file in load() and fills text and
 * chapters; each chapter's start and length are character positions in text. getPage hands the
 * layout engine the text from a position to the end of its chapter, in pieces of at most
 * PIECE_LENGTH characters.
 */
abstract class BookSource {
    /**
     * Caps each getPage piece. For a chapter at 1000 with length 3000, getPage(1500) covers 1500
     * to 3548 and getPage(3900) covers 3900 to 4000.
     */
    static final int PIECE_LENGTH = 2048;
    /** An error code: the book is encrypted. */
    static final int ERROR_ENCRYPTED = -2;
    /** An error code: the format variant is not supported. */
    static final int ERROR_UNSUPPORTED = -3;
    protected String text = "";
    protected final List<TocEntry> chapters = new ArrayList<TocEntry>();
    protected final String path;

    BookSource(String path) {
        this.path = path;
    }

    /**
     * Reads the file. Throws BookFormatException for encrypted or unsupported books.
     */
    abstract void load() throws IOException, BookFormatException;

    /**
     * Reads the file if not done yet and returns the chapters, in order, each with its index.
     * Returns null when the book cannot be read.
     */
    final synchronized List<TocEntry> parseChapters() {
        // An empty list is the sign that load has not run, so a book that yields no chapters is
        // loaded again on every call.
        if (chapters.isEmpty()) {
            try {
                load();
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, including a BookFormatException and its code, becomes a null
                // result here.
                return null;
            }
            for (int i = 0; i < chapters.size(); i++) {
                chapters.get(i).index = i;
            }
        }
        // Returns a copy, so callers can reorder or trim the list without touching the one
        // chapterIndexAt and getPage use. The TocEntry objects themselves are shared.
        return new ArrayList<TocEntry>(chapters);
    }

    final String getText() {
        return text;
    }

    final int length() {
        return text.length();
    }

    /**
     * The chapter holding the position: the last one that starts at or before it.
     */
    final int chapterIndexAt(int position) {
        // Linear scan. With starts 0, 500 and 1200, position 700 gives 1, and a position before
        // the first start still gives 0.
        int found = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).start <= position) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    /**
     * Text from position on, up to the end of its chapter, as one piece for the layout engine.
     * Returns null at the end of the chapter or of the book.
     */
    final TextPage getPage(int position, boolean forward) {
        if (position < 0 || position >= text.length() || chapters.isEmpty()) {
            return null;
        }
        TocEntry chapter = chapters.get(chapterIndexAt(position));
        // The min keeps a chapter whose recorded length runs past the text inside the text.
        int chapterEnd = Math.min(text.length(), chapter.start + chapter.length);
        if (position >= chapterEnd) {
            return null;
        }
        int end = Math.min(chapterEnd, position + PIECE_LENGTH);
        return new TextPage(text.substring(position, end), position, end);
    }

    /**
     * Adds a chapter running from start to the next chapter's start (fixed by finishChapters).
     */
    protected final void addChapter(String title, int start, String href) {
        TocEntry entry = new TocEntry(title, href);
        entry.start = start;
        // start, offset and chapterOffset all begin as the same character position;
        // ChapterParser.findChapter looks chapters up by chapterOffset.
        entry.offset = start;
        entry.chapterOffset = start;
        chapters.add(entry);
    }

    /**
     * Sets each chapter's length so that chapters follow each other up to the end of the text.
     */
    protected final void finishChapters() {
        for (int i = 0; i < chapters.size(); i++) {
            // With starts 0, 500 and 1200 in a 2000-character text, the lengths become 500, 700
            // and 800. max(0, ...) keeps an out-of-order start from giving a negative length.
            int end = i + 1 < chapters.size() ? chapters.get(i + 1).start : text.length();
            chapters.get(i).length = Math.max(0, end - chapters.get(i).start);
        }
    }

    /**
     * Thrown for books that can not be shown: encrypted epubs and picture umds.
     */
    static final class BookFormatException extends Exception {
        /**
         * The error code, such as ERROR_ENCRYPTED, kept beside the message.
         */
        final int code;

        BookFormatException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
