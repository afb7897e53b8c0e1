/*
 * Receives selection events from the layout engine and drives the ContentDisplayView's selection
 * UI by writing to that view's fields. On each change it sizes the two handle views and places
 * them at the selection end points. On start it hides the menu, and on finish it places the menu
 * and shows it. clearSelection is passed on to the view's selectionCallback. Engine coordinates
 * are shifted by the content view's location from getLocation before they become layout margins.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.html.SelectStatusNotify;
import com.evnoto.client.R;

final class SelectionStatusHandler implements SelectStatusNotify {

    /**
     * <code>view</code>.
     */
    final ContentDisplayView view;

    /**
     * Constructor.
     * @param view
     *          ContentDisplayView
     */
    SelectionStatusHandler(final ContentDisplayView view) {
        this.view = view;
    }

    /**
     * Moves the selection handles to the new selection bounds.
     * @param selectStart selection start point
     * @param startHeight start height
     * @param selectEnd selection end point
     * @param endHeight end height
     */
    @Override
    public final void notifySelectChange(final PointF selectStart,
            final float startHeight,
            final PointF selectEnd,
            final float endHeight) {
        view.selectionEndY = endHeight;
        view.updateSelectionState();
        view.hintView.setText(
                view.context.getString(R.string.share_hint_text));
        view.startHandle.setVisibility(View.VISIBLE);
        view.endHandle.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams startLayoutParams = (RelativeLayout.LayoutParams) view.startHandle
                .getLayoutParams();
        RelativeLayout.LayoutParams endLayoutParams = (RelativeLayout.LayoutParams) view.endHandle
                .getLayoutParams();

        int[] onGlobalLocation = {0, 0};

        int[] onLocation = null;

        onLocation = view.contentView.getLocation();

        // set startlay params
        view.startHeight = (int) (startHeight + (float) view.handleSize);

        // Each handle is its line height plus handleSize, truncated to an int: 40.6 + 30 gives 70.
        view.endHeight = (int) (endHeight + (float) view.handleSize);
        startLayoutParams.height = view.startHeight;
        endLayoutParams.height = view.endHeight;

        // add onLocation[0],onLocation[1] is ContentDisplay view in screen
        // position

        startLayoutParams.leftMargin = (int) selectStart.x
                + onLocation[0] - view.handleOffsetX;
        // Subtracting the full handle height puts the bottom of the start handle on the start
        // point: y 500 at location y 100 with height 70 gives top margin 530.
        startLayoutParams.topMargin = (int) selectStart.y
                + onLocation[1] - view.startHeight;
        endLayoutParams.leftMargin = (int) selectEnd.x + onLocation[0]
                - view.handleOffsetX;
        // The end handle starts one line height above the end point, and its extra handleSize
        // hangs below that point: 800 + 100 - 40 gives 860.
        endLayoutParams.topMargin = (int) selectEnd.y + onLocation[1]
                - (view.endHeight - view.handleSize);

        view.startHandle.setLayoutParams(startLayoutParams);
        view.endHandle.setLayoutParams(endLayoutParams);
        
        // The menu is hidden during a drag by notifySelectStart, so it is moved here only when it
        // is already showing.
        if (view.menuView.getVisibility() == View.VISIBLE) {
            view.updateMenuPosition();
        }
    }

    /**
     * notifySelectStart. 
     */
    @Override
    public final void notifySelectStart() {
        view.menuView.setVisibility(View.GONE);
    }

    /**
     * notifySelectFinish. 
     * 
     */
    @Override
    public final void notifySelectFinish() {
        // The menu is positioned before it becomes visible, so it appears in place instead of
        // jumping.
        view.updateMenuPosition();
        view.menuView.setVisibility(View.VISIBLE);
        view.menuView.refresh();
    }

    /**
     * @see SelectStatusNotify#invalidate()
     */
    @Override
    public final void invalidate() {
        view.hintView.invalidate();
    }

    /**
     * @see SelectStatusNotify#clearSelection()
     */
    @Override
    public final void clearSelection() {
        // The callback may be null here, unlike in ContentCallbackBridge, which calls it without a
        // check.
        if (view.selectionCallback != null) {
            view.selectionCallback.clearSelection();
        }
    }
}
