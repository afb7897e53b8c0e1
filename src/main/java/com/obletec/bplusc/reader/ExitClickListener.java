/*
 * Closes the hint first, then closes the reader through BookReader's static instance.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;

/**
 * 退出提示的“退出”：关闭提示和阅读器
 */
final class ExitClickListener implements View.OnClickListener {

    final ReaderExitHint hint;

    ExitClickListener(ReaderExitHint hint) {
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        hint.finish();
        // When no reader instance exists, only the hint is closed.
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().closeReader();
        }
    }
}
