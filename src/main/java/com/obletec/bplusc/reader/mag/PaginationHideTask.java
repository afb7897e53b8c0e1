/*
 * Runs on the Timer's thread and never touches the view directly; it posts message 0 to
 * PaginationHandler instead.
 */
package com.obletec.bplusc.reader.mag;

import java.util.TimerTask;

/**
 * Timer task that asks the pagination view's handler to hide the page number.
 */
final class PaginationHideTask extends TimerTask {
    final PaginationView view;

    PaginationHideTask(PaginationView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // If there is no handler yet, the hide is skipped.
        if (this.view.handler != null) {
            this.view.handler.sendEmptyMessage(0);
        }
    }
}
