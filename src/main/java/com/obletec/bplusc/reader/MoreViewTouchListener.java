/*
 * Gives MoreView's toolbar buttons a pressed look. On a down or move event the touched button gets
 * the pressed background, and any other action, such as up or cancel, clears the background of
 * every button. The listener only changes backgrounds and lets the touch carry on to the normal
 * click handling.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.evnoto.client.R;

class MoreViewTouchListener implements View.OnTouchListener {
    final MoreView owner;

    MoreViewTouchListener(MoreView moreView) {
        this.owner = moreView;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) || (motionEvent.getAction() == MotionEvent.ACTION_MOVE)) {
        	int id;
            // The pressed drawable follows the theme, with a separate version for night mode.
            if (AppPrefs.isNightTheme())
                id = R.drawable.tools_bar_icon_bg_pressed_night;
            else
                id = R.drawable.tools_bar_icon_bg_pressed;

            // Comparing against each owner button also copes with null buttons, because equals
            // with null is false; a view that matches none of them is left unchanged.
            if (view.equals(owner.detailButton)) {
            	owner.detailButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            } else if (view.equals(owner.addToBookshelfButton)) {
            	owner.addToBookshelfButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            } else if (view.equals(owner.presentBookButton)) {
            	owner.presentBookButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            } else if (view.equals(owner.ticketButton)) {
            	owner.ticketButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            } else if (view.equals(owner.downloadButton)) {
            	owner.downloadButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            } else if (view.equals(owner.scoreButton)) {
            	owner.scoreButton.setBackgroundDrawable(owner.context.getResources().getDrawable(id));
            }
            
        } else {
            // Every button is reset, not just the touched one, so no button keeps the pressed look
            // once the gesture ends; null buttons are skipped.
            if (this.owner.detailButton != null)
            	owner.detailButton.setBackgroundDrawable(null);
            if (this.owner.addToBookshelfButton != null)
            	owner.addToBookshelfButton.setBackgroundDrawable(null);
            if (this.owner.presentBookButton != null)
            	owner.presentBookButton.setBackgroundDrawable(null);
            if (this.owner.ticketButton != null)
            	owner.ticketButton.setBackgroundDrawable(null);
            if (this.owner.downloadButton != null)
            	owner.downloadButton.setBackgroundDrawable(null);
            if (this.owner.scoreButton != null)
            	owner.scoreButton.setBackgroundDrawable(null);
        }
        // Returning false leaves the event unconsumed, so the view's own handling, including its
        // click listener, still runs.
        return false;
    }
}
