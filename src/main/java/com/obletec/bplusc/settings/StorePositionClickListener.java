/*
 * Switches the download storage location on the SettingCustomer screen between phone and SD card.
 * With a card mounted, it flips curStorPositionValue between phone and sdcard and restyles the two
 * mode buttons. It also sets curStoragePath from the matching static path, sends a pause-all
 * download request, and saves both values. With no card, it forces phone with the default path,
 * shows the discard toast, and saves and commits without sending any request. Each path first
 * records a tracking event through downloadUrl and storageModeName.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class StorePositionClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    StorePositionClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        // The presenter is built before the branch, but its request is sent only when a card is
        // mounted. It is sent after the new position and path are set.
        DownloadPresenter presenter = new DownloadPresenter(null,
                                                           DownloadAction.DOWNLOAD_ALL_PAUSE);

        if (SettingCustomer.isSdCardMounted()) {
            // curStorPositionValue must be non-null, because equals is called on it. Any value
            // other than phone counts as the card. Example: phone becomes sdcard with
            // sdStoragePath, and sdcard becomes phone with defaultStoragePath.
            if (this.customer.curStorPositionValue.equals("phone")) {
                this.customer.downloadUrl   = "set_storageP_card";
                this.customer.storageModeName     = "";
                this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

                // The chosen button, here sdModeButton, has no background and white text. The
                // other button gets its white side background and the store-mode text color.
                this.customer.sdModeButton.setBackgroundDrawable(null);
                this.customer.sdModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
                this.customer.phoneModeButton.setBackgroundDrawable(ThemeResources
                                                             .getDrawable(R.drawable.setting_white_button_left_bg));
                this.customer.phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));

                // Position and path change together, so the saved pair below always names the same
                // location.
                this.customer.curStorPositionValue  = "sdcard";
                this.customer.curStoragePath=SettingCustomer.sdStoragePath;

                ToastUtil.showToast(this.customer.context,
                                    this.customer.context.getString(R.string.settings_store_position_sdcard));
            }
            else {
                this.customer.downloadUrl   = "set_storagP_phone";
                this.customer.storageModeName     = "";
                this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

                // For phone the styling is reversed: phoneModeButton gets no background and white
                // text, and sdModeButton gets the right-side white background.
                this.customer.sdModeButton.setBackgroundDrawable(ThemeResources
                                                             .getDrawable(R.drawable.setting_white_button_right_bg));
                this.customer.sdModeButton.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
                this.customer.phoneModeButton.setBackgroundDrawable(null);
                this.customer.phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));

                this.customer.curStorPositionValue = "phone";
                this.customer.curStoragePath=SettingCustomer.defaultStoragePath;
                ToastUtil.showToast(this.customer.context,
                                    this.customer.context.getString(R.string.settings_store_position_phone));
            }
            // The pause request goes out first, and then position and path are saved from the
            // values just set.
            presenter.sendRequest((Bundle) null);
            AppPrefs.setStorePosition(this.customer.curStorPositionValue);
            AppPrefs.setFileStorePosition(this.customer.curStoragePath);
        } else {
            // Without a card the click always tracks set_storagP_phone, whatever the previous
            // position was.
            this.customer.downloadUrl  = "set_storagP_phone";
            this.customer.storageModeName    = "";
            this.customer.trackEvent(this.customer.downloadUrl, this.customer.storageModeName);

            // The buttons get the phone styling whatever the previous position was.
            this.customer.sdModeButton.setBackgroundDrawable(ThemeResources
                                                              .getDrawable(R.drawable.setting_white_button_right_bg));
            this.customer.sdModeButton.setTextColor(ThemeResources.getThemeColor(R.color.setting_item_store_mode_text_color));
            this.customer.phoneModeButton.setBackgroundDrawable(null);
            this.customer.phoneModeButton.setTextColor(ThemeResources.getThemeColor(R.color.white));
            if ("sdcard".equals(this.customer.curStorPositionValue)) {
                this.customer.curStoragePath = SettingCustomer.defaultStoragePath;
                
            }
            // The discard toast shows on every click while no card is mounted, even when phone was
            // already selected.
            ToastUtil.showToast(this.customer.context,
                                this.customer.context.getString(R.string.settings_store_discard));
            // After this branch, position and path are always phone and defaultStoragePath. Both
            // are saved and committed, and no download request is sent.
            this.customer.curStorPositionValue = "phone";
            this.customer.curStoragePath=SettingCustomer.defaultStoragePath;

            AppPrefs.setFileStorePosition(this.customer.curStoragePath);
            AppPrefs.setStorePosition(this.customer.curStorPositionValue);
            AppPrefs.commit();
        }

    }
}
