/*
 * Applies a new speech speed: it stores and sets the speed, restarts speech so the speed takes
 * effect, saves the settings and schedules the menu to hide.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.SpeedChangeListener;

final class LocalBookReaderTtsListener implements SpeedChangeListener {

    final LocalBookReader reader;

    LocalBookReaderTtsListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onSpeedChanged(int tag) {
        reader.ttsSpeed = tag;
        reader.setTtsSpeed(tag);
        reader.restartSpeaking();
        // Requires speechSynthesizer to be set, and the returned state is used without a null
        // check.
        String state = reader.speechSynthesizer.getParameter("tts_play_state");
        if (!reader.ttsActive && !state.equals("2")) {
            state.equals("0");
        }
        reader.saveTtsSettings();
        reader.scheduleMenuHide();
    }
}
