/*
 * Posted to the folder list's ScrollView after onCreate, to scroll it back to the top-left corner.
 */
package com.obletec.bplusc.bookshelf.folder;

final class ScrollToTopRunnable implements Runnable {
    final FolderListDialog owner;

    ScrollToTopRunnable(FolderListDialog folderListDialog) {
        this.owner = folderListDialog;
    }

    @Override
    public final void run() {
        owner.scrollView.scrollTo(0,0);
    }
}
