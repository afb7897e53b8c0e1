/*
 * Login callback that sends MagazineReader's order request once login completes.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After login the order of the current magazine is requested.
 */
final class ReadLoginListener extends LoginCallback {
    final MagazineReader reader;

    ReadLoginListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        // A reader that was destroyed during login sends nothing.
        if (this.reader.destroyed) {
            return;
        }
        this.reader.sendOrderRequest();
    }
}
