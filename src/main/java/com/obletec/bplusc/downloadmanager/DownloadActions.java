package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.database.form.DownloadItem;

/**
 * Declares methods which are relative to adapter.
 */
public interface DownloadActions
{
    /**
     * Pause a existed downloading task.
     * 
     * @param item
     *            DownloadItem - item model which described downloading file
     *            information.
     */
    void pauseDownload( final DownloadItem item );

    /**
     * Resume a non-completed save instance of downloading.
     * 
     * @param item
     *            DownloadItem
     */
    void resumeDownload( final DownloadItem item );

    /**
     * The remaining methods are lifecycle callbacks for the host to forward to the implementer.
     */
    void onDestroy();

    void onStop();

    void onRestart();

    void onResume();
}
