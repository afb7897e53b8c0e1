/*
 * Cancel hook of the loading popup: it may close the whole reader, then closes the popups.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancellable;

/**
 * Canceling the loading popup: a reader that has shown nothing yet closes; otherwise the popups only close.
 */
final class LoadingCancelListener implements Cancellable {
    final MnPaperReader reader;

    LoadingCancelListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void cancel() {
        // exitReader runs before dismissPopups; the popups are closed in both branches.
        if (!this.reader.contentLoaded) {
            this.reader.exitReader();
        }
        this.reader.dismissPopups();
    }
}
