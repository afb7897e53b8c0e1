/*
 * Opens the full panel: it makes the views visible, marks the default listening button as
 * selected, and slides moreLayout up by the select and more heights combined.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowSelectRunnable implements Runnable {
    final TtsController controller;

    ShowSelectRunnable(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setVisibility(View.VISIBLE);
        
        // 设置为默认的打开模式
        if(controller.canHideOnTouch){
            // The stored voice is reapplied only while canHideOnTouch is still true; the flag is
            // cleared at the end of this run, so later openings skip this step.
            controller.setVoiceType(controller.voiceType);
        }
            controller.setStartItemSelected();
        
        controller.moreLinearLayout.setVisibility(View.VISIBLE);
        controller.moreLayout.clearAnimation();
        controller.moreLayout.setVisibility(View.VISIBLE);
        
        int profile1 = controller.selectHeight + controller.moreHeight;

          controller.showSelectAnim = controller.createTranslateAnimation(profile1, 0.0F);
          controller.moreLayout.startAnimation(controller.showSelectAnim);
        
        controller.canHideOnTouch = false;
    }
}
