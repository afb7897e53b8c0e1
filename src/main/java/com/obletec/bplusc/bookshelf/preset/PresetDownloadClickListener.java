/*
 * Starts the download of the preset book shown in PresetBookDialog by sending the DownloadItem
 * itself, as a one-element list, to DownloadContentController, then closes the dialog.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;

import java.util.ArrayList;

final class PresetDownloadClickListener implements View.OnClickListener {
    final DownloadItem book;
    final PresetBookDialog dialog;

    PresetDownloadClickListener(PresetBookDialog fragment, DownloadItem downloadItem) {
        this.dialog = fragment;
        this.book = downloadItem;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.book);
        bundle.putSerializable("datas", arrayList);
        bundle.putString("imageUrl", this.book.md5);
        bundle.putInt("DownloadType", 1);
        // Unlike the book-description path, the DownloadItem goes into datas without
        // buildContentData, and isFlexible is set instead of IS_PRESET.
        bundle.putBoolean("isFlexible", true);
        // The request is made before the dismiss, while the fragment still supplies the context.
        DownloadContentController.getInstance(this.dialog.getActivity()).startRequest(bundle);
        this.dialog.dismissAllowingStateLoss();
    }
}
