/*
 * Callback through which the page flip control reports a tap state and the event that caused it.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

/**
 * Touch states from the page gallery: 1 tap on the left side (previous page), 2 tap on the right side (next page), 3 tap in the centre.
 */
public interface PageFlipListener {
    void onPageFlipEvent(int state, MotionEvent event);
}
