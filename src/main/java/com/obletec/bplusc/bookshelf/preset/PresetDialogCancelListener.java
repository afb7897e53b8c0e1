/*
 * Closes the preset book dialog when its negative button is tapped, even if the activity's state
 * has already been saved.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

final class PresetDialogCancelListener implements View.OnClickListener {
    final PresetBookDialog dialog;

    PresetDialogCancelListener(PresetBookDialog fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismissAllowingStateLoss();
    }
}
