/*
 * Click handler for the chapter list's select-all label, which toggles by comparing the label text
 * with the select-all string. Selecting walks every volume of the loaded chapter response, builds
 * a DownloadInfo for each unlocked chapter, feeds it to the list's selectAllListener and then
 * marks all chapters selected; deselecting clears the queue and unmarks them. In both cases the
 * label switches to the opposite text.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.download.DownloadMode;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

final class BookChapterSelectAllListener implements View.OnClickListener {
    final BookChapterList bookChapterList;

    BookChapterSelectAllListener(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void onClick(View view) {
        // With nothing selectable only a toast is shown and the label stays as it is.
        if (this.bookChapterList.selectableCount == 0) {
            ToastUtil.showToast(BookChapterList.instance, BookChapterList.instance.getString(R.string.preset_book_full_downloaded));
        } else if (this.bookChapterList.selectAllText.getText().toString().equals(this.bookChapterList.getResources().getString(R.string.chapterlist_download_select_all))) {
            // Without a loaded response nothing is queued or marked, yet the label still changes
            // to cancel-all.
            if (this.bookChapterList.chapterListRsp != null) {
                ArrayList<ChapterListRsp_VolumnInfo> volumnList = this.bookChapterList.chapterListRsp.getVolumes();
                if (volumnList != null) {
                    int len = volumnList.size();
                    for (int i = 0; i < len; i++) {
                        ChapterListRsp_ChapterInfo cpi;
                        // Only content types 2 and 5 queue chapters; for other types the chapters
                        // are only marked selected.
                        if (this.bookChapterList.contentType.equals("2") || this.bookChapterList.contentType.equals("5")) {
                            this.bookChapterList.chapters = volumnList.get(i).getChapters();
                            // Each volume's chapters go through markDownloadedChapters first, and
                            // the returned list replaces the field before the loop reads it.
                            this.bookChapterList.chapters = BookChapterList.markDownloadedChapters(this.bookChapterList, this.bookChapterList.chapters);
                            for (int b = 0; b < this.bookChapterList.chapters.size(); b++) {
                                cpi = (ChapterListRsp_ChapterInfo) this.bookChapterList.chapters.get(b);
                                if (!cpi.isLocked()) {
                                    DownloadInfo dlInfo = new DownloadInfo();
                                    // As a check box adds it: coverUrl takes the chapter URL,
                                    // contentId the chapter id and path the chapter title.
                                    dlInfo.coverUrl = cpi.getChapterUrl();
                                    // The remaining fields carry book-level values: fileName the
                                    // author name, md5 the big logo URL, checksum the page count
                                    // text, title the book content id and url the book name, with
                                    // author and chapterId empty.
                                    dlInfo.stage = 1;
                                    dlInfo.paused = false;
                                    dlInfo.fileName = this.bookChapterList.authorName;
                                    dlInfo.md5 = this.bookChapterList.bigLogoUrl;
                                    dlInfo.contentId = cpi.getId();
                                    // pageCountText on the list is overwritten per chapter, so
                                    // after the loop it holds the last unlocked chapter's page
                                    // count.
                                    this.bookChapterList.pageCountText = String.valueOf(cpi.getPageCount());
                                    dlInfo.checksum = this.bookChapterList.pageCountText;
                                    dlInfo.title = this.bookChapterList.contentId;
                                    dlInfo.url = this.bookChapterList.bookName;
                                    dlInfo.path = cpi.getName();
                                    dlInfo.author = "";
                                    dlInfo.chapterId = "";
                                    dlInfo.progress = DownloadMode.DEFAULT;
                                    this.bookChapterList.selectAllListener.onDownloadAdded(dlInfo);
                                }
                            }
                        }
                    }
                }
                BookChapterList.setAllSelected(this.bookChapterList, true);
            }
            this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_cacel_all);
        } else {
            this.bookChapterList.selectAllListener.onQueueCleared();
            BookChapterList.setAllSelected(this.bookChapterList, false);
            this.bookChapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
        }
    }
}
