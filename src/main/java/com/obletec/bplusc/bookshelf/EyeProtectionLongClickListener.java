package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

final class EyeProtectionLongClickListener implements View.OnLongClickListener {
    final LocalMainActivity activity;

    EyeProtectionLongClickListener(final LocalMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false leaves the long press unconsumed, so the view's click listener can still
     * fire when the press ends.
     */
    @Override
    public final boolean onLongClick(final View view) {
        Intent intent = new Intent(this.activity.activityContext, EyeProtectionSettingPage.class);
        this.activity.activityContext.startActivity(intent);
        return false;
    }
}
