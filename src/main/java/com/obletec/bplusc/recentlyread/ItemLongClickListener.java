/*
 * Opens the action dialog for the CatalogDetail tagged on the long-pressed view.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.database.form.CatalogDetail;

final class ItemLongClickListener implements View.OnLongClickListener {
    final RecentlyReadBlock block;

    ItemLongClickListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        this.block.showActionDialog((CatalogDetail) v.getTag());
        // Returning true consumes the long press, so the click listener does not also open the
        // reader.
        return true;
    }
}
