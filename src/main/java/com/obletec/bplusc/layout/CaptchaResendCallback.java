/*
 * Retry action for the captcha error dialog. A true argument clears the typed code and requests a
 * fresh captcha; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class CaptchaResendCallback implements ResendRequestCallback {
    final CaptchaHandler captchaHandler;

    CaptchaResendCallback(CaptchaHandler handler) {
        super();
        captchaHandler = handler;
    }

    public final void resendRequest(boolean retry) {
        if(retry) {
        	captchaHandler.register.verificationCodeEdit.setText("");
            captchaHandler.register.requestCaptcha();
        }
    }
}
