/*
 * On each global layout pass, compares the window's visible height with the root view's height and
 * reports to the callback whether the soft keyboard appears shown.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View rootView;

    final ResultCallback callback;
    final SoftKeyboardHelper helper;
    
    SoftKeyboardLayoutListener(SoftKeyboardHelper newHelper, View view, ResultCallback newCallback) {
        helper = newHelper;
    	rootView = view;
    	callback = newCallback;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getHeight();
        int heightDiff = r.bottom - r.top;
        // more than 80% of the view visible means the soft keyboard is hidden
        boolean visible = ((double) heightDiff) / screenHeight > 0.8;
        callback.onResult(!visible);
    }
}
