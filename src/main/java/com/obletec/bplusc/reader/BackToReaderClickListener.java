/*
 * Handles the back button of the chapter list. When the view's context implements BookNoteOwner,
 * it tells that host to return to the reading page.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 章节列表界面的返回按钮：回到阅读页面
 */
final class BackToReaderClickListener implements View.OnClickListener {

    final ChapterListViewBook view;

    BackToReaderClickListener(ChapterListViewBook view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mContext instanceof BookNoteOwner) {
            ((BookNoteOwner) view.mContext).onChapterListBack();
        }
    }
}
