/*
 * Touch listener for PresentBook's message text view that keeps the touch-down Y and, on
 * ACTION_CANCEL, scrolls the view by the drag distance. The scroll is clamped between the top and
 * a bottom limit of text height minus view height plus one line. The positions are stored in
 * PresentBook's touchDownY, touchUpY and currentScrollY fields. Returning false lets the view go
 * on handling the touch itself.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final PresentBook presentBook;

    ScrollTouchListener(PresentBook pb) {
        presentBook = pb;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int lineHeight = presentBook.messageView.getLineHeight();
		// Text height is estimated as line count times line height.
		int textViewHeight = presentBook.messageView.getLineCount() * lineHeight;
		int screenHeight = presentBook.messageView.getHeight();
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			
			presentBook.touchDownY = event.getY();
			break;
			
		case MotionEvent.ACTION_CANCEL:

			presentBook.touchUpY = event.getY();
			presentBook.currentScrollY = presentBook.messageView.getScrollY();
			
			int dy = (int)(presentBook.touchDownY - presentBook.touchUpY);
			
			// Clamping applies only when the text is taller than the view minus one line. Example:
			// 30 lines of 20px give 600 in a 400px view; dragging up from 300 to 200 at scroll 150
			// gives dy 100, and 150+400+100=650 exceeds 600, so the view scrolls to 220.
			if(textViewHeight > screenHeight - lineHeight) {
				
				if(presentBook.messageView.getScrollY()< 0 || (presentBook.touchUpY > presentBook.touchDownY && presentBook.messageView.getScrollY() < presentBook.touchUpY - presentBook.touchDownY)) {
				    presentBook.messageView.scrollTo(0, 0);
                } else if(presentBook.currentScrollY + screenHeight > textViewHeight + lineHeight || (presentBook.touchDownY > presentBook.touchUpY && presentBook.messageView.getScrollY() + screenHeight + dy > textViewHeight)) {
                    presentBook.messageView.scrollTo(0, textViewHeight - screenHeight + lineHeight);
                } else {
				    // Inside the limits, dy is positive for an upward drag and moves the content
				    // down the text.
				    presentBook.messageView.scrollBy(0, dy);
				}

			}
			break;
		default:
			;
		}
		
		return false;
	}
}
