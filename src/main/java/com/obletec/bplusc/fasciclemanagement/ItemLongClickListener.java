/*
 * On a long click, it shows the delete dialog and records the position that DeleteConfirmListener
 * reads on confirm. It returns true, so the long click is consumed.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FascicleDownloadView owner;

    ItemLongClickListener(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        owner.downloadItems.get(position);
        owner.showActionDialog();
        // Stored after the dialog is shown; it is read only when the user confirms, which happens
        // later.
        owner.longClickPosition = position;
        return true;
    }

}
