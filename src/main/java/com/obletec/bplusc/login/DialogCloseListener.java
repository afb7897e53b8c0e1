/*
 * Back-key handler for the reminder dialog that runs the reminder screen's onBindFinished step and
 * then finishes that screen.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.reader.ui.BackKeyListener;

/**
 * 温馨提示dialog关闭监听。
 */
final class DialogCloseListener implements com.obletec.bplusc.reader.ui.BackKeyListener
{

    final KindlyRemindDialog reminderDialog;

    DialogCloseListener(KindlyRemindDialog dialog)
    {
        reminderDialog = dialog;
    }

    @Override
    public final void onBack()
    {
        reminderDialog.onBindFinished();
        reminderDialog.finish();
    }
}
