/*
 * Closes only the exit dialog it was built with and changes nothing else, leaving the
 * ReaderExitHint screen open.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

class ExitDismissListener implements View.OnClickListener {
    final ReaderExitHint hint;
    final ReaderDialog dialog;

    ExitDismissListener(final ReaderExitHint mRet,
            final ReaderDialog dialog1) {
        this.hint = mRet;
        this.dialog = dialog1;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
