/*
 * Handles keys for the password dialog: search is swallowed, back dismisses the dialog and
 * broadcasts the request to finish the reader, and other keys return false so the dialog handles
 * them normally.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class PasswordDialogKeyListener implements DialogInterface.OnKeyListener {
    final PasswordDialog dialog;

    PasswordDialogKeyListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 屏蔽搜索键
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.dismiss();
			Intent intent=new Intent("pdf_finish_broadcastcom.evnoto.client");
			this.dialog.context.sendBroadcast(intent);
		}else {
			return false;
		}
		return true;
	}
	
}
