/*
 * Turns the DownloadItem stored in the dialog's arguments into a one-entry content list, starts a
 * preset download through DownloadContentController, then closes the dialog.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;

import java.util.ArrayList;
import java.util.HashMap;

final class BookDescDownloadClickListener implements View.OnClickListener {
    final BookDescDownloadDialog dialog;

    BookDescDownloadClickListener(BookDescDownloadDialog fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The key must match BookDescDownloadDialog.newInstance. Without the item nothing is
        // requested, but the dialog is still dismissed.
        DownloadItem downloadItem = (DownloadItem) this.dialog.getArguments().getSerializable("BOOK_DESC_TAG");
        if (downloadItem != null) {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            // Fields are mapped onto the controller's keys as they stand: description goes under
            // authorName, and md5 serves as both bigLogo and the image URL.
            hashMap.put("contentID", downloadItem.contentId);
            hashMap.put("authorName", downloadItem.description);
            hashMap.put("contentName", downloadItem.contentName);
            hashMap.put("bigLogo", downloadItem.md5);
            hashMap.put("chargeMode", "1");
            hashMap.put("contentType", "1");
            // buildContentData receives the map with 1 as its second argument, and its result is
            // the only element of the list sent under datas.
            arrayList.add(DownloadContentController.buildContentData(hashMap, 1));
            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", arrayList);
            bundle.putString("imageUrl", downloadItem.md5);
            bundle.putInt("DownloadType", 1);
            // This path sets IS_PRESET, while PresetDownloadClickListener sets isFlexible instead.
            bundle.putBoolean("IS_PRESET", true);
            DownloadContentController.getInstance(this.dialog.getActivity()).startRequest(bundle);
        }
        this.dialog.dismissAllowingStateLoss();
    }
}
