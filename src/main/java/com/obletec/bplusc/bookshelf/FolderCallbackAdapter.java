/*
 * Relays folder actions to the local shelf view. onPrepare leaves edit mode, refreshes the shelf
 * and, when present, the recently read block, then shows the shelf. onRefresh resets the shelf,
 * and onFinish does nothing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;

final class FolderCallbackAdapter implements FolderActionCallback
{
    final LocalBookShelfView outer;
    
    FolderCallbackAdapter(final LocalBookShelfView shelfView) {
        super();
        this.outer = shelfView;
    }
    
    @Override
    public final void onFinish() {
    }
    
    @Override
    public final void onPrepare() {
        this.outer.exitEditMode();
        this.outer.refreshAll();
        if (this.outer.recentlyReadBlock != null) {
            this.outer.recentlyReadBlock.refresh();
        }
        this.outer.showBookShelf();
    }
    
    @Override
    public final void onRefresh() {
        this.outer.resetBookshelf();
    }
}
