package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageSwitchListener;

// 页面切换监听器
final class LocalBookReaderWidgetListener implements PageSwitchListener {

    final LocalBookReader reader;

    LocalBookReaderWidgetListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageChanged(int old, int now) {
        // The light setting view reports the brightness as the second value; the first is dropped.
        reader.setBrightness(now);
    }

    /**
     * Reader actions from the page widget are ignored here.
     */
    @Override
    public final void onAction(ReaderAction event) {
    }
}
