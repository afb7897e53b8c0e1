/*
 * Wraps an AudioFocusManager in a view built from the given context, so FocusChangeListener can
 * reach that manager through the holder.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.widget.FrameLayout;

final class AudioFocusHolder extends FrameLayout {
    final AudioFocusManager manager;

    public AudioFocusHolder(AudioFocusManager audioFocusManager, Context context) {
        super(context);
        this.manager = audioFocusManager;
    }
}
