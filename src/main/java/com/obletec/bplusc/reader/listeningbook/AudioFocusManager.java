/*
 * Keeps one manager per process that requests music-stream audio focus and turns later focus
 * changes into app broadcasts. The constructor builds a FocusChangeListener bound to this manager
 * through an AudioFocusHolder. requestAudioFocus fetches the AudioManager on first use and
 * registers that listener with the request. The listener answers focus changes by calling
 * broadcast, which sends intents through the stored context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.obletec.bplusc.util.Logger;

public final class AudioFocusManager {
    private static AudioFocusManager instance;
    private final String logTag = "ListeningBook";
    private final String logPrefix = "AudioFocusManager ";
    private Context context;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean abandoned = false;
    private boolean focusRequested = false;
    private AudioFocusCallback observer;
    private AudioFocusCallback focusCallback;

    /**
     * Creates the instance on the first call only, so the context from that call is kept and later
     * arguments are ignored.
     */
    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    private AudioFocusManager(Context context) {
        this.context = context;
        // Audio focus listeners exist from API 8, and below that focusListener stays null.
        if (Build.VERSION.SDK_INT > 7) {
            AudioFocusHolder holder = new AudioFocusHolder(this, this.context);
            holder.manager.focusListener = new FocusChangeListener(holder);
        }
    }

    public final void broadcast(String action) {
        Intent intent = new Intent(action);
        if (this.context != null) {
            this.context.sendBroadcast(intent);
        }
    }

    public final void setObserver(AudioFocusCallback audioFocusCallback) {
        Logger.error("dev", "temp setOberser");
        this.observer = audioFocusCallback;
    }

    /**
     * Returns true when the system grants focus, or below API 8 where no request is made. Passing
     * false records an abandon and returns false without touching AudioManager.
     */
    public final boolean requestAudioFocus(boolean request) {
        boolean granted = true;
        this.focusRequested = request;
        this.abandoned = !request;
        if (request) {
            Logger.info("ListeningBook", "AudioFocusManager requestAudioFocus enter...");
            if (Build.VERSION.SDK_INT > 7) {
                if (this.audioManager == null) {
                    // "audio" is the AUDIO_SERVICE name, and the manager is fetched once and then
                    // cached.
                    this.audioManager = (AudioManager) this.context.getSystemService("audio");
                }
                AudioFocusHolder holder = new AudioFocusHolder(this, this.context);
                // holder.manager is this instance. Only AUDIOFOCUS_REQUEST_GRANTED counts as granted.
                if (holder.manager.audioManager == null || holder.manager.audioManager.requestAudioFocus(holder.manager.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    granted = false;
                }
            }
            // With request true, abandoned is false and focusRequested is true here, so only
            // focusCallback runs, and only when both callbacks are set.
            if (!(this.observer == null || this.focusCallback == null)) {
                if (!this.abandoned) {
                    this.focusCallback.onAudioFocus();
                }
                if (!this.focusRequested) {
                    this.observer.onAudioFocus();
                }
            }
        } else {
            granted = false;
        }
        return granted;
    }
}
