/*
 * Callback given to ErrorDialog when the profile reply reports a session timeout. ErrorDialog
 * calls resendRequest with the connection state. When connected, it reissues the request through
 * the owning PersonInfoLoader, so the reply again reaches that loader's handler; otherwise it only
 * shows the network error toast.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Resends the personal information request after the session timed out.
 */
final class PersonInfoResendCallback implements ResendRequestCallback
{
    /**
     * @param owner the loader to resend the request with
     */
    PersonInfoResendCallback(PersonInfoLoader owner)
    {
        this.owner = owner;
    }
    final PersonInfoLoader owner;
    /**
     * 重新请求。 (non-Javadoc)
     * @see ResendRequestCallback#resendRequest(boolean)
     */
    @Override
    public void resendRequest(boolean isConnected)
    {
        if (isConnected)
        {
                Logger.debug("jb", "[RequestPersonInfo] resendPersonMsg() resendRequest isConnected = true");
                // requestPersonInfo rebuilds the URL, and appendTokenId reads
                // ErrorMessages.getTokenId at that moment, so a token refreshed since the first
                // attempt is used.
                owner.requestPersonInfo();
        }
        else
        {
            Logger.debug("jb", "[RequestPersonInfo] handler resendPersonMsg() resendRequest isConnected = false");
            ToastUtil.showToastWithDuration(ErrorMessages.getAppContext(),
                    ErrorMessages.getAppContext().getString(R.string.network_error_hint),
                    0);
        }
    }
}
