/*
 * OK button of the video plugin dialog: it dismisses the dialog, then plays a local video through
 * the receiver's reader.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginVideoDialog;

/**
 * The video plugin dialog, "ok": the dialog closes and the video asked for last is played.
 */
final class FinishVideoOkListener implements View.OnClickListener {
    final PaperEventReceiver receiver;
    final FinishPluginVideoDialog dialog;

    FinishVideoOkListener(PaperEventReceiver receiver, FinishPluginVideoDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // Playback uses the intent parameters stored on the reader; when there are none, only the
        // dialog closes.
        if (this.receiver.reader.intentParams != null) {
            this.receiver.reader.playLocalVideo(this.receiver.reader.intentParams);
        }
    }
}
