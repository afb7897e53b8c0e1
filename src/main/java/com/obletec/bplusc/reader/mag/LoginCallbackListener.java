/*
 * Runs when the login flow calls back; if the reader was destroyed in the meantime it does
 * nothing, and otherwise it calls startReading.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After login reading starts again from the current state.
 */
final class LoginCallbackListener extends LoginCallback {
    final MagazineReader reader;

    LoginCallbackListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (this.reader.destroyed) {
            return;
        }
        this.reader.startReading();
    }
}
