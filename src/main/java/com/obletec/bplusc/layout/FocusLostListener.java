/*
 * Focus listener that passes each field losing focus to register.onFieldFocusLost. Gaining focus,
 * or a null register.context, does nothing.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class FocusLostListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    FocusLostListener(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }
    /**
     * listen lost focus event
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && register.context != null) {
            register.onFieldFocusLost(v);
        }
    }
}
