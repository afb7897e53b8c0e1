/*
 * Gates touches that would begin a page flip or a bookmark pull, judged from the reader's current
 * UI state. canFlip only reads fields of the reader and changes nothing. It returns false when an
 * overlay, an animation or a missing chapter should block the gesture. Any view other than the
 * page widget and the bookmark view falls through with the default of true.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.neusoft.reader.ui.pageflip.PageFlipHandler;

final class PageFlipTouchFilter implements PageFlipHandler {
    final BookReader reader;

    PageFlipTouchFilter(BookReader reader) {
        this.reader = reader;
    }

    /**
     * Decides whether a touch may start a flip. The page widget is blocked by a running bookmark
     * animation, enabled animation, a shown tools bar, no chapter shown, or a shown content
     * helper or chapter menu. Views other than these two are always allowed.
     */
    @Override
    public boolean canFlip(View view) {
        // Starts as allowed, and each blocking condition below switches it off.
        boolean allowed = true;
        // Page widget checks run in this order: bookmark animation, animation flag, tools bar,
        // chapter, content helper, chapter menu.
        if (view == reader.pageFlipWidget) {
            if (reader.bookmarkView == null || !reader.bookmarkView.isAnimating()) {
                if (!reader.animationEnabled) {
                    if (reader.toolsBar == null || !reader.toolsBar.isShown()) {
                        // With no chapter loaded, there is nothing to flip to, so the touch is
                        // refused.
                        if (reader.currentChapter != null) {
                            if (reader.contentHelper != null && reader.contentHelper.isShown()) {
                                allowed = false;
                            } else {
                                if (reader.chapterMenu != null && reader.chapterMenu.isShown()) {
                                    allowed = false;
                                }
                            }
                        } else {
                            allowed = false;
                        }
                    } else {
                        allowed = false;
                    }
                } else {
                    allowed = false;
                }
            } else {
                allowed = false;
            }
        } else if (view == reader.bookmarkView) {
            // Here the tools bar is tested with getVisibility rather than isShown, so only its own
            // visibility counts and not that of its parents.
            if (reader.toolsBar != null && reader.toolsBar.getVisibility() == View.VISIBLE) {
                allowed = false;
            } else if (reader.pageFlipWidget != null && !reader.pageFlipWidget.isIdle()) {
                allowed = false;
            } else if (reader.animationEnabled) {
                allowed = false;
            } else {
                // The remaining checks for the bookmark view mirror those for the page widget.
                if (reader.currentChapter != null) {
                    if (reader.contentHelper != null && reader.contentHelper.isShown()) {
                        allowed = false;
                    } else {
                        if (reader.chapterMenu != null && reader.chapterMenu.isShown()) {
                            allowed = false;
                        }
                    }
                } else {
                    allowed = false;
                }
            }
        }
        return allowed;
    }
}
