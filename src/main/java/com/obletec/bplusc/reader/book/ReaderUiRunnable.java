/*
 * Refreshes the reader's tools bar when run, and does nothing while reader.toolsBar is still null.
 */
package com.obletec.bplusc.reader.book;

/**
 * 工具条状态改变后在界面线程刷新工具条
 */
final class ReaderUiRunnable implements Runnable {

    final ReaderEventListener listener;

    ReaderUiRunnable(ReaderEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.reader.toolsBar != null) {
            listener.reader.toolsBar.refresh();
        }
    }
}
