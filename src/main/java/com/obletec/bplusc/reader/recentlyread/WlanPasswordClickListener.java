/*
 * Submits the password change on click, through the same WlanModifyPassword.savePassword that
 * LoginResendCallback uses to resend.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class WlanPasswordClickListener implements View.OnClickListener {
    final WlanModifyPassword owner;

    WlanPasswordClickListener(WlanModifyPassword wlanModifyPassword) {
        owner = wlanModifyPassword;
    }

    @Override
    public final void onClick(View view) {
        WlanModifyPassword.savePassword(owner);
    }
}
