/*
 * Reads the ReaderAction from the clicked view's tag, so every button has to be tagged with one.
 * An untagged view passes null on, and a tag of another type throws ClassCastException.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Forwards a title-bar click as a toggle of the ReaderAction stored in the view's tag.
 */
final class MagTitleBarClickListener implements View.OnClickListener {
    final TitleBarForMag titleBar;

    MagTitleBarClickListener(TitleBarForMag titleBar) {
        this.titleBar = titleBar;
    }

    public final void onClick(View v) {
        // The selection changes first; the listener is then told with false.
        this.titleBar.setSelectedButton((ReaderAction) v.getTag());
        // listener is optional; without one, only the selection changes.
        if (this.titleBar.listener != null) {
            this.titleBar.listener.onActionToggled((ReaderAction) v.getTag(), false);
        }
    }
}
