/*
 * Passes ChapterListCallback results on to view.handleResponse, always with request type 67. A
 * result goes through with code "0", and an error passes its code with null data.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.chapter.ChapterListCallback;

/**
 * 本地书籍目录的加载结果，交给章节列表按章节列表请求（67）处理
 */
final class OfflineChapterListCallback implements ChapterListCallback {

    final ChapterListViewBook view;

    OfflineChapterListCallback(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onResult(ChapterListRsp response, int what) {
        // The incoming what is ignored, so every result is treated as a chapter-list response.
        view.handleResponse("0", 67, response);
    }

    @Override
    public void onError(String errorCode, int what) {
        view.handleResponse(errorCode, 67, null);
    }
}
