/*
 * Click handler that ends the WLanSetMySecurity activity it holds, with no submit or check first.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SecurityCloseListener implements View.OnClickListener {
    final WLanSetMySecurity security;

    SecurityCloseListener(WLanSetMySecurity wlanSetMySecurity) {
        super();
        security = wlanSetMySecurity;
    }
    /**
     * close Activity
     */
    @Override
    public void onClick(View v) {
        security.finish();
    }
}
