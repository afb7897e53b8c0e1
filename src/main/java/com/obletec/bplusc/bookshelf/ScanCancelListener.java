/*
 * Cancelling the scan dialog sets scanCancelled and cancels scanTask with interruption allowed;
 * scanTask must already exist, since it is used without a null check.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

final class ScanCancelListener implements DialogInterface.OnCancelListener
{
    final LocalFileActivity activity;

    ScanCancelListener(LocalFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.scanCancelled = true;
        activity.scanTask.cancel(true);
    }
}
