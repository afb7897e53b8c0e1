/*
 * Flips the owner's offlineCheckBox on each click, letting the view this listener is attached to
 * toggle the box.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class CheckBoxToggleListener implements View.OnClickListener {
    final IntentDispatcher owner;

    CheckBoxToggleListener(final IntentDispatcher intentDispatcher) {
        this.owner = intentDispatcher;
    }

    @Override
    public final void onClick(final View view) {
        // The early return keeps the two branches exclusive, so a checked box ends unchecked and
        // vice versa.
        if(this.owner.offlineCheckBox.isChecked()) {
            this.owner.offlineCheckBox.setChecked(false);
            return;
        }

        this.owner.offlineCheckBox.setChecked(true);
    }
}
