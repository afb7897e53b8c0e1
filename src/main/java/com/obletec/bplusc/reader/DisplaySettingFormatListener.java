/*
 * Listens for changes in the display-settings format radio group. It matches the checked ID
 * against the standard, compact and loose buttons and reads the matching button's tag.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.evnoto.client.R;

final class DisplaySettingFormatListener implements RadioGroup.OnCheckedChangeListener {
    final DisplayView view;

    DisplaySettingFormatListener(DisplayView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked ID outside these three matches no branch.
        if (checkedId == R.id.reader_display_setting_format_standard) {
            view.standardFormatButton.getTag();
        } else if (checkedId == R.id.reader_display_setting_format_compact) {
            view.compactFormatButton.getTag();
        } else if (checkedId == R.id.reader_display_setting_format_loose) {
            view.looseFormatButton.getTag();
        }

        if (view.observer != null) {
            ReaderObserver obs = view.observer;
        }
    }
}
