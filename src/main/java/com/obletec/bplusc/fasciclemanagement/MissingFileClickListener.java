/*
 * Checks a tapped row of FascicleDownloadView's adapter. For a finished item whose file is gone,
 * it opens the owner's exit dialog with that item.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

import java.io.File;

final class MissingFileClickListener implements AdapterView.OnItemClickListener {
    final FascicleDownloadView owner;

    MissingFileClickListener(FascicleDownloadView owner) {
        this.owner = owner;
    }

    /**
     * Reacts only to finished items whose file at localPath no longer exists, offering a
     * re-download; other clicks do nothing.
     */
    @Override
    public final void onItemClick(AdapterView parent,
            View view, int position, long id) {
        // The row's item is taken from the owner's adapter by click position.
        DownloadItem data = owner.adapter.getItemAt(position);

        if (data.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // Only existence is checked; an empty file at localPath still counts as present.
            File file = new File(data.localPath);
            if (!file.exists()) {
                owner.showExitDialog(data);
                return;
            }
        }
    }
}
