package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Receives format, theme, custom-format, reset and option choices from the reader setting views.
 */
public interface ReaderSettingCallback {
    void onFormatSelected(ReaderAction action);

    void onThemeSelected(ReaderAction action);

    void onCustomFormat();

    void onReset();

    void onOptionClicked(ReaderAction action);
}
