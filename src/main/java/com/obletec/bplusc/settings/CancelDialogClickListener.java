/*
 * Negative-button handler for the restore-defaults ReaderDialog built by
 * RecommendSettingClickListener; a click only dismisses the dialog passed in, and the stored
 * parent listener is not consulted.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class CancelDialogClickListener
    implements View.OnClickListener {
    CancelDialogClickListener(final RecommendSettingClickListener parentListener,
        final ReaderDialog restoreDialog) {
        super();
        this.parentListener = parentListener;
        this.dialog = restoreDialog;
    }

    public final void onClick(final View v) {
        dialog.dismiss();
    }

    final ReaderDialog dialog;

    final RecommendSettingClickListener parentListener;
}
