/*
 * Turns single taps and long presses on the reading page into reader actions. A tap outside the
 * chapter menu closes it. A tap in the center rectangle either opens the content helper's select
 * panel or toggles the tools bar. With animation on, a tap on text resets the display. A long
 * press either starts text selection or shows the share guide. Scroll and fling are left
 * unhandled.
 */
package com.obletec.bplusc.reader.book;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
    final BookReader reader;

    ReaderGestureListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every down event is claimed, so the detector keeps tracking the gesture that follows it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // result stays false unless the menu-closed branch below runs; consumed then decides its
        // value.
        boolean consumed = true;
        boolean result = false;
        // Taps are ignored while a gesture is already consumed or the current page still needs
        // rendering.
        if (!reader.gestureConsumed && (reader.currentPage == null || !reader.currentPage.isNeedsRender())) {
            // With the chapter menu shown, a tap only closes it, when outside, and the method
            // still returns false.
            if (reader.chapterMenu != null && reader.chapterMenu.isShown()) {
                if (reader.chapterMenu.isTouchOutside((int) e.getX(), (int) e.getY())) {
                    reader.chapterMenu.hide();
                }
            } else {
                // A center tap acts only when the flip widget is idle, the tools bar is hidden,
                // the chapter list is closed, a chapter is loaded, animation is off and centerRect
                // contains the point.
                if (reader.pageFlipWidget.isIdle() && reader.toolsBar.isHidden() && !reader.chapterBodyView.isChapterListOpen()
                        && reader.currentChapter != null && !reader.animationEnabled && reader.centerRect != null
                        && reader.centerRect.contains((int) e.getX(), (int) e.getY())) {
                    reader.toolsBar.getVisibility();
                    // With audio focus, not paused and no highlight pending, the tap shows the
                    // select panel once and schedules the idle timeout instead of toggling the
                    // tools bar.
                    if (reader.isAudioFocused && !reader.isPaused && !reader.highlightPending
                            && reader.contentHelper != null) {
                        if (!reader.contentHelper.isShown()) {
                            reader.contentHelper.showSelectPanel();
                            reader.scheduleIdleTimeout();
                        }
                    } else {
                        // Otherwise, an open content helper makes the tap return false without
                        // toggling the tools bar.
                        if (reader.contentHelper != null && reader.contentHelper.isShown()) {
                            return result;
                        }
                        reader.toolsBar.toggle();
                    }
                } else if (reader.animationEnabled && !reader.contentView.isOnSelection(e)
                        && reader.contentView.isOnText(e)) {
                    reader.resetDisplayState();
                } else {
                    // Taps that match no case are reported as not consumed, so other handlers may
                    // take them.
                    consumed = false;
                }
                result = consumed;
            }
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!reader.gestureConsumed) {
            // A long press is considered only with no content helper or chapter menu shown,
            // animation off and an idle flip widget.
            if ((reader.contentHelper == null || !reader.contentHelper.isShown())
                    && (reader.chapterMenu == null || !reader.chapterMenu.isShown())
                    && !reader.animationEnabled && reader.pageFlipWidget != null
                    && reader.pageFlipWidget.isIdle()) {
                // The press must fall where the tools bar is absent, hidden, or inside its bounds.
                if (reader.toolsBar == null || reader.toolsBar.isHidden()
                        || reader.toolsBar.isInside((int) e.getX(), (int) e.getY())) {
                    // When handleLongPress returns false, the else-if runs the same checks and
                    // calls handleLongPress a second time.
                    if (reader.pageFlipWidget.isIdle() && reader.toolsBar.isHidden()
                            && !reader.bookmarkView.isPulling() && !reader.chapterBodyView.isChapterListOpen()
                            && reader.handleLongPress(e)) {
                        // Selection starts, and touch on the flip widget is locked so the press is
                        // not read as a flip.
                        reader.beginTextSelection();
                        reader.pageFlipWidget.setTouchLocked(true);
                    } else if (reader.pageFlipWidget.isIdle() && reader.toolsBar.isHidden()
                            && !reader.bookmarkView.isPulling() && !reader.chapterBodyView.isChapterListOpen()
                            && !reader.handleLongPress(e)
                            && reader.contentView.isOnText(e)) {
                        // On plain text, the highlight is cleared, the share guide is prepared,
                        // the press point is saved in touchDownX and touchDownY, and a short guide
                        // toast is shown.
                        reader.contentView.clearHighlight();
                        reader.prepareShareGuide();
                        reader.touchDownX = e.getX();
                        reader.touchDownY = e.getY();
                        ToastUtil.showToastResource(reader, R.string.bookreader_share_guide,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves scrolls to the flip widget and other listeners.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
