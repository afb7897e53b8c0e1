/*
 * Brings the controller and its more section on screen, then slides moreLayout up from moreHeight
 * below to its laid-out place.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowMoreRunnable implements Runnable {
    final TtsController controller;

    ShowMoreRunnable(TtsController controller) {
        this.controller = controller;
    }

    /**
     * 动画执行相关
     */
    @Override
    public void run() {
        controller.setVisibility(View.VISIBLE);
        controller.moreLinearLayout.setVisibility(View.VISIBLE);
        // A fill-after animation from an earlier hide would otherwise keep the layout offset, so
        // it is cleared before the new slide starts.
        controller.moreLayout.clearAnimation();
        controller.moreLayout.setVisibility(View.VISIBLE);
        
        int profile1 = controller.moreHeight;
        controller.showMoreAnim = controller.createTranslateAnimation(profile1, 0.0F);
        controller.moreLayout.startAnimation(controller.showMoreAnim);
    }
}
