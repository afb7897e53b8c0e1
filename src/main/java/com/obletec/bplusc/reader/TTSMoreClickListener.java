/*
 * Forwards a click to toolClickListener.onToolClick with the ReaderAction stored as the clicked
 * view's tag; with no listener set, the click is ignored.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class TTSMoreClickListener implements View.OnClickListener {
    final PaperTTSMoreView view;

    TTSMoreClickListener(final PaperTTSMoreView mRet) {
        this.view = mRet;
    }

    @Override
    public void onClick(View v) {
        if (view.toolClickListener != null) {
            view.toolClickListener.onToolClick((ReaderAction) v.getTag());
        }
    }
}
