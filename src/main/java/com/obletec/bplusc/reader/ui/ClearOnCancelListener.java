/*
 * When its dialog is cancelled, empties PresentBook's phone number and message fields and then
 * calls resetForm, the same cleanup DialogResetClickListener runs after dismissing.
 */
package com.obletec.bplusc.reader.ui;

import android.content.DialogInterface;

/**
 * Dialog关闭监听器
 *
 */
final class ClearOnCancelListener implements DialogInterface.OnCancelListener {
	
	final PresentBook presentBook;
	
	ClearOnCancelListener(PresentBook vp) {
      presentBook = vp;
    }
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		presentBook.phoneNumberEdit.setText(null);
		presentBook.messageView.setText(null);
		presentBook.resetForm();
	}
  }
