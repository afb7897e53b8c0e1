/*
 * On every global layout pass, judges whether the soft keyboard is shown by comparing the visible
 * window height with the watched view's height, and reports the result through the callback.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class SoftKeyboardUtilLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final View view;
    final ResultCallback listener;
    final SoftKeyboardUtil owner;

    SoftKeyboardUtilLayoutListener(SoftKeyboardUtil softKeyboardUtil, View view, ResultCallback listener) {
        super();
        owner = softKeyboardUtil;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // The visible frame shrinks when the keyboard covers part of the window, so its height
        // drops relative to the view.
        this.view.getWindowVisibleDisplayFrame(r);

        // A ratio above 0.8 counts as keyboard hidden. Example: a 1500 px visible frame in a 1920
        // px view gives 0.78, so the keyboard counts as shown.
        final double ratio = (double) (r.bottom - r.top) / (double) this.view.getHeight();
        boolean hidden=true;
        // The test is strict: a ratio of exactly 0.8 counts as shown.
        if (ratio > 0.8) {
            // keyboard probably just became hidden
            hidden = true;
        }else{
            hidden = false;
        }
        // The callback receives true when the keyboard is judged visible.
        this.listener.onResult(!hidden);

    }
  }
