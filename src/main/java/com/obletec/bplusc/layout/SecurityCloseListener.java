package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Finishes WLanSetMySecurity without calling commitSecurity.
 */
final class SecurityCloseListener implements View.OnClickListener {
    final WLanSetMySecurity security;

    SecurityCloseListener(WLanSetMySecurity wlansetmysecurity) {
        super();
        security = wlansetmysecurity;
    }
    /**
     * close Activity
     */
    @Override
    public void onClick(View v) {
        security.finish();
    }
}
