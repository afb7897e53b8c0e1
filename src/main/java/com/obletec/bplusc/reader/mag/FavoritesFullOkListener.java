/*
 * The button only dismisses the notice dialog it was built with; this click changes no favourites
 * state.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * Confirms the "favourites full" notice.
 */
final class FavoritesFullOkListener implements View.OnClickListener {
    final MagazineReader reader;
    final ReaderDialog dialog;

    FavoritesFullOkListener(MagazineReader reader, ReaderDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        
    }
}
