package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

/**
 * Swaps the pressed background onto the icon of whichever bottom-bar slot is touched, and clears
 * every slot's icon background when the press ends.
 */
final class BottomBarTouchListener implements View.OnTouchListener {

    final BottomBar bar;

    BottomBarTouchListener(final BottomBar bottomBar) {

        this.bar = bottomBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int background;
        // Actions 0 and 2 are MotionEvent DOWN and MOVE, so the highlight holds while the finger
        // stays down. Any other action, such as UP or CANCEL, clears it.
        if ((event.getAction() == 0) || (event.getAction() == 2)) {
            if (AppPrefs.isNightTheme()) {
                background = R.drawable.tools_bar_icon_bg_pressed_night;
            } else {
                background = R.drawable.tools_bar_icon_bg_pressed;
            }
            // A touch on either the item or its icon highlights that slot's icon.
            if (v.equals(bar.firstItem) || v.equals(bar.firstIcon)) {
                bar.firstIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.secondItem) || v.equals(bar.secondIcon)) {
                bar.secondIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.thirdItem) || v.equals(bar.thirdIcon)) {
                bar.thirdIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.fourthItem) || v.equals(bar.fourthIcon)) {
                bar.fourthIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.fifthItem) || v.equals(bar.fifthIcon)) {
                bar.fifthIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            } else if (v.equals(bar.sixthItem) || v.equals(bar.sixthIcon)) {
                bar.sixthIcon.setBackgroundDrawable(bar.context.getResources().getDrawable(background));
            }
        } else {
            // Clears all six icons without checking which view was touched. Icons that are null
            // are skipped.
            if (bar.firstIcon != null) {
                bar.firstIcon.setBackgroundDrawable(null);
            }
            if (bar.secondIcon != null) {
                bar.secondIcon.setBackgroundDrawable(null);
            }
            if (bar.thirdIcon != null) {
                bar.thirdIcon.setBackgroundDrawable(null);
            }
            if (bar.fourthIcon != null) {
                bar.fourthIcon.setBackgroundDrawable(null);
            }
            if (bar.fifthIcon != null) {
                bar.fifthIcon.setBackgroundDrawable(null);
            }
            if (bar.sixthIcon != null) {
                bar.sixthIcon.setBackgroundDrawable(null);
            }
        }

        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
