/*
 * Text watcher that calls resetPhoneState after every edit of the watched field, whatever the new
 * text. register.context must be a WLanRegister, or the cast throws ClassCastException.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class ValidateTextWatcher implements TextWatcher {
    final WLanRegister register;

    ValidateTextWatcher(WLanRegister wlanRegister) {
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
        ((WLanRegister) register.context).resetPhoneState();
    }
}
