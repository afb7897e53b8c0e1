package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Dialog得取消按钮
 *
 */
final class DialogResetClickListener implements View.OnClickListener {
    final PresentBook presentBook;

    final ReaderDialog dbmd;

    DialogResetClickListener(PresentBook vp, ReaderDialog dbmd) {
      presentBook = vp;
      this.dbmd = dbmd;
    }

	  @Override
	  public final void onClick(View v) {
		  // Dismisses first, then clears both inputs and resets the form, the same clearing as the
		  // cancel path.
		  dbmd.dismiss();
		  presentBook.phoneNumberEdit.setText(null);
		  presentBook.messageView.setText(null);
		  presentBook.resetForm();
	  }
  }
