/*
 * Turns a file path into pages. open picks a BookSource by file extension and the parse thread
 * fills the chapters. refreshChapters then turns the requested chapter and offset into one
 * absolute pendingPosition. Every page call needs ready(), meaning chapters exist after
 * refreshChapters; before that they return null. Only one chapter is paged at a time: loadChapter
 * stores each page start in pageStarts, and chapterIndex names that chapter, with -1 meaning
 * nothing is paged yet.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.reader.page.Page;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.LayoutView;
import com.neusoft.reader.core.ContentSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a local txt, epub or umd book, splits it into chapters and cuts the chapter being read
 * into pages.
 * <p>
 * open() posts message 0 (loading) and 1 (parse) to the handler; message 1 starts a
 * ChapterParseThread, which reads the file and reports 3 before and 4 after. On 4 the chapters are
 * kept and the position asked for in open() is looked up; a book that could not be read is then
 * reported with -1.
 * <p>
 * Positions are character offsets in the book's text. A chapter is paged by handing its text to
 * the layout engine piece by piece (ReaderDataObserver) until a page is full; the page ends where
 * the engine's page ends. Without a layout view, pages are FALLBACK_PAGE_LENGTH characters long.
 */
public class ChapterParser {
    private static final String TAG = "ChapterParser";
    static final int FALLBACK_PAGE_LENGTH = 600;
    final Context context;
    private final LayoutView layoutView;
    Handler handler;
    ParseStatusListener statusListener;
    BookSource source;
    File book;
    List<TocEntry> chapters;
    boolean parsed;
    boolean catalogReady;
    String format;
    /**
     * The last position handed to layout. After buildPage it holds the end of the page just built.
     */
    int readPosition;
    private boolean parsing;
    /**
     * pendingEntry and pendingPosition hold the target from open or seekToEntry until
     * refreshChapters runs. After that, pendingPosition is an absolute position that reloadPage
     * uses once; -1 means there is none.
     */
    private TocEntry pendingEntry;
    private int pendingPosition = -1;
    /**
     * The chapter currently cut into pageStarts; -1 makes the next page call page it again.
     */
    private int chapterIndex = -1;
    private int pageIndex;
    /**
     * The absolute text positions where each page of chapterIndex starts, in ascending order; the
     * first is the chapter start.
     */
    private List<Integer> pageStarts = new ArrayList<Integer>();

    public ChapterParser(LayoutView layoutView, Context context) {
        this.layoutView = layoutView;
        this.context = context;
    }

    /**
     * Status reports go to the listener, through a handler on the calling thread.
     */
    public final void setHandler(ParseStatusListener listener) {
        this.statusListener = listener;
        // Without this call, open posts no messages, so nothing is parsed.
        this.handler = new ParseMessageHandler(this);
    }

    /**
     * Starts reading the book. entry names the chapter (its href for epub, its offset for txt and
     * umd) and offsetInChapter the position in it.
     */
    public final void open(String path, TocEntry entry, int offsetInChapter) {
        // Reset comes first, so an unknown or failing file leaves none of the previous book's
        // chapters behind.
        reset();
        if (path == null) {
            return;
        }
        book = new File(path);
        int dot = path.lastIndexOf('.');
        // The extension is lower-cased, so "Novel.TXT" gives txt. A path without a dot gives an
        // empty format and no source.
        format = dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
        if ("txt".equals(format)) {
            source = new TxtBookSource(path);
        } else if ("epub".equals(format)) {
            source = new EpubBookSource(path);
        } else if ("umd".equals(format)) {
            source = new UmdBookSource(path);
        } else {
            source = null;
        }
        pendingEntry = entry != null ? entry.copy() : null;
        // A negative offset means the chapter start.
        pendingPosition = Math.max(0, offsetInChapter);
        if (handler != null) {
            handler.sendEmptyMessage(0);
            // An unknown format is reported with -1 right after the loading message.
            handler.sendEmptyMessage(source != null ? 1 : -1);
        }
    }

