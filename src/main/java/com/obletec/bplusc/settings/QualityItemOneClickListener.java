/*
 * Chooses the first quality item. It hides the popup, sets the rate to 32, and shows item 0's text
 * when that text is non-null. It then shows progress and sends the save.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * 听书下载音质：标准（32），保存到服务器
 */
final class QualityItemOneClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    QualityItemOneClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.resultPopup.dismiss();
        // Set before saving, because SettingsHandler stores this field in preferences when the
        // response code is 0.
        this.page.downloadCodeRate = 32;
        String qualityText = (String) this.page.qualityItems.get(0);
        if (null != qualityText) {
            this.page.qualityResultTxt.setText(qualityText);
        }
        this.page.showProgress();
        this.page.saveDownloadCodeRate();
    }
}
