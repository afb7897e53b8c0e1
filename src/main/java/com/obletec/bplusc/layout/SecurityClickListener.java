/*
 * Click handler that passes the WLanSetMySecurity it was built with to the static
 * submitSecurityQuestion on each click.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SecurityClickListener implements View.OnClickListener {
    final WLanSetMySecurity security;

    @Override
    public void onClick(View v) {
        WLanSetMySecurity.submitSecurityQuestion(security);
    }

    SecurityClickListener(WLanSetMySecurity wlanSetMySecurity) {
        super();
        security = wlanSetMySecurity;
    }
}
