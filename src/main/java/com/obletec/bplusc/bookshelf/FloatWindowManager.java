package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

public final class FloatWindowManager
{
    /**
     * Non-null means isShowing() is true. Only hide() in this class clears it.
     */
    public static FloatWindowManager instance;
    private Handler handler;
    private WindowManager.LayoutParams layoutParams;
    private View view;
    private WindowManager windowManager;
    
    public static boolean isShowing() {
        return FloatWindowManager.instance != null;
    }
    
    /**
     * Order: hide the view, remove it from the window manager, send message 1 if a handler is set, then clear the
     * static instance. A removal error is printed and the remaining steps still run.
     */
    public final void hide() {
        try {
            if (this.view != null) {
                this.view.setVisibility(View.GONE);
            }
            if (this.windowManager != null) {
                this.windowManager.removeView(this.view);
                this.view = null;
                this.windowManager = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
        this.layoutParams = null;
        FloatWindowManager.instance = null;
    }
    
    public final void show() {
        if (this.view != null && this.view.getVisibility() != View.VISIBLE) {
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
