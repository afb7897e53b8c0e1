/*
 * Scrolls the multi-line message field by hand from the vertical drag between touch down and touch
 * up. Down stores the Y position in touchDownX; up or cancel stores the second Y in touchDownY and
 * the current scroll offset in pendingCount. The difference is applied only when the text is
 * taller than the field, clamped to the top or bottom of the text.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class RecommendBookTouchListener implements View.OnTouchListener {

    final RecommendBook recommendBook;

    RecommendBookTouchListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int lineHeight = recommendBook.sendInfoEdit.getLineHeight();
        // The text height is estimated as line count times line height; for example 10 lines of 40
        // px give 400.
        int sendInfoEditViewHeight = recommendBook.sendInfoEdit.getLineCount() * lineHeight;
        int popUptextHeight = recommendBook.sendInfoEdit.getHeight();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	recommendBook.touchDownX = event.getY();
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	recommendBook.touchDownY = event.getY();

            recommendBook.pendingCount = recommendBook.sendInfoEdit.getScrollY();
            // Positive when the finger moved up; for example down at 500 and up at 380 gives move
            // = 120, which scrolls 120 px further into the text.
            int move = (int) (recommendBook.touchDownX - recommendBook.touchDownY);
            // Scroll the message box by the drag distance, kept within its text
            if (sendInfoEditViewHeight > popUptextHeight - lineHeight)
            {
                // Snaps to the top when the offset is already below zero, or when a downward drag
                // is longer than the current offset.
                if((recommendBook.sendInfoEdit.getScrollY() < 0) 
                		|| ((recommendBook.touchDownY > recommendBook.touchDownX) 
                				&& (recommendBook.sendInfoEdit.getScrollY() < recommendBook.touchDownY - recommendBook.touchDownX)))
                {
                	recommendBook.sendInfoEdit.scrollTo(0, 0);
                }
                else if((recommendBook.pendingCount + popUptextHeight <= sendInfoEditViewHeight + lineHeight) 
                		&& (!(recommendBook.touchDownX > recommendBook.touchDownY) 
                				|| (recommendBook.sendInfoEdit.getScrollY() + popUptextHeight + move <= sendInfoEditViewHeight)))
                {
                	recommendBook.sendInfoEdit.scrollBy(0, move);
                }
                else {
                	// Otherwise jumps to the bottom, where the last text line ends one line height
                	// above the field's lower edge.
                	recommendBook.sendInfoEdit.scrollTo (0, (sendInfoEditViewHeight - popUptextHeight + lineHeight));
                }
            }
            break;

        }
        // Returning false lets the edit field still handle the touch itself, for example to place
        // the cursor.
        return false;
    }
}
