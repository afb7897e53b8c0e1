/*
 * Turns system audio-focus changes into app broadcasts through the holder's manager. Any focus
 * loss sends the lose-focus action, and a focus gain sends the get-focus action.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusHolder holder;

    FocusChangeListener(AudioFocusHolder audioFocusHolder) {
        this.holder = audioFocusHolder;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // -2 and -3 are AUDIOFOCUS_LOSS_TRANSIENT and LOSS_TRANSIENT_CAN_DUCK, 1 is
        // AUDIOFOCUS_GAIN and -1 is AUDIOFOCUS_LOSS. Any other code sends nothing.
        if (focusChange == -2 || focusChange == -3) {
            Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS temp");
            this.holder.manager.broadcast("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        } else if (focusChange == 1) {
            Logger.info("ListeningBook", "AudioFocusManager  regain focus");
            this.holder.manager.broadcast("com.evnoto.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        } else if (focusChange == -1) {
            Logger.info("ListeningBook", "AudioFocusManager  AUDIOFOCUS_LOSS permanent");
            this.holder.manager.broadcast("com.evnoto.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        }
    }
}
