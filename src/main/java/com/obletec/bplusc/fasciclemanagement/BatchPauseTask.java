/*
 * Pauses every item in the view's adapter list that is starting or waiting, on a background
 * thread. MenuClickListener starts it and reaches the view through owner.owner. It counts the
 * matching items first and then makes a second pass. On that pass it marks each item paused, sets
 * its flags and sends a pause request. The static isBatchPausing flag is raised for the whole run,
 * so MenuClickListener will not start a second pause thread while this one is still going.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Looper;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

final class BatchPauseTask implements Runnable {
    /**
     * Gives access to the FascicleDownloadView through its own owner field.
     */
    final MenuClickListener owner;

    BatchPauseTask(MenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Prepares a Looper on this new worker thread before any download call is made from it.
        Looper.prepare();
        FascicleDownloadView view = owner.owner;
        List items = view.adapter.items;

        FascicleDownloadView.isBatchPausing = true;
        // Holds the number of matching items, so the second pass can tell which one is last.
        int size = 0;
        Iterator iter = items.iterator();

        // get size
        while (iter.hasNext()) {
            DownloadItem item = (DownloadItem) iter.next();
            if (item.status == DownloadState.DOWNLOAD_STARTING.ordinal() || item.status ==
                    DownloadState.DOWNLOAD_WAIT.ordinal()) {
                size++;
            }
        }

        // Counts only the matching items, so it runs from 0 to size - 1 in step with size.
        int count = 0;
        iter = items.iterator();
        while (iter.hasNext()) {
            DownloadItem item = (DownloadItem) iter.next();
            if (item.status == DownloadState.DOWNLOAD_STARTING.ordinal() || item.status ==
                    DownloadState.DOWNLOAD_WAIT.ordinal()) {
                // flag the first item, every tenth one and the last one
                item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
                // With size = 12, count 0 gets visible, autoRetry and encrypted. Count 10 gets
                // visible without autoRetry. Count 11 is the last item and gets visible. Counts 1
                // to 9 get neither. With size = 1, encrypted is left unset. encrypted is only ever
                // set here, never cleared.
                if (count % 10 == 0) {
                    item.visible = true;
                    if (count == 0) {
                        item.autoRetry = true;
                        if (size != 1) {
                            item.encrypted = true;
                        }
                    } else {
                        item.autoRetry = false;
                    }
                } else {
                    // Reached only when count is not a multiple of 10. A last item at count 10 or
                    // 20 has already been marked visible by the branch above.
                    if (count == size - 1) {
                        item.visible = true;
                        item.autoRetry = false;
                    } else {
                        item.visible = false;
                        item.autoRetry = false;
                    }
                }

                if(item.autoRetry){
                    Logger.verbose("dlstate",item.title + "send notice");
                }else{
                    Logger.verbose("dlstate",item.title + "donot send notice");
                }
                count++;
                // Each matching item gets its own pause request, after its status has been set to
                // PAUSE locally.
                DownloadHelper.getInstance().startDownloadWithCallback(item,
                        DownloadAction.DOWNLOAD_PAUSE);
            }
        }
        // Cleared only after the request for the last item has been sent.
        FascicleDownloadView.isBatchPausing = false;
    }
}
