package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After login the chapter information is requested again.
 */
final class LoginRetryAltListener extends LoginCallback {
    final MagazineReader reader;

    LoginRetryAltListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (this.reader.destroyed) {
            return;
        }
        this.reader.sendChapterInfoRequest();
    }
}
