/*
 * Handles the confirm button of the reminder dialog: it dismisses the popup, saves that the
 * reminder was seen with binding off, notifies the shared handler if set, and closes the reminder
 * screen.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 温馨提示dialog确定按钮监听
 */
final class DialogConfirmClickListener implements View.OnClickListener
{

    final KindlyRemindDialog reminderDialog;

    final ReaderDialog       popupDialog;

    DialogConfirmClickListener(KindlyRemindDialog dialog, ReaderDialog confirmDialog)
    {
        reminderDialog = dialog;
        popupDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v)
    {
        popupDialog.dismiss();
        AppPrefs.init(reminderDialog);
        AppPrefs.setKindlyRemind(true);
        // Both the bind number flag and the bind state are cleared here, whereas the bind button
        // only sets the state.
        AppPrefs.setBindNumber(false);
        AppPrefs.setBindState(false);
        if (KindlyRemindDialog.callbackHandler != null)
        {
            KindlyRemindDialog.callbackHandler
                    .sendEmptyMessage(KindlyRemindDialog.requestCode);
        }
        reminderDialog.finish();
    }
}
