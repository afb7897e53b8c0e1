/*
 * Empties the password field and puts back the default hint, which ConfirmPasswordListener
 * replaces with an empty-password hint.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.View;

import com.evnoto.client.R;

final class ClearPasswordListener implements View.OnClickListener {
    final PasswordDialog dialog;

    ClearPasswordListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View view) {
		dialog.passwordField.setText("");
		dialog.passwordField.setHint(dialog.context.getResources().getString(R.string.pdf_password_hint));
	}
	
}
