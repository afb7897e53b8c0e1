/*
 * Retry action for the security question submit. A true argument reruns the same static
 * submitSecurityQuestion call that a SecurityClickListener click makes.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class SecurityResendCallback implements ResendRequestCallback {
    final WLanSetMySecurity security;

    SecurityResendCallback(WLanSetMySecurity wlanSetMySecurity) {
        super();
        security = wlanSetMySecurity;
    }

    /**
     * Only a true retry argument commits again; false does nothing.
     */
    public final void resendRequest(boolean retry) {
        if(retry)
            WLanSetMySecurity.submitSecurityQuestion(security);
    }
}
