/*
 * A long press opens the EyeProtectionSettingPage activity from the owning activity's context.
 */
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
     * Returning true consumes the press, so no click (which toggles eye protection) follows.
     */
    @Override
    public final boolean onLongClick(final View view) {
        // activityContext both builds and starts the intent, so it must be a non-null Context when
        // the press arrives.
        Intent intent = new Intent(this.activity.activityContext, EyeProtectionSettingPage.class);
        this.activity.activityContext.startActivity(intent);
        return true;
    }
}
