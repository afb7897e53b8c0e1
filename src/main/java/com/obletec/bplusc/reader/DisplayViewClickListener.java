/*
 * Click handler for display-view buttons, where each button's tag holds the ReaderAction passed to
 * setReaderAction.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class DisplayViewClickListener implements View.OnClickListener {
    final DisplayView view;

    DisplayViewClickListener(DisplayView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // A tag that is not a ReaderAction throws ClassCastException.
        view.setReaderAction((ReaderAction) v.getTag());
        if (view.observer != null) {
            ReaderObserver obs = view.observer;
            v.getTag();
        }
    }
}
