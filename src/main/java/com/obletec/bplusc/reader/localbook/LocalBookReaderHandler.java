/*
 * Handles three message codes on the reader's handler thread: 1 reports a speech error and
 * retries, 2 destroys the synthesizer, and 3 releases the speech panel's touch state and redraws
 * the current page. Other codes are ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderAction;

final class LocalBookReaderHandler extends Handler {

    final LocalBookReader reader;

    LocalBookReaderHandler(LocalBookReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // tts发生错误
            if (reader.ttsActive) {
                Bundle data = msg.getData();
                int errCode = data.getInt("errorCode");
                // A missing errorCode reads as 0 and counts as an error; only -1 is skipped.
                // Failures one to five restart speech. The sixth stops it and, for a local voice
                // with a plugin file present, selects TTS_LOCAL.
                if (errCode != -1) {
                    reader.ttsRetryCount++;
                    if (reader.ttsRetryCount <= 5) {
                        reader.restartSpeaking();
                    } else {
                        reader.stopSpeaking();
                        if (!reader.useCloudVoice && PluginUtils.isAnyPluginFilePresent()) {
                            reader.readerClickListener.onVoiceSelected(ReaderAction.TTS_LOCAL);
                        }
                    }
                }
            }
            break;

        case 2: // destroy tts
            if (reader.speechSynthesizer != null) {
                // Set to null after destroy, so a second message 2 does nothing.
                reader.speechSynthesizer.destroy();
                reader.speechSynthesizer = null;
            }
            break;

        case 3:
            if (reader.ttsController != null && reader.ttsController.getVisibility() == View.VISIBLE) {
                reader.ttsController.onPanelTouchUp();
            }
            reader.refreshCurrentPage();
            break;

        default:
            break;
        }
    }
}
