/*
 * Hands the click to LoginManager with the reader's loadLoginCallback, so the bookmark step runs
 * from that callback once login is done.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
/**
 * Adds a bookmark on the current page, after login.
 */
final class BookmarkClickListener implements View.OnClickListener {
    final MagazineReader reader;

    BookmarkClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        LoginManager.loginWithCallback(this.reader, this.reader.loadLoginCallback);
    }
}
