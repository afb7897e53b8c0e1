/*
 * Shows a LocalSearchBarPopup that fills the screen, offset downward by the status bar height, and
 * keeps a reference so it can be dismissed or queried later.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public final class FullScreenPopup
{
    private PopupWindow popupWindow;

    public final void show(Context context, View contentView)
    {
        if (popupWindow != null)
        {
            popupWindow = null;
        }
        // Each show builds a fresh popup, and only the latest one is reachable through dismiss and
        // isShowing.
        popupWindow = new LocalSearchBarPopup(context);
        popupWindow.setWidth(LayoutParams.FILL_PARENT);
        popupWindow.setHeight(LayoutParams.FILL_PARENT);
        popupWindow.setClippingEnabled(false);
        // The y offset is the system status_bar_height dimension in pixels, looked up by name; if
        // that resource is absent or gives 0, 50 pixels is used instead.
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight == 0)
        {
            statusBarHeight = 50;
        }
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, statusBarHeight);
    }

    public final void dismiss()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public final boolean isShowing()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            return true;
        }
        return false;
    }
}
