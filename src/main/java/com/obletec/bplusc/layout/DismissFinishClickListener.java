/*
 * Click handler for a ReaderDialog button. It dismisses that dialog, then finishes the register
 * activity by casting register.context to Activity, so that context must be an Activity.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DismissFinishClickListener implements View.OnClickListener {
    final WLanRegister register;
    final ReaderDialog alreadyRegisteredMessageReader;

    DismissFinishClickListener(WLanRegister wlanRegister, ReaderDialog readerDialog) {
        super();
        register = wlanRegister;
        alreadyRegisteredMessageReader = readerDialog;
    }

    public final void onClick(View view) {
        alreadyRegisteredMessageReader.dismiss();
        ((Activity)register.context).finish();
    }
}
