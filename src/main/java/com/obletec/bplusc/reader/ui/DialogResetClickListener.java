/*
 * Handles the dialog's cancel button: it dismisses the given ReaderDialog first, then clears
 * PresentBook's phone number and message fields and calls resetForm.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Dialog得取消按钮
 *
 */
final class DialogResetClickListener implements View.OnClickListener {
    final PresentBook presentBook;

    final ReaderDialog dialog;

    DialogResetClickListener(PresentBook vp, ReaderDialog dialog) {
      presentBook = vp;
      this.dialog = dialog;
    }

	  @Override
	  public final void onClick(View v) {
		  dialog.dismiss();
		  presentBook.phoneNumberEdit.setText(null);
		  presentBook.messageView.setText(null);
		  presentBook.resetForm();
	  }
  }
