/*
 * Runs on the Timer's thread when a page load times out: marks the page canceled, sends message 0
 * to its timeout handler, then stops the timer.
 */
package com.obletec.bplusc.web;

import java.util.TimerTask;

/**
 * AppRecommendWebPage 的加载超时：标记为已取消，停止计时并通知页面重新加载
 */
final class TimeoutTask extends TimerTask {
    final AppRecommendWebPage page;

    TimeoutTask(AppRecommendWebPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.mHasCanceled = true;
        page.mTimeoutHandler.sendEmptyMessage(0);
        page.stopTimeoutTimer();
    }
}
