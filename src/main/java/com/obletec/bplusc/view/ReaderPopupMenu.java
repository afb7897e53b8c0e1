/*
 * Wraps a full-width popup that appears at the bottom of the anchor's window. show, hide and
 * toggle check the current state first, so repeated calls do nothing.
 */
package com.obletec.bplusc.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 阅读器的弹出菜单：显示在阅读页底部，可被锁定
 */
public class ReaderPopupMenu extends PopupWindow {
    private final View anchor;
    /**
     * Stored for callers only; show, hide and toggle never consult it.
     */
    private boolean locked = false;

    public ReaderPopupMenu(View contentView, View anchor) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isShown() {
        return isShowing();
    }

    public void show() {
        // Showing waits until the anchor is attached to a window, because showAtLocation needs its
        // window token.
        if (!isShowing() && anchor != null && anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }
}
