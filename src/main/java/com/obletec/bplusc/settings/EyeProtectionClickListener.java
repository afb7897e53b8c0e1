/*
 * Opens EyeProtectionSettingPage. The system settings page serves as the Context for both the
 * Intent and startActivity.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

final class EyeProtectionClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    EyeProtectionClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        Intent eyeProtectionIntent = new Intent(this.page,
                EyeProtectionSettingPage.class);
        this.page.startActivity(eyeProtectionIntent);
    }
}
