/*
 * Holds one reader page: its place in the book (TOC entry, page and chapter indexes, offsets), its
 * render and visibility flags, and an optional core page. The core page does character counting,
 * image lookup, touch handling and the blank and media checks, and methods that consult it return
 * false or 0 while it is null. pageType drives the kind checks. reset releases the core page,
 * layout and handler, so the page must be rendered again. clone gives a shallow copy with its own
 * TocEntry.
 */
package com.obletec.bplusc.reader.page;

import android.view.MotionEvent;

import com.obletec.bplusc.reader.book.ContentInteractiveHandler;
import com.obletec.bplusc.reader.book.PageLocation;
import com.obletec.bplusc.reader.parser.model.TocEntry;
import com.neusoft.reader.core.LayoutContent;
import com.neusoft.reader.core.PageType;

public class Page implements Cloneable {
    public TocEntry tocEntry;
    public int pageIndex;
    public int pageCount;
    public int chapterIndex;
    public int chapterCount;
    public int lineCount;
    public int width;
    public int height;
    /**
     * Consulted only by toDisplayOffset, and only when it is a LayoutContent; reset clears it.
     */
    public Object layout;
    /** Where the page starts and ends in its layout's data. */
    public int paragraphIndex;
    public int columnIndex;
    /** Where the page starts and ends in the chapter. */
    public int startOffset;
    public int endOffset;
    /**
     * Passed to the core page only when setInteractionHandler runs, so a core page set later
     * through setPageContent does not receive it.
     */
    protected ContentInteractiveHandler interactiveHandler;
    private String chapterId;
    private String pageTitle;
    private int startPos;
    private int endPos;
    private String summary;
    private int pageLevel;
    private boolean selected;
    private boolean highlighted;
    private com.neusoft.reader.core.Page pageContent;
    private PageLocation readingPosition;
    private String anchor = "";
    /**
     * Starts true; markRendered clears it and reset sets it again.
     */
    private boolean needsRender = true;
    private boolean visible = false;
    private boolean touchable = true;
    private boolean clickable = true;
    private boolean imagePage = false;
    private boolean ended = false;
    private boolean preloaded = false;
    // 0 = text page, 1 = image page, 2 = special page
    protected int pageType = 0;

