/*
 * Answers the error dialog that WlanModifyPasswordHandler opens for result codes -1 and 7071. When
 * a resend is asked for and the network type is Wi-Fi or mobile, the password change is submitted
 * again through WlanModifyPassword.savePassword. Declining, or any other network type, finishes
 * the password screen.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.login.ResendRequestCallback;

final class LoginResendCallback implements ResendRequestCallback {
    final WlanModifyPasswordHandler owner;

    LoginResendCallback(WlanModifyPasswordHandler wlanModifyPasswordHandler) {
        owner = wlanModifyPasswordHandler;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            NetworkManager.getInstance();
            NetworkType networkType = NetworkManager.getNetworkType();

            if (networkType != NetworkType.WIFI) {
                NetworkManager.getInstance();
                networkType = NetworkManager.getNetworkType();

                if (networkType != NetworkType.MOBILE_NET) {
                    owner.owner.finish();
                    return;
                }
            }
            WlanModifyPassword.savePassword(owner.owner);
        } else {
            owner.owner.finish();
        }
    }
}
