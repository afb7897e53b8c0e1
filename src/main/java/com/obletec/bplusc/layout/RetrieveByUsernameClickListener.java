/*
 * Dialog button handler that dismisses the dialog and finishes the register activity. It then
 * opens NonMobileUserRetrievePassword with the typed username under the "Username" extra.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RetrieveByUsernameClickListener implements View.OnClickListener {
    final WLanRegister register;
    final ReaderDialog alreadyRegisteredMessageReader;

    RetrieveByUsernameClickListener(WLanRegister wlanRegister, ReaderDialog readerDialog) {
        super();
        register = wlanRegister;
        alreadyRegisteredMessageReader = readerDialog;
    }

    public final void onClick(View view) {
        alreadyRegisteredMessageReader.dismiss();
        ((Activity)register.context).finish();
        Intent intent = new Intent(register.context, NonMobileUserRetrievePassword.class);
        // The username is read from the text field at click time and trimmed. The SMS path instead
        // sends the stored phoneNumber.
        intent.putExtra("Username", register.usernameEdit.getText().toString().trim());
        register.startActivity(intent);
    }
}
