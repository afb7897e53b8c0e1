/*
 * Touch listener for the title bar's buttons that paints a pressed background on the layout
 * wrapping the touched button, choosing the night or day pressed drawable from the theme
 * preference, and clears those backgrounds on any other action.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

final class TitleBarTouchHighlighter implements View.OnTouchListener {
    final TitleBarForMag titleBar;

    TitleBarTouchHighlighter(TitleBarForMag titleBar) {
        this.titleBar = titleBar;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Both down and move paint the pressed state, so the highlight stays while the finger
        // moves; up, cancel and all other actions take the reset branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int drawableId;
            if (AppPrefs.isNightTheme()) {
                drawableId = R.drawable.tools_bar_icon_bg_pressed_night;
            } else {
                drawableId = R.drawable.tools_bar_icon_bg_pressed;
            }
            // Each button maps to its own wrapper layout; a view matching none of the five gets no
            // highlight.
            if (v.equals(this.titleBar.backButton)) {
                this.titleBar.backLayout.setBackgroundDrawable(this.titleBar.context.getResources().getDrawable(drawableId));
            } else if (v.equals(this.titleBar.addToBookshelfButton)) {
                this.titleBar.addToBookshelfLayout.setBackgroundDrawable(this.titleBar.context.getResources().getDrawable(drawableId));
            } else if (v.equals(this.titleBar.bookmarkImage)) {
                this.titleBar.bookmarkLayout.setBackgroundDrawable(this.titleBar.context.getResources().getDrawable(drawableId));
            } else if (v.equals(this.titleBar.bookinfoImage)) {
                this.titleBar.bookinfoLayout.setBackgroundDrawable(this.titleBar.context.getResources().getDrawable(drawableId));
            } else if (v.equals(this.titleBar.downloadImage)) {
                this.titleBar.downloadLayout.setBackgroundDrawable(this.titleBar.context.getResources().getDrawable(drawableId));
            }
        } else {
            // The reset clears all five wrappers, not just the touched one, skipping any that are
            // null.
            if (this.titleBar.backLayout != null) {
                this.titleBar.backLayout.setBackgroundDrawable(null);
            }
            if (this.titleBar.addToBookshelfLayout != null) {
                this.titleBar.addToBookshelfLayout.setBackgroundDrawable(null);
            }
            if (this.titleBar.bookmarkLayout != null) {
                this.titleBar.bookmarkLayout.setBackgroundDrawable(null);
            }
            if (this.titleBar.bookinfoLayout != null) {
                this.titleBar.bookinfoLayout.setBackgroundDrawable(null);
            }
            if (this.titleBar.downloadLayout != null) {
                this.titleBar.downloadLayout.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
