/*
 * Turns a click on a chapter's checkbox into a download request. It reads the chapter by the
 * checkbox's position tag and fills a DownloadInfo from that chapter and from book-level fields
 * held on the shared ChapterListLayoutCommon. It records or clears the position in
 * layout.checkedItems, then hands the request to layout.downloadListener as an add or a removal,
 * depending on the new checked state.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.DownloadInfo;
import com.obletec.bplusc.httpservice.download.DownloadMode;

/**
 * Checkbox listener for chapter selection.
 * Builds a DownloadInfo for the toggled chapter and adds it to or
 * removes it from the download listener.
 */
final class ChapterCheckBoxListener implements View.OnClickListener {

    ChapterCheckBoxListener(ChapterListLayoutCommon layout) {
        this.layout = layout;
    }

    private final ChapterListLayoutCommon layout;

    @Override
    public final void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        // The tag must be an Integer index into layout.chapters; any other tag or an out-of-range
        // index throws here.
        int position = (Integer) ((CheckBox) v).getTag();
        ChapterListRsp_ChapterInfo info = layout.chapters.get(position);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.coverUrl = info.getChapterUrl();
        downloadInfo.advanceStage();
        downloadInfo.clearPaused();
        downloadInfo.setFileName(layout.bookFileName);
        downloadInfo.setMd5(layout.bookMd5);
        downloadInfo.contentId = info.getId();
        downloadInfo.setPath(info.getName());
        downloadInfo.setToken(layout.bookToken);

        // checkedItems keeps only the positions that are checked, so unchecking deletes the entry
        // rather than storing false.
        if (checked) {
            layout.checkedItems.put(position, checked);
        } else {
            layout.checkedItems.delete(position);
        }

        // The page count is also stored on the shared layout as text, so it stays visible to other
        // code using the layout after this click.
        layout.pageCount = String.valueOf(info.getPageCount());
        // An empty or "null" page-count text falls back to a checksum of "1"; otherwise the page
        // count text itself is used, for example 12 becomes "12".
        if (layout.pageCount == null || "".equals(layout.pageCount)
                || "null".equalsIgnoreCase(layout.pageCount)) {
            downloadInfo.setChecksum("1");
        } else {
            downloadInfo.setChecksum(layout.pageCount);
        }
        downloadInfo.setTitle(layout.bookTitle);
        downloadInfo.setUrl(layout.bookUrl);
        downloadInfo.setChapterId("");
        downloadInfo.setProgress(DownloadMode.DEFAULT);
        // The same freshly built DownloadInfo is sent in both cases, so the listener must match
        // removals by its contents rather than by object identity.
        if (checked) {
            layout.downloadListener.onDownloadAdded(downloadInfo);
        } else {
            layout.downloadListener.onDownloadRemoved(downloadInfo);
        }
    }

}
