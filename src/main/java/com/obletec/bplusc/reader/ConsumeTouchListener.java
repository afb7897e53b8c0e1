/*
 * Consumes every touch on the attached view by returning true, so the view's own touch handling
 * never runs for it.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener
        implements View.OnTouchListener
{
    final TtsController reader;

    ConsumeTouchListener(TtsController reader)
    {
        this.reader = reader;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        return true;
    }
}
