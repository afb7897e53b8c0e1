/*
 * Timer task for a load timeout on the result dialog: it flags loading as canceled, posts an empty
 * message to the dialog's UI handler, then asks the dialog to cancel the timeout.
 */
package com.obletec.bplusc.shakelottery;

import java.util.TimerTask;

/**
 * 结果页加载超时：取消加载并通知界面
 */
final class TimeoutTask extends TimerTask {
    final ResultDialog activity;

    TimeoutTask(ResultDialog activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.isLoadingCanceled = true;
        this.activity.uiHandler.sendEmptyMessage(3);
        this.activity.cancelTimeout();
    }
}
