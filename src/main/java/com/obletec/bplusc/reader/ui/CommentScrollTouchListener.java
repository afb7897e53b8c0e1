/*
 * Scrolls the comment input by hand when a touch ends in ACTION_CANCEL, using the down and cancel
 * Y positions stored on the CommentIssue. Returning false leaves the event to the EditText's own
 * handling.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

final class CommentScrollTouchListener
  implements View.OnTouchListener
{
  final CommentIssue issue;

  CommentScrollTouchListener(CommentIssue issue)
  {
    this.issue = issue;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    // Content height is line count times line height, so 10 lines of 40 px give 400.
    int lineHeight = this.issue.commentInput.getLineHeight();
    int textHeight = this.issue.commentInput.getLineCount() * lineHeight;
    int viewHeight = this.issue.commentInput.getHeight();
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.issue.touchDownY = event.getY();
      break;
    case MotionEvent.ACTION_CANCEL:
      this.issue.touchUpY = event.getY();
      this.issue.scrollPosition = this.issue.commentInput.getScrollY();
      // Positive when the finger moved up: down at 200 and cancel at 100 give 100, so scrollBy
      // moves 100 px further into the text.
      int scrollDelta = (int)(this.issue.touchDownY - this.issue.touchUpY);
      // only scroll when the text is taller than the visible area
      if (textHeight > viewHeight - lineHeight)
      {
        // Snaps to the top when the view is already above it, or when a downward drag is longer
        // than the current scroll offset.
        if ((this.issue.commentInput.getScrollY() < 0) || ((this.issue.touchUpY > this.issue.touchDownY) && (this.issue.commentInput.getScrollY() < this.issue.touchUpY - this.issue.touchDownY)))
        {
          this.issue.commentInput.scrollTo(0, 0);
        }
        else if ((this.issue.scrollPosition + viewHeight <= textHeight + lineHeight) && ((this.issue.touchDownY <= this.issue.touchUpY) || (this.issue.commentInput.getScrollY() + viewHeight + scrollDelta <= textHeight)))
        {
          this.issue.commentInput.scrollBy(0, scrollDelta);
        }
        else
        {
          // Otherwise clamps to the end: 400 px of text in a 300 px view with 40 px lines gives
          // scrollY 140.
          this.issue.commentInput.scrollTo(0, lineHeight + (textHeight - viewHeight));
        }
      }
      break;
    default:
      break;
    }
    return false;
  }
}
