/*
 * Gives pressed feedback on the bottom bar. While a finger is down or moving, the touched button
 * or its layout gets a pressed background, picked by the night-theme preference. Any other touch
 * action clears the background of every layout. It only paints backgrounds and never consumes the
 * event.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class BottomBarTouchListener implements View.OnTouchListener {

    final BottomBar bar;

    BottomBarTouchListener(final BottomBar bottomBar) {

        this.bar = bottomBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int background;
        // Any action other than down or move, such as up or cancel, falls to the else branch and
        // removes all highlights.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            if (AppPrefs.isNightTheme()) {
                background = R.drawable.tools_bar_icon_bg_pressed_night;
            } else {
                background = R.drawable.tools_bar_icon_bg_pressed;
            }
            // A button and its enclosing layout map to the same highlight, so a touch on either
            // paints the layout. A view that matches none of the six pairs is left unchanged.
            if (v.equals(bar.fontSizeButton) || v.equals(bar.fontSizeLayout)) {
                bar.fontSizeLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.playButton) || v.equals(bar.playLayout)) {
                bar.playLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.orientationButton) || v.equals(bar.orientationLayout)) {
                bar.orientationLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.dayButton) || v.equals(bar.dayLayout)) {
                bar.dayLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.contentsButton) || v.equals(bar.contentsLayout)) {
                bar.contentsLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.voiceButton) || v.equals(bar.voiceLayout)) {
                bar.voiceLayout.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            }
        } else {
            // Each layout is null-checked before clearing, so a bar without some of these layouts
            // is still reset.
            if (bar.fontSizeLayout != null) {
                bar.fontSizeLayout.setBackgroundDrawable(null);
            }
            if (bar.playLayout != null) {
                bar.playLayout.setBackgroundDrawable(null);
            }
            if (bar.orientationLayout != null) {
                bar.orientationLayout.setBackgroundDrawable(null);
            }
            if (bar.dayLayout != null) {
                bar.dayLayout.setBackgroundDrawable(null);
            }
            if (bar.contentsLayout != null) {
                bar.contentsLayout.setBackgroundDrawable(null);
            }
            if (bar.voiceLayout != null) {
                bar.voiceLayout.setBackgroundDrawable(null);
            }
        }

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
