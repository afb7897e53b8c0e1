/*
 * On cancel, stops the view's loading indicator if there is one and clears the reference so it is
 * not stopped twice, then dismisses loading.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.Cancellable;

final class ShelfCancelListener implements Cancellable {
	
	final LocalBookShelfView shelf;
	
	ShelfCancelListener(LocalBookShelfView view) {
		this.shelf = view;
	}
	
	@Override
	public final void cancel() {
		if (this.shelf.loadingIndicator != null) {
			this.shelf.loadingIndicator.stop();
			this.shelf.loadingIndicator = null;
		}
		this.shelf.dismissLoading();
	}

}
