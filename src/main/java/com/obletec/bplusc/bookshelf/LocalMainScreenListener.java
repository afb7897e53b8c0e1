/*
 * Implements MainScreenCallback for the main activity, keeping a reference to it but adding no
 * methods of its own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreenCallback;

final class LocalMainScreenListener implements MainScreenCallback {
    final LocalMainActivity activity;

    LocalMainScreenListener(final LocalMainActivity localMainActivity) {
        this.activity = localMainActivity;
    }
}
