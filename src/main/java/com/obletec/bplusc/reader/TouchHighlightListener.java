/*
 * Gives the back area pressed feedback. A down or move event on storeButton or backLayout puts the
 * pressed background on backLayout, and any other action clears it.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.evnoto.client.R;

final class TouchHighlightListener implements View.OnTouchListener {
	final ChapterListView listView;
	TouchHighlightListener(ChapterListView chapterListView) {
     listView = chapterListView;
		}
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            if (v.equals(listView.storeButton) || v.equals(listView.backLayout)) {
            	listView.backLayout
                        .setBackgroundDrawable(listView.context.getResources().
                                getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }

        }
        else {
            if (listView.backLayout != null) {
            	listView.backLayout.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }
}