    /**
     * Reads the book on a ChapterParseThread, once.
     */
    final synchronized void parseChapters() {
        // parsing blocks a second thread while one runs, and parsed blocks one after parsing has
        // finished; reset clears both.
        if (source != null && !parsing && !parsed) {
            parsing = true;
            new ChapterParseThread(this).start();
        }
    }

    /**
     * Runs on the handler's thread after parsing: keeps the chapters and finds the position that
     * open() asked for. A book without chapters is reported with -1.
     */
    final void refreshChapters() {
        // Cleared first, so parseChapters can start again even when this load failed.
        parsing = false;
        if (chapters == null || chapters.isEmpty() || source == null) {
            Logger.error(TAG, "no chapters in " + book);
            if (handler != null) {
                handler.sendEmptyMessage(-1);
            }
            return;
        }
        catalogReady = true;
        int chapter = findChapter(pendingEntry);
        int offset = pendingPosition < 0 ? 0 : pendingPosition;
        // Clamped into the chapter: with start 5000 and length 1200, offset 300 gives 5300, and
        // offset 1500 is cut to 1200.
        pendingPosition = chapters.get(chapter).start + Math.min(offset, chapters.get(chapter).length);
        // Drops any earlier page cuts, so reloadPage pages the target chapter afresh.
        chapterIndex = -1;
    }

    /**
     * Forgets the book after an error.
     */
    final void reset() {
        source = null;
        chapters = null;
        parsed = false;
        parsing = false;
        catalogReady = false;
        chapterIndex = -1;
        pageIndex = 0;
        pageStarts = new ArrayList<Integer>();
        readPosition = 0;
    }

    public final void release() {
        handler = null;
        statusListener = null;
        reset();
        book = null;
    }

