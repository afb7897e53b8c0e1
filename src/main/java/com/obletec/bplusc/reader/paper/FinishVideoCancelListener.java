/*
 * Cancel button of the video plugin dialog; it holds the receiver but only dismisses the dialog.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginVideoDialog;

/**
 * The video plugin dialog, "cancel": only the dialog closes.
 */
final class FinishVideoCancelListener implements View.OnClickListener {
    final PaperEventReceiver receiver;
    final FinishPluginVideoDialog dialog;

    FinishVideoCancelListener(PaperEventReceiver receiver, FinishPluginVideoDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is played and no reader state changes.
        this.dialog.dismiss();
        
    }
}
