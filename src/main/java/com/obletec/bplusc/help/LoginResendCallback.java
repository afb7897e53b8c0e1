/*
 * When resendRequest receives true, shows HelpAbout's progress again and resends the update check
 * through the presenter already stored on HelpAbout; false does nothing.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;

final class LoginResendCallback implements ResendRequestCallback
{
	final UpdateHandler handler;

	LoginResendCallback( UpdateHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void resendRequest( boolean buttonType)
	{
		if ( buttonType)
		{
			handler.helpAbout.showProgress();

			handler.helpAbout.checkUpdatePresenter.sendRequest( (Bundle)null);
		}
	}
}
