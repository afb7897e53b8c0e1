/*
 * Handles the page-jump dialog's cancel button. It dismisses the shown ReaderDialog and logs the
 * cancel. If a cancelListener is set on the PageJumpDialog, it then calls that listener's onJump,
 * so cancel and jump use the same callback type.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;

final class CancelJumpListener implements View.OnClickListener {
    final PageJumpDialog pageJumpDialog;
    final ReaderDialog readerDialog;

    CancelJumpListener(PageJumpDialog pageJumpDialog, ReaderDialog readerDialog) {
        this.pageJumpDialog = pageJumpDialog;
        this.readerDialog = readerDialog;
    }

    @Override
    public final void onClick(View v) {
        readerDialog.dismiss();
        Logger.error("PageJumpAlertDialog", "cancel");
        if (pageJumpDialog.cancelListener != null) {
            pageJumpDialog.cancelListener.onJump();
        }
    }
}
