/*
 * Keeps the chapter list's download queue and its controls in step as chapters are queued,
 * unqueued or all cleared. Each callback first changes listView.downloadQueue, then refreshes the
 * total count, the select-all/cancel-all label and the download button color. It ends by updating
 * the row's mark through setChapterDownloadState. The label compares the queue size with two
 * counts, the layout's chapter count and totalChapterCount, and a totalChapterCount of 0 always
 * forces select-all.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.evnoto.client.R;

//监听所有章节的下载(多选框)
final class ChapterDownloadListener implements DownloadQueueListener {
    final ChapterListView listView;
    ChapterDownloadListener(ChapterListView chapterListView) {
        listView = chapterListView;
    	}
    //将章节加入下载queue
    @Override
    public final void onDownloadAdded(DownloadInfo info) {
        // The model goes in before updateTotalCount so that the refreshed count already includes
        // it.
        listView.downloadQueue.addModel(info);
        listView.updateTotalCount();

        // After an add the queue holds at least one item, so the button always takes the active
        // theme color here.
        listView.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
        // Without contentType and chapterListLayout the label is left as it is, and only the
        // count, color and row mark change.
        if (listView.contentType != null && listView.chapterListLayout != null) {
            if (listView.downloadQueue.getModels().size() == listView.chapterListLayout
                    .getChapterCount()
                    || listView.downloadQueue.getModels().size() == listView.totalChapterCount) {
                listView.downloadTotalText.setText(R.string.chapterlist_download_cacel_all);
            }
            // Overrides a cancel-all set just above, for example when the layout's chapter count
            // happened to match.
            if (listView.totalChapterCount == 0) {
                listView.downloadTotalText.setText(R.string.chapterlist_download_select_all);
            }
        }
        // Marks the row whose id equals info.contentId as queued, after the queue and label are
        // already up to date.
        listView.setChapterDownloadState(info.contentId, true);
    }

    @Override
    //章节从下载queue总删除
    public final void onDownloadRemoved(DownloadInfo info) {
        listView.downloadQueue.removeModel(info);
        listView.updateTotalCount();
        if (listView.chapterListLayout != null) {
            // Example: with 20 chapters and 20 queued, removing one leaves 19, which matches
            // neither count, so the label goes back to select-all.
            if (listView.downloadQueue.getModels().size() != listView.chapterListLayout
                    .getChapterCount()
                    && listView.downloadQueue.getModels().size() != listView.totalChapterCount) {
                listView.downloadTotalText.setText(R.string.chapterlist_download_select_all);
            } else {
                Logger.debug("tag", "cancel all  2");
                listView.downloadTotalText.setText(R.string.chapterlist_download_cacel_all);
            }
            if (listView.totalChapterCount == 0) {
                listView.downloadTotalText.setText(R.string.chapterlist_download_select_all);
            }
        }

        // An empty queue greys the button, and any remaining item keeps the active theme color.
        if (listView.downloadQueue.getModels().size() == 0) {
            listView.downloadButton.setTextColor(Color.GRAY);
        }
        else {
            listView.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
        }
        listView.setChapterDownloadState(info.contentId, false);
    }

    @Override
    public final void onQueueCleared() {
        // Only the queue, label and button are reset here; setChapterDownloadState is not called
        // for any row.
        listView.downloadQueue.clear();
        listView.downloadTotalText.setText(R.string.chapterlist_download_select_all);
        listView.downloadButton.setTextColor(Color.GRAY);
    }
}
