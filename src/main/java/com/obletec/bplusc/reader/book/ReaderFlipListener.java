/*
 * Connects the page flip widget's callbacks to the reader's page navigation. A flip request moves
 * the reader's page and records the direction in currentPageIndex. The state-change or
 * page-changed callback then finishes the flip and resets that direction to NONE, so each flip is
 * finished once. A drag in direction 1 or 2 toggles the night theme and redraws the pages. Every
 * callback bails out while the reader is clearing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.LoginModel;
import com.neusoft.reader.ui.pageflip.PageBitmapCache;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipListener;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;

final class ReaderFlipListener implements PageFlipListener {
    final BookReader reader;

    ReaderFlipListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFlipStateChanged(int pageIndex, boolean flipped) {
        // NONE means no flip is pending, so a repeated or stray callback does nothing.
        if (reader.isClearing || reader.currentPageIndex == PageFlipDirection.NONE) {
            return;
        }
        // Reset first, so that later calls for the same flip take the early return above.
        reader.currentPageIndex = PageFlipDirection.NONE;
        if (reader.pageFlipWidget != null) {
            PageFlipWidget.prepareStatic();
        }
        // When flipped is true, the page move made in onPageFlipRequested is reversed: NEXT calls
        // goToPreviousPage and PREVIOUS calls goToNextPage, after any prefetched page is dropped.
        if (flipped) {
            if (reader.annotationRefresher != null) {
                reader.annotationRefresher.clearPrefetchedPage();
            }
            switch (pageIndex) {
                case PageFlipDirection.NEXT:
                    reader.goToPreviousPage();
                    break;
                case PageFlipDirection.PREVIOUS:
                    reader.goToNextPage();
                    break;
                default:
                    break;
            }
        } else {
            // Otherwise the cached page bitmaps are remapped toward the direction of travel, with
            // true for NEXT. The battery monitor restarts with false here and with true in
            // onPageChanged.
            PageBitmapCache.getInstance().remapKeys(pageIndex == PageFlipDirection.NEXT);
            reader.startBatteryMonitorDelayed(false);
        }
        // The bookmark state of the page is refreshed only while the login session is valid.
        if (LoginModel.isSessionValid()) {
            reader.updatePageBookmarkState();
        }
        // If the reader is finishing, it resumes after TTS once the flip settles.
        if (reader.finishing) {
            reader.resumeAfterTts();
        }
    }

    @Override
    public boolean onPageFlipRequested(int pageIndex) {
        boolean allowed = true;
        // Without a current page, or while clearing, the flip is refused and no state changes.
        if (reader.currentPage == null || reader.isClearing) {
            allowed = false;
        } else {
            // menuVisible is cleared before the page move, so the check below sees only a value
            // set during goToNextPage or goToPreviousPage.
            reader.menuVisible = false;
            switch (pageIndex) {
                case PageFlipDirection.NEXT:
                    reader.pendingPageTurn = true;
                    reader.currentPageIndex = PageFlipDirection.NEXT;
                    reader.goToNextPage();
                    break;
                case PageFlipDirection.PREVIOUS:
                    reader.pendingPageTurn = true;
                    reader.currentPageIndex = PageFlipDirection.PREVIOUS;
                    reader.goToPreviousPage();
                    break;
                // CURRENT sets no direction, so prepareFlipPage then receives NONE.
                case PageFlipDirection.CURRENT:
                    reader.currentPageIndex = PageFlipDirection.NONE;
                    break;
                default:
                    break;
            }
            // The turn is rolled back and refused if the move made the menu visible while a
            // direction is set, or if a wait dialog is showing. For example, a NEXT request whose
            // goToNextPage sets menuVisible ends with pendingPageTurn false, the direction at NONE
            // and a return of false.
            if ((reader.menuVisible && reader.currentPageIndex != PageFlipDirection.NONE)
                    || (reader.waitDialog != null && reader.waitDialog.isShowing())) {
                reader.pendingPageTurn = false;
                reader.currentPageIndex = PageFlipDirection.NONE;
                allowed = false;
            } else {
                // Only an accepted request prepares the flip page for the recorded direction.
                reader.prepareFlipPage(reader.currentPageIndex);
            }
        }
        return allowed;
    }

    @Override
    public void onPageDragged(int pageIndex, int direction) {
        if (reader.currentPage == null || reader.isClearing) {
            return;
        }
        // Only drag directions 1 and 2 act; any other value leaves all state alone.
        if (direction == 2 || direction == 1) {
            switch (pageIndex) {
                case PageFlipDirection.NEXT:
                    reader.currentPageIndex = PageFlipDirection.NEXT;
                    break;
                case PageFlipDirection.PREVIOUS:
                    reader.currentPageIndex = PageFlipDirection.PREVIOUS;
                    break;
                case PageFlipDirection.CURRENT:
                    reader.currentPageIndex = PageFlipDirection.NONE;
                    break;
                default:
                    break;
            }
            // Reads the current theme once, then applies and saves its opposite, so each
            // qualifying drag toggles night mode.
            boolean nightTheme = AppPrefs.isNightTheme();
            reader.applyDisplayMode(!nightTheme);
            BookReader.saveNightMode(!nightTheme);
            if (reader.annotationRefresher != null) {
                // In night theme the content view gets theme 5, otherwise the reader's baseLevel.
                // Reverse color on the annotation refresher follows the same theme.
                reader.contentView.setTheme(AppPrefs.isNightTheme() ? 5 : reader.baseLevel);
                if (AppPrefs.isNightTheme()) {
                    reader.annotationRefresher.enableReverseColor();
                } else {
                    reader.annotationRefresher.disableReverseColor();
                }
                // The cached bitmaps were drawn in the old theme, so they are invalidated, and the
                // current page is prepared again.
                if (PageBitmapCache.getInstance() != null) {
                    PageBitmapCache.getInstance().invalidateBitmaps();
                }
                reader.prepareFlipPage(PageFlipDirection.CURRENT);
                reader.endShown = true;
            }
            // The page for the dragged direction is prepared whether or not the annotation
            // refresher exists.
            reader.prepareFlipPage(reader.currentPageIndex);
        }
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // Same guard as onFlipStateChanged: finish only a flip that is pending, and only when not
        // clearing.
        if (reader.isClearing || reader.currentPageIndex == PageFlipDirection.NONE) {
            return;
        }
        reader.currentPageIndex = PageFlipDirection.NONE;
        if (reader.pageFlipWidget != null) {
            PageFlipWidget.prepareStatic();
        }
        // The key remap is unconditional here, unlike the non-flipped branch of
        // onFlipStateChanged.
        PageBitmapCache.getInstance().remapKeys(pageIndex == PageFlipDirection.NEXT);
        reader.startBatteryMonitorDelayed(true);
        if (LoginModel.isSessionValid()) {
            reader.updatePageBookmarkState();
        }
        if (reader.finishing) {
            reader.resumeAfterTts();
        }
    }
}
