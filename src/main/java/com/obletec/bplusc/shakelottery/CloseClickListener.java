/*
 * Closing the result dialog marks it closed, cancels its timeout and then finishes the activity.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

/**
 * 关闭结果弹出框
 */
final class CloseClickListener implements View.OnClickListener {
    final ResultDialog activity;

    CloseClickListener(ResultDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.isClosed = true;
        this.activity.cancelTimeout();
        this.activity.finish();
    }
}
