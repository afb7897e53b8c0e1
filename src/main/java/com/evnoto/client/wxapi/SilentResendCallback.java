/*
 * Resend callback for PresenterMessageHandler's 7071 error dialog; it ignores the choice, so no
 * request is reissued.
 */
package com.evnoto.client.wxapi;

import com.obletec.bplusc.login.ResendRequestCallback;

final class SilentResendCallback implements ResendRequestCallback
{
    final PresenterMessageHandler handler;

    SilentResendCallback(PresenterMessageHandler presenterhandler)
    {
        handler = presenterhandler;
    }

    @Override
    public final void resendRequest(boolean resend)
    {
    }
}
