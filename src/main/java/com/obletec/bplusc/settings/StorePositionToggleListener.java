/*
 * The system settings page's version of the storage switch. It keeps only storePosition and no
 * path. When external storage is mounted, it flips storePosition between phone and sdcard and
 * sends a pause-all request through a presenter stored on the page. When storage is absent, it
 * forces phone, sets phoneStoreFallback if the card had been chosen, and saves without a request.
 * Each branch first records a tracking event through pendingText and pendingSummary.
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

final class StorePositionToggleListener implements View.OnClickListener {

    final SystemSettingPage page;

    StorePositionToggleListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // A new presenter replaces pagePresenter on every click, even when no request follows
        // because the card is absent.
        this.page.pagePresenter = new DownloadPresenter(null,
                                                       DownloadAction.DOWNLOAD_ALL_PAUSE);
        if (SystemSettingPage.isExternalStorageMounted()) {

            // storePosition must be non-null, because equals is called on it. Anything other than
            // phone counts as the card. Example: phone becomes sdcard, and sdcard becomes phone.
            if (this.page.storePosition.equals("phone")) {
                this.page.pendingText = "set_storageP_card";
                this.page.pendingSummary = "";
                this.page.startTrackOnEvent(this.page.pendingText,
                                            this.page.pendingSummary);

                // Here the chosen button gets the white button background and the button text
                // color, and the other button loses its background. This is the reverse of the
                // styling in StorePositionClickListener.
                this.page.phoneModeButton.setBackgroundDrawable(null);
                this.page.phoneModeButton.setTextColor(ThemeResources
                        .getThemeColor(R.color.setting_custom_bplusc_textview_textcolor));
                this.page.sdModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(R.drawable.setting_white_button_bg));
                this.page.sdModeButton
                        .setTextColor(ThemeResources.getThemeColor(R.color.setting_custom_bplusc_button_textcolor));

                this.page.storePosition = "sdcard";
                // The toast duration argument is 0 here, while the clear-cache listener passes 1.
                ToastUtil.showToastWithDuration(this.page, this.page
                        .getString(R.string.settings_store_position_sdcard), 0);

            } else {
                this.page.pendingText = "set_storagP_phone";
                this.page.pendingSummary = "";
                this.page.startTrackOnEvent(this.page.pendingText,
                                            this.page.pendingSummary);

                // Choosing phone gives phoneModeButton the white background and button text color,
                // and clears sdModeButton.
                this.page.phoneModeButton.setBackgroundDrawable(ThemeResources
                        .getDrawable(R.drawable.setting_white_button_bg));
                this.page.phoneModeButton
                        .setTextColor(ThemeResources.getThemeColor(R.color.setting_custom_bplusc_button_textcolor));

                this.page.sdModeButton.setBackgroundDrawable(null);
                this.page.sdModeButton.setTextColor(ThemeResources
                        .getThemeColor(R.color.setting_custom_bplusc_textview_textcolor));

                this.page.storePosition = "phone";

                ToastUtil.showToastWithDuration(this.page, this.page
                        .getString(R.string.settings_store_position_phone), 0);
            }
            // The request and the save both follow the branch, so they act on the newly set
            // position.
            this.page.pagePresenter.sendRequest((Bundle) null);
            AppPrefs.setStorePosition(this.page.storePosition);
            AppPrefs.commit();
        } else {

            this.page.pendingText = "set_storagP_phone";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);

            this.page.phoneModeButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.setting_white_button_bg));
            this.page.phoneModeButton.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_custom_bplusc_button_textcolor));
            this.page.sdModeButton.setBackgroundDrawable(null);
            this.page.sdModeButton.setTextColor(ThemeResources
                    .getThemeColor(R.color.setting_custom_bplusc_textview_textcolor));
            // phoneStoreFallback is set only when the card had been the choice. This listener
            // never clears it.
            if ("sdcard".equals(this.page.storePosition)) {

                this.page.phoneStoreFallback = true;
            }
            ToastUtil
                    .showToastWithDuration(
                            this.page,
                            this.page
                                    .getString(R.string.settings_store_discard),
                            0);

            // Without external storage the position always ends as phone. It is saved and
            // committed, and no request is sent.
            this.page.storePosition = "phone";

            AppPrefs.setStorePosition(this.page.storePosition);
            AppPrefs.commit();
        }
    }

}
