/*
 * Keeps the clear button visible only while the password field holds text, checking after every
 * edit.
 */
package com.obletec.bplusc.reader.pdf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.StringUtil;

final class PasswordTextWatcher implements TextWatcher {
    final PasswordDialog dialog;

    PasswordTextWatcher(PasswordDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void afterTextChanged(Editable s) {
		// Reads the field itself rather than s, since both hold the same text after the change;
		// emptiness is judged by StringUtil.isEmpty.
		String password=dialog.passwordField.getText().toString();
		if (StringUtil.isEmpty(password)) {
			dialog.clearButton.setVisibility(View.GONE);
		} else {
			dialog.clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
