/*
 * Receives ChapterLoader results or error codes, each tagged with the what value of its request.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * ChapterLoader的结果回调。what：0 首次加载，5 最新章节，7 加载了更多章节
 */
public interface ChapterListCallback {

    void onResult(ChapterListRsp response, int what);

    void onError(String errorCode, int what);
}
