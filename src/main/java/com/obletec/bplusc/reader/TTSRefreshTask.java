/*
 * Redraws PaperTTSMoreView with its currentState as read when the task runs, not when it is
 * posted.
 */
package com.obletec.bplusc.reader;

class TTSRefreshTask implements Runnable {
    final PaperTTSMoreView view;

    TTSRefreshTask(final PaperTTSMoreView mRet) {
        this.view = mRet;
    }

    @Override
    public void run() {
        view.refresh(view.currentState);
    }
}