    @Override
    public Object clone() {
        return copyPage();
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public final void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final String getChapterId() {
        return this.chapterId;
    }

    public final int getStartPos() {
        return this.startPos;
    }

    public final int getEndPos() {
        return this.endPos;
    }

    public final int getPageLevel() {
        return this.pageLevel;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final boolean hasImage(String imageName) {
        if (this.pageContent == null) {
            return false;
        }
        return this.pageContent.hasImage(imageName);
    }

    public final void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public final String getPageTitle() {
        return this.pageTitle;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares pageContent, layout,
     * readingPosition and the handler with the original, and reset on either page clears the
     * shared core page. Only tocEntry is replaced, by tocEntry.copy().
     */
    private Page copyPage() {
        Page page = null;
        // Page implements Cloneable, so super.clone does not throw here and the catch only
        // satisfies the checked exception.
        try {
            page = (Page) super.clone();
            if (this.tocEntry != null) {
                page.tocEntry = this.tocEntry.copy();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * After this, hasImage, getCharacterCount and dispatchTouch return false or 0 until a new core
     * page is set.
     */
    public void reset() {
        this.needsRender = true;
        if (this.pageContent != null) {
            this.pageContent.clear();
            this.pageContent = null;
        }
        this.layout = null;
        this.interactiveHandler = null;
    }

    public final void setPageContent(com.neusoft.reader.core.Page page) {
        this.pageContent = page;
    }

    public final com.neusoft.reader.core.Page getPageContent() {
        return this.pageContent;
    }

    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public final String getAnchor() {
        return this.anchor;
    }

    public final void markRendered() {
        this.needsRender = false;
    }

    public final boolean isNeedsRender() {
        return this.needsRender;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the TOC title when it is non-empty, otherwise the TOC index as text, such as "3". It
     * returns an empty string when there is no TOC entry.
     */
    public final String getPreview() {
        String empty = "";
        if (this.tocEntry != null) {
            return (this.tocEntry.title == null || this.tocEntry.title.length() <= 0) ? empty + this.tocEntry.index : this.tocEntry.title;
        }
        return empty;
    }

    public final int getCharacterCount() {
        if (this.pageContent == null) {
            return 0;
        }
        return this.pageContent.getCharacterCount();
    }

    public final void setReadingPosition(PageLocation pageLocation) {
        this.readingPosition = pageLocation;
    }

    public final PageLocation getReadingPosition() {
        return this.readingPosition;
    }

    /**
     * Non-text pages always count as blank, and a text page with no core page never does.
     * Otherwise the page is blank when the core page is not a text page, or when its text holds
     * only ignored characters; for example, "... !" strips to "".
     */
    public final boolean isBlankPage() {
        if (isTextPage()) {
            if (this.pageContent != null) {
                // punctuation, spaces and control characters that do not count as content
                String ignoredChars = "[\u201c\uff08{\u3010\u2018\u300a\u3008\u300c\uff5b(\uff0c\u3002 \u3001\uff1b\uff1a\uff1f\uff01\uff09}\u3011\u2026\uff5e\u2014\u2019\u300b\u201d,.;:?!\uff0e)\u3009\uff5d\uff3d\u300d\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]";
                // trim removes only characters up to U+0020, so U+00A0 and U+3000 are left for the
                // regex.
                String trim = this.pageContent.getPageCharacterContent().trim();
                if (this.pageContent.isNoneTextPage()) {
                    return true;
                }
                return "".equals(trim.replaceAll(ignoredChars, ""));
            }
            return false;
        }
        return true;
    }

    /**
     * Non-text pages count as media; text pages ask the core page and return false when there is
     * none.
     */
    public final boolean isMediaContent() {
        if (!isTextPage()) {
            return true;
        }
        if (this.pageContent != null) {
            return this.pageContent.isMediaPage();
        }
        return false;
    }

    /**
     * Returns the offset unchanged unless layout is a LayoutContent, which transforms it.
     */
    public final int toDisplayOffset(int offset) {
        if (this.layout != null && (this.layout instanceof LayoutContent)) {
            offset = ((LayoutContent) this.layout).transformOffset(offset, true);
        }
        return offset;
    }

    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public final boolean isTouchable() {
        return this.touchable;
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final boolean isClickable() {
        return this.clickable;
    }

    public final void setImagePage(boolean imagePage) {
        this.imagePage = imagePage;
    }

    public final void setEnded(boolean ended) {
        this.ended = ended;
    }

    /**
     * True for a core page of type IMGPAGE or for pageType 2. An ImagePage (type 1) with no core
     * page returns false.
     */
    public final boolean isImageContent() {
        if (this.pageContent != null) {
            if (this.pageContent.getPageType() == PageType.IMGPAGE) {
                return true;
            }
        }
        return isSpecialPage();
    }

    public final boolean isNormalPage() {
        return this.pageType == 1;
    }

    public final boolean isSpecialPage() {
        return this.pageType == 2;
    }

    public final boolean isTextPage() {
        return this.pageType == 0;
    }

    /**
     * Only the core page handles touches; the touchable and clickable flags are not checked here.
     */
    public final boolean dispatchTouch(MotionEvent motionEvent) {
        if (this.pageContent != null) {
            return this.pageContent.onTouchEvent(motionEvent);
        }
        return false;
    }

    public final void setInteractionHandler(ContentInteractiveHandler contentInteractiveHandler) {
        this.interactiveHandler = contentInteractiveHandler;
        if (this.pageContent != null) {
            this.pageContent.setClientInteractive(this.interactiveHandler);
        }
    }
}
