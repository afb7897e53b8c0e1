package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Adds no filtering of its own. Every intent goes to handleAudioFocusBroadcast.
 */
final class LocalBookReaderReceiver extends BroadcastReceiver {

    final LocalBookReader reader;

    LocalBookReaderReceiver(LocalBookReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        reader.handleAudioFocusBroadcast(intent);
    }
}
