/*
 * Runnable that sends an empty message to the activity's banner handler, but only while the
 * activity is not destroyed and that handler exists.
 */
package com.obletec.bplusc.layout;

final class PendingMessageRunnable implements Runnable
{
    final LoginActivity activity;

    PendingMessageRunnable(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (!activity.destroyed && activity.bannerHandler != null)
        {
            activity.bannerHandler.sendMessage(activity.bannerHandler.obtainMessage());
        }
    }
}
