/*
 * Starts the username input check when the watched field gains focus while usernameState is still
 * NOT_VERIFIED. Losing focus, or any other state, does nothing.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class VerifyFocusListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    VerifyFocusListener(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus
                && register.usernameState == RegisterVerifyState.NOT_VERIFIED) {
            register.checkUsernameInput();
        }
    }
}
