/*
 * Resends the share feedback request through WXEntryActivity.sendShareRequest when the error
 * dialog's resend choice is true; a false choice does nothing.
 */
package com.evnoto.client.wxapi;

final class ResendRequestCallback implements com.obletec.bplusc.login.ResendRequestCallback
{
    final WXEntryActivity activity;

    ResendRequestCallback(WXEntryActivity entry)
    {
        activity = entry;
    }

    @Override
    public final void resendRequest(boolean resend)
    {
        if (resend)
        {
            WXEntryActivity.sendShareRequest(activity);
        }
    }
}
