/*
 * Shows a pressed background on one of the bottom bar's four tool groups while a finger is down or
 * moving, and clears it from all groups on any other action. It reads the buttons, layouts and
 * context straight from the PaperBottomBar it holds and finds the group by comparing views with
 * equals. It must therefore be attached to those same button or layout instances to have any
 * effect. Because it never consumes the event, it can sit alongside the bar's click handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.evnoto.client.R;

final class PaperBottomBarTouchListener implements View.OnTouchListener {
    final PaperBottomBar bar;

    PaperBottomBarTouchListener(PaperBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Down and move highlight the group holding the touched view. Every other action,
        // including up and cancel, clears all four groups.
        if (MotionEvent.ACTION_DOWN == event.getAction() ||  MotionEvent.ACTION_MOVE == event.getAction() ) {
            // A button and its surrounding layout map to the same highlight, which is always drawn
            // on the layout.
            if (v.equals(bar.fontSizeButton) || v.equals(bar.fontSizeLayout)) {
                // The pressed drawable is loaded from resources again on every down and move
                // event. A view that matches none of the four groups changes nothing.
                bar.fontSizeLayout
                        .setBackgroundDrawable(bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if (v.equals(bar.commentButton) || v.equals(bar.commentLayout)) {
                bar.commentLayout
                        .setBackgroundDrawable(bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if (v.equals(bar.shareButton) || v.equals(bar.shareLayout)) {
                bar.shareLayout
                        .setBackgroundDrawable(bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            } else if (v.equals(bar.voiceButton) || v.equals(bar.voiceLayout)) {
                bar.voiceLayout
                        .setBackgroundDrawable(bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }
        } else {
            // The null checks allow bars where some of the four groups were never created.
            if (bar.fontSizeLayout != null) {
                // Setting null removes the background entirely, so a background the layout had
                // before the press is not put back.
                bar.fontSizeLayout.setBackgroundDrawable(null);
            }
            if (bar.commentLayout != null) {
                bar.commentLayout.setBackgroundDrawable(null);
            }
            if (bar.shareLayout != null) {
                bar.shareLayout.setBackgroundDrawable(null);
            }
            if (bar.voiceLayout != null) {
                bar.voiceLayout.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event unconsumed, so click listeners still fire after the
        // highlight.
        return false;
    }
}
