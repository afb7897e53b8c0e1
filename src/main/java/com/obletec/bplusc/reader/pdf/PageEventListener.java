package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

final class PageEventListener implements PageSwitchListener {
    final PDFMainActivity activity;

    PageEventListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(int progress, int page) {
        // Only the page is used; the progress value is ignored, as are button presses.
        activity.updatePageProgress(page);
    }

    @Override
    public final void onButtonPressed(ReaderAction action) {
        
    }

}
