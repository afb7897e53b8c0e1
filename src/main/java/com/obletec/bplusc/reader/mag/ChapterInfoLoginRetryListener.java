/*
 * Login can finish after the reader is closed; the destroyed flag then stops the retry, and
 * otherwise sendChapterInfoRequest runs again.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After login the chapter information is requested again.
 */
final class ChapterInfoLoginRetryListener extends LoginCallback {
    final MagazineReader reader;

    ChapterInfoLoginRetryListener(MagazineReader reader) {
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
