/*
 * Queued resend callback for the update check. When released with resend true, it sends a new
 * check whose result goes to a fresh LoginResultHandler. With false, it does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;

final class ResendCallback implements ResendRequestCallback
{
    final LoginResultHandler resultHandler;

    ResendCallback(LoginResultHandler resultHandler)
    {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void resendRequest(boolean resend)
    {
        if (resend)
        {
            new CheckUpdatePresenter(new LoginResultHandler(resultHandler.errorDialog)).sendRequest();
        }
    }
}
