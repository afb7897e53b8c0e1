/*
 * A LoginCallback whose only step is calling finishReading on the reader it was built with.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

final class MagazineRefreshTask extends LoginCallback {
    final MagazineReader reader;

    MagazineRefreshTask(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        this.reader.finishReading();
    }
}