    /**
     * An id for the book at the path: its file name without extension.
     */
    public static String bookIdOf(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "/books/novel.epub" gives novel. dot > 0 keeps a name like ".hidden" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private boolean ready() {
        return catalogReady && source != null && chapters != null && !chapters.isEmpty();
    }

    /**
     * The chapter an entry names: by href for epub, else by its offset; the first chapter when
     * nothing matches.
     */
    private int findChapter(TocEntry entry) {
        if (entry == null || chapters == null) {
            return 0;
        }
        // A matching href wins. The part after # is cut so that ch2.html#sec1 finds the chapter
        // whose href is ch2.html.
        if (entry.href != null && entry.href.length() > 0) {
            String href = entry.href;
            int hash = href.indexOf('#');
            if (hash >= 0) {
                href = href.substring(0, hash);
            }
            for (TocEntry chapter : chapters) {
                if (href.equals(chapter.href)) {
                    return chapter.index;
                }
            }
        }
        // Otherwise chapterOffset is read as a text position; 0 or less falls through to the first
        // chapter.
        if (entry.chapterOffset > 0) {
            return source.chapterIndexAt((int) entry.chapterOffset);
        }
        return 0;
    }

    /**
     * Pages the chapter: the start of every page, in order.
     */
    private void loadChapter(int index) {
        // The chapter is already paged, so pageStarts and pageIndex stay as they are.
        if (index == chapterIndex) {
            return;
        }
        TocEntry chapter = chapters.get(index);
        int end = chapter.start + chapter.length;
        List<Integer> starts = new ArrayList<Integer>();
        int position = chapter.start;
        // The do-while gives even an empty chapter one page, starting at its start.
        do {
            starts.add(position);
            int next = pageEnd(position, chapter);
            // No layout view, a failed layout or an empty page makes no progress. Cutting
            // FALLBACK_PAGE_LENGTH characters instead keeps the loop moving toward the end.
            if (next <= position) {
                next = Math.min(end, position + FALLBACK_PAGE_LENGTH);
            }
            position = next;
        } while (position < end);
        chapterIndex = index;
        pageStarts = starts;
        // A newly paged chapter starts at its first page; callers that want another page set
        // pageIndex afterwards.
        pageIndex = 0;
    }

    /**
     * Where a page that starts at position ends, as the layout engine cuts it: past as many
     * characters of the text as the page holds. Line breaks and blank lines are not laid out
     * (TextParser drops them), so they are passed over without being counted.
     */
    private int pageEnd(int position, TocEntry chapter) {
        // The engine reports how many characters it fitted, and the page object is cleared once
        // that count is taken.
        com.neusoft.reader.core.Page content = layout(position, chapter);
        if (content == null) {
            return -1;
        }
        int count = content.getPageCharacterContent().length();
        layoutView.clearPage(content);
        String text = source.getText();
        int end = chapter.start + chapter.length;
        int i = position;
        // Walks line by line and spends count only on non-blank lines. For "ab\n\ncdef" with count
        // 4, "ab" uses 2, the blank line uses none, and the page ends 2 characters into "cdef", at
        // position 6.
        while (i < end && count > 0) {
            int lineEnd = text.indexOf('\n', i);
            lineEnd = lineEnd < 0 || lineEnd > end ? end : lineEnd;
            String line = text.substring(i, lineEnd);
            // A trailing carriage return of a CRLF line is not counted.
            int length = line.endsWith("\r") ? line.length() - 1 : line.length();
            if (line.trim().length() > 0 && count < length) {
                return i + count;
            }
            count -= line.trim().length() > 0 ? length : 0;
            i = lineEnd < end ? lineEnd + 1 : end;
        }
        // When count runs out exactly at a line end, i is already past that line break, so the
        // next page starts on a fresh line. A larger count ends the page at the chapter end.
        return i;
    }

    private com.neusoft.reader.core.Page layout(int position, TocEntry chapter) {
        if (layoutView == null) {
            return null;
        }
        // Recorded before the observer, which is given this parser, is created.
        readPosition = position;
        ReaderDataObserver observer = new ReaderDataObserver(this, chapter);
        ContentSource first = observer.needMoreData(true);
        if (first == null) {
            return null;
        }
        try {
            return layoutView.layoutParagraph(first, false, true, observer);
        } catch (RuntimeException e) {
            Logger.error(TAG, "layout failed at " + position + ": " + e);
            return null;
        }
    }

    /**
     * Returns the last page that starts at or before the position; a position before the chapter
     * start gives 0.
     */
    private int pageIndexAt(int position) {
        int found = 0;
        for (int i = 0; i < pageStarts.size(); i++) {
            if (pageStarts.get(i) <= position) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    /**
     * Goes to the page holding position.
     */
    final Page goTo(int position) {
        // Clamped to the text: -5 gives 0, and anything past the end gives the last character.
        position = Math.max(0, Math.min(position, Math.max(0, source.length() - 1)));
        loadChapter(source.chapterIndexAt(position));
        pageIndex = pageIndexAt(position);
        return buildPage();
    }

    private Page buildPage() {
        TocEntry chapter = chapters.get(chapterIndex);
        int start = pageStarts.get(pageIndex);
        // The last page ends at the chapter end.
        int end = pageIndex + 1 < pageStarts.size() ? pageStarts.get(pageIndex + 1) : chapter.start + chapter.length;
        Page page = new Page();
        page.tocEntry = chapter;
        page.chapterIndex = chapterIndex;
        page.chapterCount = chapters.size();
        page.pageIndex = pageIndex;
        page.pageCount = pageStarts.size();
        page.setChapterId(chapter.title);
        page.setPageTitle(chapter.title);
        // Positions are chapter-relative. A page from 5300 to 5900 in a chapter starting at 5000
        // gets 300 and 900.
        page.setStartPos(start - chapter.start);
        page.setEndPos(end - chapter.start);
        // The summary is at most the first 40 characters of the page.
        page.setSummary(source.getText().substring(start, Math.min(end, start + 40)));
        // Each build lays the page out again from its start.
        com.neusoft.reader.core.Page content = layout(start, chapter);
        if (content != null) {
            page.setPageContent(content);
        }
        // readPosition ends at the page end, not at the start that layout set.
        readPosition = end;
        return page;
    }

    /**
     * The page at the position asked for last, or the current page again, laid out anew.
     */
    public final Page reloadPage() {
        if (!ready()) {
            return null;
        }
        // A pending target from open, repaginate or seekToEntry is used once and then cleared.
        if (pendingPosition >= 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            return goTo(position);
        }
        // With nothing paged and nothing pending, this goes to the start of the book.
        if (chapterIndex < 0) {
            return goTo(0);
        }
        return buildPage();
    }

    public final Page loadNextPage() {
        if (!ready()) {
            return null;
        }
        if (chapterIndex < 0) {
            // When nothing is paged yet, the first turn only shows the pending or first page.
            return reloadPage();
        }
        if (pageIndex + 1 < pageStarts.size()) {
            pageIndex++;
        } else if (chapterIndex + 1 < chapters.size()) {
            loadChapter(chapterIndex + 1);
        }
        return buildPage();
    }

    public final Page loadPreviousPage() {
        if (!ready()) {
            return null;
        }
        if (chapterIndex < 0) {
            return reloadPage();
        }
        if (pageIndex > 0) {
            pageIndex--;
        } else if (chapterIndex > 0) {
            loadChapter(chapterIndex - 1);
            // Stepping back into the previous chapter lands on its last page.
            pageIndex = pageStarts.size() - 1;
        }
        return buildPage();
    }

    public final Page loadNextChapter() {
        if (!ready()) {
            return null;
        }
        // Capped at the last chapter; from there the call shows that chapter's first page again.
        return seekToChapter(Math.min(Math.max(chapterIndex, 0) + 1, chapters.size() - 1));
    }

    public final Page loadPreviousChapter() {
        if (!ready()) {
            return null;
        }
        // From chapter 0 or an unpaged state, this goes to chapter 0's first page.
        return seekToChapter(Math.max(chapterIndex - 1, 0));
    }

    public final Page seekToChapter(int index) {
        if (!ready()) {
            return null;
        }
        // Out-of-range indexes are clamped, so -3 gives chapter 0.
        index = Math.max(0, Math.min(index, chapters.size() - 1));
        loadChapter(index);
        pageIndex = 0;
        return buildPage();
    }

    /**
     * progress is a percentage of the whole book.
     */
    public final Page seekToProgress(int progress, boolean exact) {
        if (!ready()) {
            return null;
        }
        progress = Math.max(0, Math.min(progress, 100));
        // The long product avoids int overflow, since 30000000 characters times 100 exceed the int
        // range. With 200000 characters, 37 percent is position 74000.
        return goTo((int) ((long) source.length() * progress / 100));
    }

    /**
     * The first page of the chapter that the entry names.
     */
    public final Page seekToEntry(TocEntry entry, boolean fromStart) {
        if (!ready()) {
            // Before chapters exist, the entry is stored, and refreshChapters opens it at offset 0
            // once parsing ends.
            pendingEntry = entry != null ? entry.copy() : null;
            pendingPosition = 0;
            return null;
        }
        return seekToChapter(findChapter(entry));
    }

    /**
     * Drops the page cuts after a font or spacing change; the current position stays.
     */
    public final void repaginate() {
        if (!ready() || chapterIndex < 0) {
            return;
        }
        // Keeps the current page's start as the target. The next reloadPage pages the chapter
        // again with the new layout and opens the page holding that start.
        pendingPosition = pageStarts.get(pageIndex);
        chapterIndex = -1;
    }

    /**
     * Makes sure the current chapter is paged before a page turn starts.
     */
    public final void prepare() {
        if (ready() && chapterIndex < 0) {
            reloadPage();
        }
    }

    /**
     * Goes back to a page handed out before (after a page turn that did not complete).
     */
    public final Page goTo(int index, Page page) {
        if (!ready() || page == null) {
            return null;
        }
        // The page's chapter is paged again only when it is not the current one. index then picks
        // the page, clamped to that chapter's page count.
        loadChapter(Math.max(0, Math.min(page.chapterIndex, chapters.size() - 1)));
        pageIndex = Math.max(0, Math.min(index, pageStarts.size() - 1));
        return buildPage();
    }

    public final boolean isFirstPage() {
        // chapterIndex -1 with pageIndex 0 also counts as the first page.
        return ready() && chapterIndex <= 0 && pageIndex == 0;
    }

    public final boolean isLastPage() {
        return ready() && chapterIndex == chapters.size() - 1 && pageIndex >= pageStarts.size() - 1;
    }
}
