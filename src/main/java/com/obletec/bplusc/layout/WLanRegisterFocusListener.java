/*
 * When the watched view gains focus while the username is still NOT_VERIFIED, it asks WLanRegister
 * to check the username input; losing focus does nothing.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class WLanRegisterFocusListener implements View.OnFocusChangeListener {
    final WLanRegister activity;
    
    WLanRegisterFocusListener(WLanRegister newActivity){
        activity = newActivity;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus && activity.usernameState == RegisterVerifyState.NOT_VERIFIED) {
            activity.checkUsernameInput();
        }
    }

}
