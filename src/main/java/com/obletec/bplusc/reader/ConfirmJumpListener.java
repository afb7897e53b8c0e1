/*
 * Handles the confirm button. It dismisses the current dialog, stores the trimmed entry in
 * inputPage and checks it against pageCount. It then either calls jumpListener or rebuilds the
 * dialog in mode 1 for an empty entry or mode 2 for an invalid one.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.Logger;

final class ConfirmJumpListener implements View.OnClickListener {
    final PageJumpDialog pageJumpDialog;
    final ReaderDialog readerDialog;

    ConfirmJumpListener(PageJumpDialog pageJumpDialog, ReaderDialog readerDialog) {
        this.pageJumpDialog = pageJumpDialog;
        this.readerDialog = readerDialog;
    }

    @Override
    public final void onClick(View v) {
        readerDialog.dismiss();
        // inputPage is stored before the check so getPageNumber can read the same text later; the
        // old dialog is already gone, so any error shows in a fresh one.
        this.pageJumpDialog.inputPage = this.pageJumpDialog.pageEdit.getText().toString().trim();
        Logger.info("PageJumpAlertDialog", "mEditText:" + this.pageJumpDialog.inputPage + " len:"
                + (this.pageJumpDialog.inputPage != null ? this.pageJumpDialog.inputPage.length() : 0));
        if (this.pageJumpDialog.inputPage != null && this.pageJumpDialog.inputPage.length() != 0) {
            // show wrong
            boolean valid = PageJumpDialog.checkPageNumber(pageJumpDialog.inputPage, pageJumpDialog.pageCount);
            Logger.error("PageJumpAlertDialog", "flag:" + valid);
            if (!valid) {
                // An entry such as 0, 12a or a page above pageCount arrives here and shows the
                // mode-2 error dialog.
                PageJumpDialog.reopenDialog(this.pageJumpDialog, 2);
                Logger.error("PageJumpAlertDialog", "build wrong");
            } else if (this.pageJumpDialog.jumpListener != null) {
                this.pageJumpDialog.jumpListener.onJump();
            }
        } else {
            // show null
            PageJumpDialog.reopenDialog(this.pageJumpDialog, 1);
            Logger.error("PageJumpAlertDialog", "build null");
        }
    }
}
