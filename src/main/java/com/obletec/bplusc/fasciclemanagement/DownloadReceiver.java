/*
 * Applies download status broadcasts to the adapter of the owning view. Each broadcast may carry a
 * single item under "downloadData" and a list under "downloadDataList". The single item is
 * appended to the list, and the combined list is walked in order. Items that belong to the view's
 * content update the adapter and may raise owner.hasPaused.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

final class DownloadReceiver extends BroadcastReceiver {
    final FascicleDownloadView owner;

    DownloadReceiver(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DownloadItem downloadData = (DownloadItem) (bundle
                .getSerializable("downloadData"));
        ArrayList dataList = (ArrayList) (bundle.getSerializable("downloadDataList"));
        // A broadcast with no list still goes through the loop with the single item alone.
        if (dataList == null) {
            dataList = new ArrayList();
        }
        // Appended even when null; a null entry then ends the loop when it is reached.
        dataList.add(downloadData);
        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            DownloadItem data = (DownloadItem) iterator.next();
            // Uses break, not continue: the first null item, or the first with another content id,
            // stops the walk, and later entries are skipped. An item whose contentId is null
            // passes the check.
            if (data == null
                    || (data.contentId != null && !(data.contentId.equals(owner.contentData.contentId)))) {
                break;
            }else{
                Logger.debug("dlstate","downloadData" +data.title+ "state" + data.status);
                // Paused and failed items both raise hasPaused. Nothing here lowers it; buildMenu
                // recomputes it.
                if(data.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || data.status == DownloadState.DOWNLOAD_FAIL.ordinal()){
                    owner.hasPaused = true;
                }

                owner.adapter.updateItem(data);
            }
        }
    }
}
