/*
 * Turns a chapter checkbox click into a download selection change. It reads the row position from
 * the checkbox tag and builds a DownloadInfo from that chapter and the reader's book fields. It
 * then records or removes the position in checkedItems and reports the DownloadInfo through the
 * reader's selectCallback, as added or removed.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.httpservice.download.DownloadMode;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

final class ChapterCheckListener implements View.OnClickListener {
    
    final ChapterListLayoutForComicReader reader;
    
    ChapterCheckListener(final ChapterListLayoutForComicReader chapterListLayoutForReader) {
        
        this.reader = chapterListLayoutForReader;
    }
    
    @Override
    public void onClick(View view) {
        
        boolean isChecked = ((CheckBox) view).isChecked();
        // The tag must hold the Integer row position; a missing tag or a tag of another type
        // throws here.
        int pos = ((Integer) ((CheckBox) view).getTag()).intValue();
        ChapterListRsp_ChapterInfo chapterInfo = reader.chapters.get(pos);
        DownloadInfo downloadInfo = new DownloadInfo();
        
        downloadInfo.coverUrl = chapterInfo.getChapterUrl();
        downloadInfo.stage = 1;
        downloadInfo.paused = false;
        downloadInfo.fileName = reader.fileName;
        downloadInfo.md5 = reader.md5Value;
        downloadInfo.contentId = chapterInfo.getName();
        // Chapter data is spread across fields: the chapter URL goes into coverUrl, the chapter
        // name into contentId and the chapter id into path.
        downloadInfo.path = chapterInfo.getId();
        downloadInfo.token = reader.token;
        if (isChecked) {
            reader.checkedItems.put(pos, isChecked);
        } else {
            reader.checkedItems.delete(pos);
        }
        reader.pageCountText = String.valueOf(chapterInfo.getPageCount());
        // A page count that renders as the text "null" falls back to a checksum of "1"; otherwise
        // the page count text itself becomes the checksum.
        if (reader.pageCountText == null || "".equals(reader.pageCountText)
                || "null".equalsIgnoreCase(reader.pageCountText)) {
            downloadInfo.checksum = "1";
        } else {
            downloadInfo.checksum = reader.pageCountText;
        }
        downloadInfo.title = reader.bookTitle;
        downloadInfo.url = reader.bookUrl;
        downloadInfo.chapterId = "";
        downloadInfo.progress = DownloadMode.DEFAULT;
        if (isChecked) {
            reader.selectCallback.onDownloadAdded(downloadInfo);
        } else {
            reader.selectCallback.onDownloadRemoved(downloadInfo);
        }
    }
}
