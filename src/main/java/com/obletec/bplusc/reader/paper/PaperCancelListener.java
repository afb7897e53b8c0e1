/*
 * Handles cancellation for the paper reader. If the reader is flagged for reload it is finished,
 * and its popups are dismissed in every case.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancellable;

final class PaperCancelListener implements Cancellable {
    final MnPaperReader reader;

    PaperCancelListener(MnPaperReader news) {
        this.reader = news;
    }

    @Override
    public final void cancel() {
        if (this.reader.needsReload) {
            this.reader.finish();
        }
        this.reader.dismissPopups();
    }
}
