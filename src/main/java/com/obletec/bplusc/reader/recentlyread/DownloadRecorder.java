package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;

import com.obletec.bplusc.database.form.DownloadItem;

/**
 * Shows the download notification of a plugin download. A plugin item carries its plugin id in
 * name and its name's string resource id in title; the notification reads them as contentId and
 * contentName.
 */
public final class DownloadRecorder {

    private DownloadRecorder() {
    }

    public static void record(Context context, DownloadItem item, int state, int notificationNumber) {
        if (item.contentName == null) {
            item.contentName = item.title;
        }
        NotificationHelper.showDownloadNotification(context, item, state, notificationNumber);
    }
}
