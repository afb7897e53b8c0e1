/*
 * Handles the bind button of the reminder dialog: it closes the popup, records in AppPrefs that
 * the reminder was answered with binding chosen, opens BindPaymentNumber, then notifies the shared
 * callback handler.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 温馨提示dialog绑定按钮监听
 */
final class BindPaymentClickListener implements View.OnClickListener
{
    final KindlyRemindDialog reminderDialog;

    final ReaderDialog       popupDialog;

    BindPaymentClickListener(KindlyRemindDialog dialog, ReaderDialog confirmDialog)
    {
        reminderDialog = dialog;
        popupDialog= confirmDialog;
    }

    @Override
    public final void onClick(View v)
    {
        popupDialog.dismiss();
        AppPrefs.init(reminderDialog);
        AppPrefs.setKindlyRemind(true);
        AppPrefs.setBindState(true);
        Intent intent = new Intent(reminderDialog, BindPaymentNumber.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The reminder screen's dialogState is passed as the request code, so the result comes
        // back to that screen tagged with that value.
        reminderDialog.startActivityForResult(intent, reminderDialog.dialogState);

        // The static handler may be unset; when set it receives the shared requestCode as an empty
        // message.
        if (KindlyRemindDialog.callbackHandler != null)
        {
            KindlyRemindDialog.callbackHandler
                    .sendEmptyMessage(KindlyRemindDialog.requestCode);
        }
    }
}
