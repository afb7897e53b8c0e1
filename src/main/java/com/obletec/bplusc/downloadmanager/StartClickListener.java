/*
 * Resumes the download stored as the clicked button's tag, through DMView.resumeDownload.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;

/**
 * 继续下载：按钮的 tag 为下载项
 */
final class StartClickListener implements View.OnClickListener {
    final DMView view;

    StartClickListener(DMView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A null tag, or a tag that is not a DownloadItem, is ignored, so the click does nothing.
        if (v.getTag() instanceof DownloadItem) {
            this.view.resumeDownload((DownloadItem) v.getTag());
        }
    }
}
