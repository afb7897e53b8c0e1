/*
 * Confirms overwriting an existing bookmark. The click closes the dialog and then, if a chapter is
 * open, resends request 5 with the content id, the chapter id, the current offset and an overwrite
 * flag of 1. With no current chapter only the dialog closes.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 确认覆盖书架上的书签：以覆盖方式重新提交当前位置
 */
final class OverwriteBookmarkListener implements View.OnClickListener {

    final BookReader reader;

    final ReaderDialog dialog;

    OverwriteBookmarkListener(BookReader reader, ReaderDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (reader.currentChapter != null) {
            // isResponse 1: the server overwrites the bookmark it already holds
            reader.dispatchPresenterRequest(5, reader.contentId, reader.currentChapter.getChapterId(),
                    reader.getCurrentOffset(), 1);
        }
    }
}
