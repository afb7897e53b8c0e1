package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class VerifyResendCallback implements ResendRequestCallback {
    final VerifyHandler verifyHandler;

    VerifyResendCallback(VerifyHandler verifyhandler) {
        super();
        verifyHandler = verifyhandler;
    }

    /**
     * On retry, clears the code field and rechecks the trimmed username text. A false flag does
     * nothing.
     */
    public final void resendRequest(boolean flag) {
        if(flag) {
        	verifyHandler.register.verificationCodeEdit.setText("");
            String s1 = verifyHandler.register.usernameEdit.getText().toString().trim();
            verifyHandler.register.checkUsername(s1);
        }
    }
}
