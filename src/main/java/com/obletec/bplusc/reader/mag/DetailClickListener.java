/*
 * A click is handed straight to the reader's openBookstore; the listener keeps no state of its
 * own.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * Opens the magazine's page in the book store.
 */
final class DetailClickListener implements View.OnClickListener {
    final MagazineReader reader;

    DetailClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        this.reader.openBookstore();
    }
}
