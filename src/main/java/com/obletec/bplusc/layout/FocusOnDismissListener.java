/*
 * Dialog button handler that dismisses the dialog and puts focus back in the current page's field.
 * On VERIFY_PAGE that is the verify code field, and on PHONE_PAGE the phone field. Any other page
 * only dismisses.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class FocusOnDismissListener implements View.OnClickListener {
    final WLanRegister register;
    final ReaderDialog messageReader;

    FocusOnDismissListener(WLanRegister wlanRegister, ReaderDialog readerDialog) {
        super();
        register = wlanRegister;
        messageReader = readerDialog;
    }

    public final void onClick(View view) {
        messageReader.dismiss();
        if(register.pageMode == PageMode.VERIFY_PAGE) {
            register.verifyCodeEdit.requestFocus();
        } else if(register.pageMode == PageMode.PHONE_PAGE) {
            register.phoneEdit.requestFocus();
        }
    }
}
