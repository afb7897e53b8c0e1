/*
 * Login callback whose execute asks the owning magazine reader to send its part content request
 * once more.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After login the part content is requested again.
 */
final class LoginRetryListener extends LoginCallback {
    final MagazineReader reader;

    LoginRetryListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        // A destroyed reader is left alone, so no request goes out after teardown.
        if (this.reader.destroyed) {
            return;
        }
        this.reader.sendPartContentRequest();
    }
}
