/*
 * Dialog button handler that dismisses the dialog and finishes the register activity. It then
 * opens SMSCodeRetrievePassword, passing register.phoneNumber under the "PhoneNumber" extra.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RetrieveBySmsClickListener implements View.OnClickListener {
    final WLanRegister register;
    final ReaderDialog alreadyRegisteredMessageReader;

    RetrieveBySmsClickListener(WLanRegister wlanRegister, ReaderDialog readerDialog) {
        super();
        register = wlanRegister;
        alreadyRegisteredMessageReader = readerDialog;
    }

    public final void onClick(View view) {
        alreadyRegisteredMessageReader.dismiss();
        ((Activity)register.context).finish();
        // finish() only marks the activity to close, so starting the next one from it afterwards
        // still works. The number sent is the stored field, not the phone field's current text.
        Intent intent = new Intent(register.context, SMSCodeRetrievePassword.class);
        intent.putExtra("PhoneNumber", register.phoneNumber);
        register.startActivity(intent);
    }
}
