package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class VerifyResendCallback implements ResendRequestCallback {
    final VerifyHandler verifyHandler;

    VerifyResendCallback(VerifyHandler handler) {
        super();
        verifyHandler = handler;
    }

    /**
     * On retry, clears the code field and rechecks the trimmed username text. A false retry does
     * nothing.
     */
    public final void resendRequest(boolean retry) {
        if(retry) {
        	verifyHandler.register.verificationCodeEdit.setText("");
            String username = verifyHandler.register.usernameEdit.getText().toString().trim();
            verifyHandler.register.checkUsername(username);
        }
    }
}
