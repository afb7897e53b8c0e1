package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;

final class SecurityResendCallback implements ResendRequestCallback {
    final WLanSetMySecurity security;

    SecurityResendCallback(WLanSetMySecurity wlansetmysecurity) {
        super();
        security = wlansetmysecurity;
    }

    /**
     * Only a true flag commits again; false does nothing.
     */
    public final void resendRequest(boolean flag) {
        if(flag)
            WLanSetMySecurity.submitSecurityQuestion(security);
    }
}
