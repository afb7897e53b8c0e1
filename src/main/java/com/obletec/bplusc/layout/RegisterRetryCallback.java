package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class RegisterRetryCallback implements ResendRequestCallback {
    final RegisterHandler registerHandler;

    RegisterRetryCallback(RegisterHandler handler) {
        super();
        registerHandler = handler;
    }

    /**
     * Only a true retry argument retries. It clears the code field first, then resubmits the same username
     * registration.
     */
    public final void resendRequest(boolean retry) {
        if(retry) {
        	registerHandler.register.verificationCodeEdit.setText("");
            registerHandler.register.submitUsernameRegister();
        }
    }
}
