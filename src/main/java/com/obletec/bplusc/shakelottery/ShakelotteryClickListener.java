/*
 * Routes a tap on its view to the activity's static startShake, so a click starts a draw without a
 * physical shake.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

final class ShakelotteryClickListener implements View.OnClickListener {

    final ShakelotteryActivity activity;

    ShakelotteryClickListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShakelotteryActivity.startShake(this.activity);
    }
}
