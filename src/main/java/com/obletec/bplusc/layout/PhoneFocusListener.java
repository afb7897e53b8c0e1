/*
 * Reads, trims and normalizes the phone field text and stores it in register.phoneNumber, then
 * starts checkReaderUser. This happens only when the field gains focus and phoneState is
 * NOT_VERIFIED.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

/**
 * checks the entered phone number when the field gains focus
 */
final class PhoneFocusListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    PhoneFocusListener(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any other phoneState skips the whole step, so register.phoneNumber keeps its previous
        // value and no new check starts.
        if (hasFocus == true
                && (register.phoneState == RegisterVerifyState.NOT_VERIFIED)) {
            register.phoneNumber = register.phoneEdit.getText().toString()
                    .trim();
            // Trimming comes first, so surrounding spaces never reach normalizePhoneNumber. The
            // normalized value replaces the raw one.
            register.phoneNumber = StringUtil.normalizePhoneNumber(register.phoneNumber);
            Logger.debug("WLanRegister", "onFocusChange() strPhoneNumber = "
                    + register.phoneNumber);
            register.checkReaderUser();
        }
    }
}
