/*
 * Handles the progress panel's callbacks for the local book reader and turns them into navigation
 * on the held reader. Seek-bar moves jump by progress in a fully parsed book, or by chapter in a
 * partially parsed one. Before the first seek the current position is saved, so the reset button
 * can return to it. Other buttons move between chapters, restore that position, change the font
 * size, or show the page widget and reskin the back button. onAction stores each action in
 * pendingProgressAction before acting on it.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.book.ReaderToolsCallback;
import com.evnoto.client.R;

/**
 * Handles the reader tool panel callbacks for the local book reader.
 * 
 */
final class SeekBarListener implements ReaderToolsCallback {

    final LocalBookReader reader;

    SeekBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(int newPage) {
        if (!reader.isPartialParsed) {
            // The position is saved only when the previous progress action was not the seek bar,
            // so a run of drags keeps the spot from before the first one; for example a chapter
            // start of 1000 and a page start of 250 saves 1250.
            if (ReaderAction.SEEKBAR != reader.lastProgressAction && reader.currentPage != null) {
                reader.savedPosition = reader.currentPage.tocEntry.start + reader.currentPage.getStartPos();
            }
            reader.pendingProgressAction = ReaderAction.SEEKBAR;
            reader.seekToProgress(newPage);
        } else {
            // In a partially parsed book newPage is taken as a chapter index, and neither the
            // saved position nor the pending action is set.
            reader.seekToChapter(newPage);
        }

        if (reader.toolsBar != null) {
            reader.toolsBar.refresh();
        }
    }

    @Override
    public final void onRefresh() {
        if (reader.toolsBar != null) {
            reader.toolsBar.refresh();
        }
    }

    @Override
    public final void onAction(ReaderAction action) {
        // The action is recorded before the switch, so it stays set even for a reset that restores
        // nothing or an early return.
        reader.pendingProgressAction = action;
        switch (action) {
            case PREBUTTON:
                reader.loadPreviousChapter();
                if (reader.toolsBar != null) {
                    reader.toolsBar.refresh();
                }
                break;
            case NEXTBUTTON:
                reader.loadNextChapter();
                if (reader.toolsBar != null) {
                    reader.toolsBar.refresh();
                }
                break;
            case RESETBUTTON:
                // A reset restores the saved position only directly after a seek-bar move;
                // otherwise it does nothing.
                if (ReaderAction.SEEKBAR == reader.lastProgressAction) {
                    reader.restorePosition(reader.savedPosition);
                }
                break;
            case INCREASEBUTTON:
            case DECREASEBUTTON:
                // Font size changes then share the day-mode path below.
                reader.changeFontSize(action);
                // Falls through to apply the skin.
            case DAYMODEBUTTON:
                // This returns rather than breaks, so nothing follows for a missing or already shown
                // page widget.
                if (reader.pageFlipWidget == null || reader.pageFlipWidget.isShown()) {
                    return;
                }

                // The page widget is shown; a non-night theme gets the night back button and a
                // night theme the day back button.
                if (!AppPrefs.isNightTheme()) {
                    reader.pageFlipWidget.setVisibility(android.view.View.VISIBLE);
                    reader.chapterList.backButton.setBackgroundResource(R.drawable.back_to_reader_night);
                } else {
                    reader.pageFlipWidget.setVisibility(android.view.View.VISIBLE);
                    reader.chapterList.backButton.setBackgroundResource(R.drawable.back_to_reader_day);
                }
                break;
        }
    }
}
