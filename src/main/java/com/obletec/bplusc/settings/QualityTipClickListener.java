/*
 * Clicking the quality row opens the download quality selection dialog through the system setting
 * page.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * 打开听书下载音质选择框
 */
final class QualityTipClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    QualityTipClickListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        this.page.showDownloadQualityDialog();
    }
}
