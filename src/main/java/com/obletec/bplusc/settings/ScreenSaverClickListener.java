/*
 * Records a set_screenSaverTime tracking event, then asks the page to show its screen-off timeout
 * dialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

final class ScreenSaverClickListener implements View.OnClickListener {

    final SystemSettingPage page;

    ScreenSaverClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.pendingText = "set_screenSaverTime";
        this.page.pendingSummary = "";
        this.page.startTrackOnEvent(this.page.pendingText,
                                    this.page.pendingSummary);
        this.page.showScreenOffTimeoutDialog();
    }

}
