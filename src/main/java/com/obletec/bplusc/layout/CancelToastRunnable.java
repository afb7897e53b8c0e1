/*
 * Runnable that cancels the toast it was built with when run. The activity reference is only
 * stored.
 */
package com.obletec.bplusc.layout;

import android.widget.Toast;

final class CancelToastRunnable implements Runnable
{
    final LoginActivity activity;

    final Toast toast;

    CancelToastRunnable(LoginActivity activity, Toast toast)
    {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public final void run()
    {
        toast.cancel();
    }
}
