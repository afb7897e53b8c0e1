/*
 * Flips the MMS switch held in SettingCustomer.mmsState. Each click records a set_mms_on or
 * set_mms_off event and inverts the state. It then restyles the on, off and status views and saves
 * the result with setSettingMmsSwitch.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class MmsToggleListener implements View.OnClickListener {

    final SettingCustomer customer;

    MmsToggleListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        if (this.customer.mmsState) {
            // downloadUrl and storageModeName serve here as the event id and summary for
            // trackEvent. They are assigned just before the call and overwritten on the next
            // tracked click.
            this.customer.downloadUrl   = "set_mms_off";
            this.customer.storageModeName     = "";
            this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

            this.customer.mmsState  = false;
            // In both branches mmsStatusOn and mmsStatusOff lose their backgrounds and get the
            // same text color. Only mmsStatusText's drawable differs: offline_close_background for
            // off, open_button for on.
            this.customer.mmsStatusOn.setBackgroundDrawable(null);
            this.customer.mmsStatusOn.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
            this.customer.mmsStatusOff.setBackgroundDrawable(null);
            this.customer.mmsStatusText.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.offline_close_background));
            this.customer.mmsStatusOff.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
        }
        else {
            this.customer.downloadUrl               = "set_mms_on";
            this.customer.storageModeName = "";
            this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

            this.customer.mmsState = true;
            this.customer.mmsStatusOn.setBackgroundDrawable(null);
            this.customer.mmsStatusOn.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
            this.customer.mmsStatusOff.setBackgroundDrawable(null);
            this.customer.mmsStatusText.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
            this.customer.mmsStatusOff.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
        }
        // The state is saved after the branch, so the stored value matches the drawable just set.
        AppPrefs.setSettingMmsSwitch(this.customer.mmsState);
    }
}
