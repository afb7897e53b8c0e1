/*
 * Cancels the view's running chapter task and clears the field; when there is no task, it does
 * nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/**
 * 章节列表加载中按返回键取消：停止目录加载
 */
final class LoadingCancelListener implements Cancellable {

    final ChapterListViewBook view;

    LoadingCancelListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void cancel() {
        if (view.mChapterTask != null) {
            view.mChapterTask.cancel();
            view.mChapterTask = null;
        }
    }
}
