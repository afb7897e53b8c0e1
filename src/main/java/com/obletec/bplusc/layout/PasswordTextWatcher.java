/*
 * Text watcher that calls resetUsernameState after every edit of the watched field, including
 * edits that leave it empty. register.context must be a WLanRegister, or the cast throws
 * ClassCastException.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
    final WLanRegister register;

    PasswordTextWatcher(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ((WLanRegister) register.context).resetUsernameState();
    }
}
