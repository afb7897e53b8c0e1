/*
 * Shows the timer panel and slides it up from timerHeight below to its resting place, using the
 * controller's shared 300 ms vertical translation built by createTranslateAnimation.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowTimerRunnable implements Runnable {
    final TtsController controller;

    ShowTimerRunnable(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.timerView.clearAnimation();
        controller.timerView.setVisibility(View.VISIBLE);
        controller.timerView.clearAnimation();
        int profile1 = controller.timerHeight;

        controller.showTimerAnim = controller.createTranslateAnimation(profile1, 0.0F);
        controller.timerView.startAnimation(controller.showTimerAnim);
    }
}
