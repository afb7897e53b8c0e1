/*
 * The box flips from its current state on every click, so two clicks leave it as it was, just as
 * tapping the box itself would.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

/**
 * The text beside the "do not ask again" box toggles the box.
 */
final class HintClickListener implements View.OnClickListener {
    final MagazineReader reader;
    final CheckBox checkBox;

    HintClickListener(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
