/*
 * Slides the voice panel down and out: it clears any animation left on moreLayout, then starts a
 * 0-to-height downward slide, and the shared animation listener handles its end.
 */
package com.obletec.bplusc.reader;

final class HideSelectRunnable implements Runnable {
    final TtsController controller;

    HideSelectRunnable(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (null != controller.moreLayout) {
            controller.moreLayout.clearAnimation();
        }

        // Both stacked sections are covered, e.g. select 200 plus more 400 moves the panel 600 px
        // down.
        int profile2 = controller.selectHeight + controller.moreHeight;

        controller.hideSelectAnim = controller.createTranslateAnimation(0.0F, profile2);
        if (null != controller.moreLayout) {
            controller.moreLayout.startAnimation(controller.hideSelectAnim);
        }
       
    }
}
