/*
 * Chooses the third quality item. It hides the popup, sets the rate to 128, and shows item 2's
 * text when that text is non-null. It then shows progress and sends the save.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * 听书下载音质：高清（128），保存到服务器
 */
final class QualityItemThreeClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    QualityItemThreeClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.resultPopup.dismiss();
        // Set before saving, because SettingsHandler stores this field in preferences when the
        // response code is 0.
        this.page.downloadCodeRate = 128;
        String qualityText = (String) this.page.qualityItems.get(2);
        if (null != qualityText) {
            this.page.qualityResultTxt.setText(qualityText);
        }
        this.page.showProgress();
        this.page.saveDownloadCodeRate();
    }
}
