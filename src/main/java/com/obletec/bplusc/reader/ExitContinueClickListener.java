/*
 * Only finishes the hint. Unlike ExitClickListener, it leaves the reader behind it running.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 退出提示的“继续阅读”：关闭提示，回到阅读器
 */
final class ExitContinueClickListener implements View.OnClickListener {

    final ReaderExitHint hint;

    ExitContinueClickListener(ReaderExitHint hint) {
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        hint.finish();
    }
}
