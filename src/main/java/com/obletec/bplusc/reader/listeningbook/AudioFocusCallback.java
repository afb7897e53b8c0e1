/*
 * A single callback for audio focus requests made during listening.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * Told by AudioFocusManager when audio focus is requested while listening.
 */
public interface AudioFocusCallback {

    void onAudioFocus();
}
