/*
 * Slides the timer panel down by timerHeight; when hideTimerAnim ends, TtsAnimationListener sets
 * the panel GONE.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class HideTimerRunnable implements Runnable {
    final TtsController controller;

    HideTimerRunnable(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The panel is made visible first so the slide is drawn even if the panel was hidden.
        controller.timerView.setVisibility(View.VISIBLE);
        controller.timerView.clearAnimation();
        int profile2 = controller.timerHeight;

        controller.hideTimerAnim = controller.createTranslateAnimation(0.0F, profile2);
        controller.timerView.startAnimation(controller.hideTimerAnim);
    }
}
