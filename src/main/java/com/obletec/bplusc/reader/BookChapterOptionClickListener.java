/*
 * Click handler for the chapter list's key popup options, chosen by the view tag parsed as an int:
 * 0 reloads the page, 46 swaps day and night theme, any other tag does nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;

final class BookChapterOptionClickListener implements View.OnClickListener {
    final BookChapterList bookChapterList;

    BookChapterOptionClickListener(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public void onClick(View v) {
        // A missing tag or one that is not an integer string throws here.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                this.bookChapterList.keyPopup.dismiss();
                // lastPage is saved first so a later cancel can return the list to this page.
                this.bookChapterList.lastPage = this.bookChapterList.currentPage;
                // While a refresh is running it is stopped and only the loading view is shown,
                // with no new reload.
                if (this.bookChapterList.refreshing) {
                    this.bookChapterList.stopRefresh();
                    this.bookChapterList.showLoading();
                    return;
                }
                this.bookChapterList.reloadCurrentPage();
                return;
            case 46:
                this.bookChapterList.keyPopup.dismiss();
                // Option 46 switches the night-theme flag and the overlay, then redraws the chapter
                // list.
                if (AppPrefs.isNightTheme()) {
                    ColorMaskOverlay.getInstance().applyMode();
                    AppPrefs.setNightTheme( false);
                } else {
                    ColorMaskOverlay.getInstance().applyDayMode();
                    AppPrefs.setNightTheme( true);
                }
                if (this.bookChapterList.chapterListLayout != null) {
                    this.bookChapterList.chapterListLayout.refresh();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
