/*
 * Restores reading, eye-protection, MMS, storage and reminder preferences to fixed defaults when
 * the user confirms the reset dialog opened from the settings page. It reaches the page through
 * the RecommendSettingClickListener's customer field and shows a loading dialog on that page. It
 * then writes the defaults through AppPrefs and updates the page's MMS and storage widgets and
 * cur* fields. Finally it commits, hides the loading dialog and closes the confirm dialog. All of
 * this runs synchronously inside onClick.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.overlay.ColorMaskOverlay;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

final class ConfirmClickListener implements View.OnClickListener {
    final RecommendSettingClickListener listener;
    final ReaderDialog dialog;

    ConfirmClickListener(final RecommendSettingClickListener listener, final ReaderDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // The settings page owns the progressDialog slot and the widgets updated below; this
        // listener writes into its package-private fields directly.
        SettingCustomer settings = listener.customer;

        // Clears any dialog still showing before a new one is stored, so the page tracks at most
        // one; a dialog that exists but is not showing is simply overwritten.
        settings.dismissProgress();
        settings.progressDialog =
                new LoadingDialog(settings.context, false);
        // If the user cancels, CancelCallback nulls the page's field, so the final dismissProgress
        // call finds nothing to dismiss.
        settings.progressDialog
                .setListener(new CancelCallback(settings));
        settings.progressDialog.show();
        // 设置默认自动登陆选中
        AppPrefs.setAutoLogin(true);
        // 设置默认首次登陆设置选中
        AppPrefs.setNotPrompt(false);

        // 标准字体大小
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) settings.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        TrackHelper.debugMode = true;

        //恢复默认阅读偏好设置
        AppPrefs.setMemoryAlwaysSetting(true);
        AppPrefs.setBookReaderTheme(0);
        // 护眼模式
        AppPrefs.setEyeProtectionTheme(false);
        AppPrefs.setEyeProtectionColorAlpha(0x4D000000);
        AppPrefs.setEyeProtectionColorColor(0x1AFF3000);
        AppPrefs.setEyeProtectionBlueFilter(40);
        AppPrefs.setEyeProtectionBrightness(30);
        ColorMaskOverlay.getInstance().applyMode();
        
        AppPrefs.setNightTheme(false);
        AppPrefs.setSettingNight(120);
        AppPrefs.clearReaderMode();

        // 分辨率为720和1080的机器与其他机型都设置19号字体
        float ww = dm.widthPixels * dm.heightPixels;
        // The screen area is compared as a float: a 1280x720 display gives 921600 and 1920x1080
        // gives 2073600. Both branches store 19, so the area does not change the result.
        if (ww == 921600 || ww == 2073600) {
            AppPrefs.setFontSize(19);
        }
        else {
            AppPrefs.setFontSize(19);
        }
        AppPrefs.setSettingDefault();
        AppPrefs.setLineSpace(1.25F);
        AppPrefs.setParagraphSpace(0.4F);
        AppPrefs.setVerticalSpace(-1.0F);
        AppPrefs.setReaderUserDefinedHorizontalPercent(-1);
        AppPrefs.setReaderUserDefinedLinePercent(-1);
        AppPrefs.setReaderUserDefinedParagraphPercent(-1);
        AppPrefs.setReaderUserDefinedVerticalPercent(-1);
        AppPrefs.setHorizontalSpace(-1.0F);
        AppPrefs.setReaderFormatType(2);
        AppPrefs.setFlippingMode(1);
        AppPrefs.setDefaultFont("normal");
        AppPrefs.setUserExperienceSupport();

        AppPrefs.setMemoryAlwaysOn();
        // The mask is hidden after applyMode earlier in this method, in line with eye protection
        // being set to false above.
        ColorMaskOverlay.getInstance().hideMask();

        AppPrefs.setAutoBright(true);
        AppPrefs.setSettingNight(120);
        AppPrefs.clearReaderMode();

        AppPrefs.setAutoplayVelocity();
        AppPrefs.clearAutoplayMode();
        // 恢复默认MMS开关状态
        AppPrefs.setSettingMmsSwitch(true);
        AppPrefs.setShowHintWindow(true);
        AppPrefs.setMemoryAlwaysSetting(true);
        // Keeps the page's in-memory MMS state in step with the restored switch.
        // hasSettingsChanged later compares it with initMmsState, so a page opened with MMS off
        // reports an MMS change and broadcasts it on exit.
        settings.mmsState = true;
        settings.mmsStatusOn.setBackgroundDrawable(null);
        settings.mmsStatusText.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.open_button));
        AppPrefs.setScreenOffTimeout(60000);
        AppPrefs.clearVibra();
        AppPrefs.setNewspaperDownloadNetworkNotPrompt(false);
        // The storage default depends on whether external storage is MEDIA_MOUNTED at click time:
        // SD card if it is, phone storage otherwise. In each branch the selected button gets no
        // background and white text.
        if (SettingCustomer.isSdCardMounted()) {
            // 设置默认存储模式为"SD卡"
            settings.sdModeButton.setBackgroundDrawable(null);
            settings.sdModeButton.setTextColor(ThemeResources
                    .getThemeColor(R.color.white));
            settings.phoneModeButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.setting_white_button_left_bg));
            settings.phoneModeButton
                    .setTextColor(ThemeResources
                            .getThemeColor(R.color.setting_item_store_mode_text_color));
            AppPrefs.setStorePosition("sdcard");
            // Updating curStorPositionValue and curStoragePath lets hasSettingsChanged see the new
            // position against initStorPosition when the page is left.
            settings.curStorPositionValue = "sdcard";
            AppPrefs.setFileStorePosition(SettingCustomer.sdStoragePath);
            settings.curStoragePath = SettingCustomer.sdStoragePath;
        } else {
            // 设置默认存储模式为"手机"
            settings.sdModeButton
                    .setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.setting_white_button_right_bg));
            settings.sdModeButton
                    .setTextColor(ThemeResources
                            .getThemeColor(R.color.setting_item_store_mode_text_color));
            settings.phoneModeButton.setBackgroundDrawable(null);
            settings.phoneModeButton.setTextColor(ThemeResources
                    .getThemeColor(R.color.white));
            AppPrefs.setStorePosition("phone");
            settings.curStorPositionValue = "phone";
            AppPrefs.setFileStorePosition(SettingCustomer.defaultStoragePath);
            settings.curStoragePath = SettingCustomer.defaultStoragePath;
        }
        AppPrefs.setCloudSynRemind(false);
        AppPrefs.setOfflineDownloadRemind(false);
        AppPrefs.setOfflineDownloadSetting(true);

        AppPrefs.clearWlanFirst();

        // The success toast is shown before commit and before either dialog closes.
        ToastUtil.showToast(settings.context, settings.getResources().getString(
                R.string.settingPref_backto_default_success));
        AppPrefs.setSoundButtonFlipPage(true);
        AppPrefs.setListeningContinuePlay(true);
        // A single commit follows all the setters in this method.
        AppPrefs.commit();
        settings.dismissProgress();
        // The confirm dialog is closed last, after the loading dialog.
        dialog.dismiss();
    }
}
