/*
 * Consumes every touch on the more view so it never reaches views below, and asks the controller
 * to close its open panel when the finger lifts.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class TtsMoreTouchListener implements View.OnTouchListener {
    final TtsController controller;

    TtsMoreTouchListener(TtsController controller) {
        this.controller = controller;
    }

    /**      
     * 根据ACTION_UP时间关闭动作控制面板
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.onPanelTouchUp();
        }
        
        return true;
    }

}
