/*
 * Folder callbacks for the shelf view: onFinish refreshes the adapter, onRefresh resets the whole
 * bookshelf, and onPrepare does nothing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;

final class ShelfFolderListener implements FolderActionCallback {

	final LocalBookShelfView shelf;
	
	ShelfFolderListener(LocalBookShelfView view) {
		this.shelf = view;
	}
	
	@Override
	public final void onFinish() {
		this.shelf.refreshAdapter();
	}

	@Override
	public final void onRefresh() {
		this.shelf.resetBookshelf();
	}

	@Override
	public final void onPrepare() {
	}
}
