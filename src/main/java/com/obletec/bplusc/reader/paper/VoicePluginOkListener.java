/*
 * Click listener made with a PaperEventReceiver, the plugin's dialog and pluginId. A click
 * dismisses the dialog first, then calls setTtsOnline(false) on the receiver's reader.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.FinishPluginReaderDialog;

/**
 * The 04 (voice) plugin dialog, "ok": the dialog closes and reading aloud switches to the local voices that the plugin brought.
 */
final class VoicePluginOkListener implements View.OnClickListener {
    final PaperEventReceiver receiver;
    final FinishPluginReaderDialog dialog;
    final String pluginId;

    VoicePluginOkListener(PaperEventReceiver receiver, FinishPluginReaderDialog dialog, String pluginId) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.receiver.reader.setTtsOnline(false);
    }
}
