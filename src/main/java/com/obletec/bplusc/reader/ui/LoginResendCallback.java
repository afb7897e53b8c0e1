/*
 * Resends a request after ErrorDialog reports the user's choice, using values read from the
 * handler's PresentBook. For requestCode 74, resending shows presentProgress and sends contentId,
 * msisdn and the current message text through a PresentBookPresenter. For 73, it shows
 * bookInfoProgress and sends only contentId through a PresentBookInfoPresenter. Declining a 73
 * request finishes PresentBook, while declining 74 leaves the screen as it is.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.PresentBookInfoPresenter;
import com.obletec.bplusc.presenter.PresentBookPresenter;

final class LoginResendCallback implements ResendRequestCallback {
    final ReaderMessageHandler messageHandler;
    final int requestCode;

    LoginResendCallback(ReaderMessageHandler handler, int code) {
        messageHandler = handler;
        requestCode = code;
    }

	@Override
	public final void resendRequest(boolean needToResend)
	{
		if(needToResend)
		{
            if (requestCode == 74) {
                // The progress dialog is shown before sending so the handler's reply branch has a
                // dialog to dismiss.
                messageHandler.presentBook.presentProgress.show();
				Bundle bundle = new Bundle();
                Handler handler = messageHandler.presentBook.uiHandler;
                // A new presenter is created for every resend and given PresentBook's uiHandler.
                PresentBookPresenter presentBookPresenter = new PresentBookPresenter(
                        handler);
                bundle.putString("contentId", messageHandler.presentBook.contentId);
                bundle.putString("msisdn", messageHandler.presentBook.msisdn);
                bundle.putString("message", messageHandler.presentBook.messageView.getText()
                        .toString());
                presentBookPresenter.sendRequest(bundle);
            } else if (requestCode == 73) {
                messageHandler.presentBook.bookInfoProgress.show();
				Bundle bundle = new Bundle();
                Handler handler = messageHandler.presentBook.uiHandler;
				PresentBookInfoPresenter presentBookInfoPresenter = new PresentBookInfoPresenter(handler);
                bundle.putString("contentId", messageHandler.presentBook.contentId);
				presentBookInfoPresenter.sendRequest(bundle);
			}
        } else if (requestCode == 73) {
            messageHandler.presentBook.finish();
		}
	}
}
