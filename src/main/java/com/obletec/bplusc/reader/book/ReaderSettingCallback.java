package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Receives format, theme, reset and option choices from the display setting views.
 */
public interface ReaderSettingCallback {
    void onFormatSelected(ReaderAction paramReaderAction);

    void onThemeSelected(ReaderAction paramReaderAction);

    void onCustomFormat();

    void onReset();

    void onOptionClicked(ReaderAction paramReaderAction);
}
