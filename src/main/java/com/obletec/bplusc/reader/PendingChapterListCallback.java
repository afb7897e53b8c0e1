/*
 * Callback for a chapter list request made during pull-to-refresh; both outcomes end the loading
 * state, and an error also cancels and forgets the pending task.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.chapter.ChapterListCallback;

/**
 * 下拉刷新时预先加载的目录：结果留在任务中，下一次刷新时交给章节列表；失败时结束刷新状态
 */
final class PendingChapterListCallback implements ChapterListCallback {

    final ChapterListViewBook view;

    PendingChapterListCallback(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onResult(ChapterListRsp response, int what) {
        if (view.mChapterListLayout != null) {
            // The response itself is not read here; -1 is passed as the ending state on both
            // paths.
            view.mChapterListLayout.setLoadingState(-1);
        }
    }

    @Override
    public void onError(String errorCode, int what) {
        // The task is cancelled and then cleared, so a later refresh finds no pending task to use.
        if (view.mPendingChapterTask != null) {
            view.mPendingChapterTask.cancel();
            view.mPendingChapterTask = null;
        }
        if (view.mChapterListLayout != null) {
            view.mChapterListLayout.setLoadingState(-1);
        }
    }
}
