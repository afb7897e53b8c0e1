/*
 * Layout listener that judges whether the soft keyboard is open. It compares the root view height
 * with the bottom of the visible window frame and stores the answer in the activity's
 * keyboardVisible field.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final LoginActivity activity;

    KeyboardVisibilityListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout()
    {
        int heightDiff = 0;

        Rect r = new Rect();

        try
        {
            View view = activity.getWindow().getDecorView();

            view.getWindowVisibleDisplayFrame(r);

            int screenHeight = view.getRootView().getHeight();

            // Example: a root height of 1920 and a visible bottom of 1200 give 720. This is above
            // the 100-pixel threshold, so the keyboard counts as shown.
            heightDiff = screenHeight - r.bottom;
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // On failure, the previous keyboardVisible value is kept.
            return;
        }

        if (heightDiff > 100)
        {
            activity.keyboardVisible = true;
        }
        else
        {
            activity.keyboardVisible = false;
        }
    }
}
