/*
 * Cancellable that finishes the PresentBook it was built with whenever cancel is called.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancellable;

final class CancelListener implements Cancellable {
    final PresentBook presentBook;

    CancelListener(PresentBook pb) {
        presentBook = pb;
    }
	
	@Override
	public void cancel()
	{
        presentBook.finish();
	}
}
