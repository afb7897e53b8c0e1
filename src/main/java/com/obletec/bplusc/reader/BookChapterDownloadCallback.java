/*
 * Download-queue listener for the chapter list: adding or removing a chapter updates the list's
 * selection model, the select-all state and label, the download button colour and the chapter's
 * checked flag, and clearing the queue empties the selection. The label turns to cancel-all once
 * the selection size equals either the row count or selectableCount, and a selectableCount of zero
 * forces it back to select-all.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

final class BookChapterDownloadCallback implements DownloadQueueListener {
    final BookChapterList bookChapterList;

    BookChapterDownloadCallback(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void onDownloadAdded(DownloadInfo download) {
        // The selection changes before updateSelectAllState and the size checks, so both see the
        // new count.
        this.bookChapterList.downloadSelection.addModel(download);
        this.bookChapterList.updateSelectAllState();
        // Adding leaves at least one selected item, so the button takes the theme click colour.
        this.bookChapterList.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
        if (this.bookChapterList.chapterListLayout != null) {
            // For example, with 100 rows and selectableCount 3, the third added chapter already
            // switches the label to cancel-all.
            if (this.bookChapterList.downloadSelection.getModels().size() == this.bookChapterList.chapterListLayout.getCount() || this.bookChapterList.downloadSelection.getModels().size() == this.bookChapterList.selectableCount) {
                this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_cacel_all);
            }
            if (this.bookChapterList.selectableCount == 0) {
                this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
        }
        BookChapterList.setChapterSelected(this.bookChapterList, download.contentId, true);
    }

    public final void onDownloadRemoved(DownloadInfo download) {
        this.bookChapterList.downloadSelection.removeModel(download);
        this.bookChapterList.updateSelectAllState();
        if (this.bookChapterList.chapterListLayout != null) {
            // Unlike adding, a size below both limits here sets the label back to select-all.
            if (this.bookChapterList.downloadSelection.getModels().size() == this.bookChapterList.chapterListLayout.getCount() || this.bookChapterList.downloadSelection.getModels().size() == this.bookChapterList.selectableCount) {
                Logger.debug("tag", "cancel all  2");
                this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_cacel_all);
            } else {
                this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
            if (this.bookChapterList.selectableCount == 0) {
                this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
            }
        }
        // An empty selection greys the download button; otherwise it keeps the theme click colour.
        if (this.bookChapterList.downloadSelection.getModels().size() == 0) {
            this.bookChapterList.downloadButton.setTextColor(Color.GRAY);
        } else {
            this.bookChapterList.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
        }
        BookChapterList.setChapterSelected(this.bookChapterList, download.contentId, false);
    }

    public final void onQueueCleared() {
        // A null selection model leaves the label and button unchanged.
        if (this.bookChapterList.downloadSelection != null) {
            this.bookChapterList.downloadSelection.clear();
            this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
            this.bookChapterList.downloadButton.setTextColor(Color.GRAY);
        }
    }
}
