/*
 * Lets RecentlyReadBlock react to the action dialog that showActionDialog opens: onPrepare reloads
 * the block's records and drops the block's dialog reference, while onFinish and onRefresh do
 * nothing.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;

final class FolderCallback implements FolderActionCallback {
    final RecentlyReadBlock block;

    FolderCallback(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // com.obletec.bplusc.bookshelf.folder.FolderActionCallback
    public final void onPrepare() {
        this.block.refresh();
        this.block.dialog = null;
    }

    @Override // com.obletec.bplusc.bookshelf.folder.FolderActionCallback
    public final void onFinish() {
    }

    @Override // com.obletec.bplusc.bookshelf.folder.FolderActionCallback
    public final void onRefresh() {
    }
}
