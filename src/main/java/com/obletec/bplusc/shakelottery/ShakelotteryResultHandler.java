/*
 * On any message, opens ResultDialog with the activity's result URL, then re-enables the buttons
 * and clears the busy flag that ShakeStarter set.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ShakelotteryResultHandler extends Handler {
    final ShakelotteryActivity activity;

    ShakelotteryResultHandler(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The message content is not read, so what, arg1 and the data bundle make no difference.
        Intent intent = new Intent(this.activity, ResultDialog.class);
        intent.putExtra("URL", this.activity.resultUrl);
        this.activity.startActivity(intent);
        this.activity.lotteryButton.setClickable(true);
        this.activity.voiceButton.setClickable(true);
        this.activity.busy = false;
    }
}
