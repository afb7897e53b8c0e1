/*
 * Fetches one chapter of content type "1" through FileBytesPresenter unless ChapterCache already
 * holds it. Responses go to a ChapterDownloadHandler bound to this task. start may run more than
 * once, as ChapterRetryListener does, and release cancels the pending request.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.ChapterInfo2Presenter;
import com.obletec.bplusc.presenter.FileBytesPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

final class ChapterDownloadTask {
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the task,
     * so responses are handled on that thread.
     */
    private Handler handler = new ChapterDownloadHandler(this);
    String contentType;
    String contentId;
    String chapterId;
    ChapterInfo2Presenter downloader;

    ChapterDownloadTask(String contentType, String contentID, String chapterID) {
        super();
        this.contentType = contentType;
        this.contentId = contentID;
        this.chapterId = chapterID;
        Logger.info("", "zxc DownloadBookChapter mContentType = " + this.contentType + " mContentId = " + this.contentId + " mChapterId = " + this.chapterId);
    }

    final void start() {

        // Other content types do nothing here, and so does a released task, whose contentType is
        // null.
        if (this.contentType != null && this.contentType.equalsIgnoreCase("1")) {
            boolean chapterExist = ChapterCache.isChapterCached(this.contentType, this.contentId, this.chapterId);
            if (chapterExist) {
                Logger.info("", "zxc DownloadBookChapter() cache is Exist!");
            } else {
                Logger.info("", "zxc DownloadBookChapter() cache start!");
                ErrorMessages.getCurrentActivity();
                this.downloader = new FileBytesPresenter(this.handler);
                Bundle params = new Bundle();
                // Only contentId and chapterId vary between requests; every other field is fixed,
                // and catalogID is left null.
                params.putString("fetchRemaining", "1");
                params.putString("catalogID", null);
                params.putString("contentId", this.contentId);
                params.putString("chapterId", this.chapterId);
                params.putInt("pageOrder", -2);
                params.putInt("offset", 0);
                params.putString("pageId", "-99");
                params.putString("blockId", "-1");
                this.downloader.sendRequest(params);
            }
        }
    }

    final void release() {
        // Clearing contentType makes any later start() return without sending a request.
        this.contentType = null;

        if (this.downloader != null) {
            this.downloader.cancel();
            this.downloader = null;
        }

    }
}
