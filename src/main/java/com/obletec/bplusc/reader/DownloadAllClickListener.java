/*
 * Toggles queuing of every chapter from the select-all/cancel-all control. The label text decides
 * the direction. When it reads select-all, every unlocked chapter kept by filterDownloadedChapters
 * in each volume is wrapped in a DownloadInfo and queued through chapterSelectCallback, rows are
 * checked, and the label becomes cancel-all. Otherwise the queue is cleared through
 * onQueueCleared, all rows are unchecked and the label returns to select-all. An empty chapter
 * list ends the click, and a zero total count shows a toast instead.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.download.DownloadMode;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

// response chapter download all
final class DownloadAllClickListener implements View.OnClickListener {
    final ChapterListView listView;
    DownloadAllClickListener(ChapterListView chapterListView) {
        listView = chapterListView;
    	}
    
    //下载全部章节
    @Override
    public final void onClick(View view) {
        // A layout with no chapters ends the click with nothing shown; a null layout does not stop
        // the click here.
        if (listView.chapterListLayout != null && listView.chapterListLayout.chapters.size() == 0) {
            return;
        }

        // A zero total count shows the preset_book_full_downloaded toast and stops.
        if (listView.totalChapterCount == 0) {
            ToastUtil.showToastResource(
                    listView.context, R.string.preset_book_full_downloaded,
                    Toast.LENGTH_SHORT);
            return;
        }

        // The displayed label is the only record of the toggle's direction, so any code that sets
        // this label also decides what the next click does.
        if (listView.downloadTotalText.getText().toString().equals(listView.context
                .getString(R.string.chapterlist_download_select_all))) {
            if (listView.chapterListRsp != null) {
                ArrayList volumns = listView.chapterListRsp
                        .getVolumes();
                if (volumns != null) {
                    int size = volumns.size();
                    for (int i = 0; i < size; i++) {
                        // Only content types "2" and "6" queue chapters. For other types nothing
                        // is queued, yet the rows are still checked below.
                        if (listView.contentType.equals("2")
                                || listView.contentType.equalsIgnoreCase("6")) {
                            // volumeChapters is a shared field on the list view, replaced for each
                            // volume by the chapters that filterDownloadedChapters returns.
                            listView.volumeChapters = ((ChapterListRsp_VolumnInfo) volumns.get(i)).getChapters();
                            listView.volumeChapters = listView
                                    .filterDownloadedChapters(listView.volumeChapters);

                            for (int j = 0; j < listView.volumeChapters
                                    .size(); j++) {
                                ChapterListRsp_ChapterInfo tempChapterInfo = (ChapterListRsp_ChapterInfo) listView.volumeChapters.get(j);
                                boolean isChapterLocked = tempChapterInfo.isLocked();
                                if (!isChapterLocked) {
                                    DownloadInfo info = new DownloadInfo();
                                    info.coverUrl = tempChapterInfo.getChapterUrl();
                                    info.stage = 1;
                                    info.paused = false;
                                    // fileName comes from the hosting Activity's AUTHORNAME extra,
                                    // so the context must be an Activity, while md5 takes
                                    // authorName.
                                    info.fileName = ((Activity) listView.context)
                                            .getIntent().getStringExtra(
                                                    "AUTHORNAME");
                                    info.md5 = listView.authorName;
                                    info.contentId = tempChapterInfo.getId();
                                    // The checksum carries the page count as text; for example, 12
                                    // pages gives "12".
                                    String tempStr = String
                                            .valueOf(tempChapterInfo.getPageCount());
                                    if (tempStr == null
                                            || "".equals(tempStr)
                                            || "null".equalsIgnoreCase(tempStr)) {
                                        tempStr = "1";
                                    }
                                    info.checksum = tempStr;
                                    info.title = listView.contentId;
                                    info.url = listView.contentName;
                                    info.path = tempChapterInfo.getName();
                                    info.author = "";
                                    info.chapterId = "";
                                    info.progress = DownloadMode.DEFAULT;
                                    // Chapters are queued one at a time through
                                    // chapterSelectCallback.
                                    listView.chapterSelectCallback
                                            .onDownloadAdded(info);
                                }

                            }

                        }
                    }

                }
                // Rows are checked only when a response exists, while the label and color below
                // change either way.
                ChapterListView.checkAllChapters(listView, true);
            }
            listView.downloadTotalText.setText(R.string.chapterlist_download_cacel_all);

            listView.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.booklist_title_click_color));
        } else {
            // The queue is cleared in one callback, not by removing chapters one by one.
            listView.chapterSelectCallback.onQueueCleared();
            ChapterListView.checkAllChapters(listView, false);
            listView.downloadTotalText.setText(R.string.chapterlist_download_select_all);
            listView.downloadButton.setTextColor(Color.GRAY);
        }
    }

};
