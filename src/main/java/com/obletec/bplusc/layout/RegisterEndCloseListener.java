/*
 * Click handler that closes the WLanRegisterEnd activity it was built with and does nothing else.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class RegisterEndCloseListener implements View.OnClickListener {
    final WLanRegisterEnd activity;

    RegisterEndCloseListener(WLanRegisterEnd wlanRegisterEnd) {
        super();
        activity = wlanRegisterEnd;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
