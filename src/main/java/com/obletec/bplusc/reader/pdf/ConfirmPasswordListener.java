/*
 * Checks the typed password: empty text only swaps the field's hint and stops, while any other
 * text goes out in a broadcast restricted to this app's package, under the extra "PDF_PASSWORD".
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Intent;
import android.view.View;

import com.evnoto.client.R;

final class ConfirmPasswordListener implements View.OnClickListener {
    final PasswordDialog dialog;

    ConfirmPasswordListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		String password = dialog.passwordField.getText().toString();
		if ((password == null) || password.equals("")) {
			dialog.setHint(this.dialog.context.getResources().getString(R.string.pdf_password_empty));
			return;
		}
		Intent broadcast=new Intent("pdf_password_broadcastcom.evnoto.client");
		broadcast.setPackage(dialog.context.getPackageName());
		broadcast.putExtra("PDF_PASSWORD", password);
		dialog.context.sendBroadcast(broadcast);
    }
	
}
