package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

final class PageEventListener implements PageSwitchListener {
    final PDFMainActivity activity;

    PageEventListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChanged(int page, int state) {
        // Only the page is used; the state is ignored, as are button presses.
        activity.updatePageProgress(page);
    }

    @Override
    public final void onAction(ReaderAction action) {
        
    }

}
