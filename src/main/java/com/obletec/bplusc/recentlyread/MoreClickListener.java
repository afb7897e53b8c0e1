/*
 * Starts RecentlyReadMoreActivity from the block's context when the block's entry area is tapped;
 * the intent carries no extras.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    final RecentlyReadBlock block;

    MoreClickListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent intent = new Intent(this.block.getContext(), RecentlyReadMoreActivity.class);
        this.block.getContext().startActivity(intent);
    }
}
