/*
 * Forwards a click on a progress-mode control to the progress view's callback, as the ReaderAction
 * in the clicked view's tag. Without a callback, nothing happens.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ReaderProgressModeClickListener implements
		View.OnClickListener {
	final ReaderProgressView progressView;

	ReaderProgressModeClickListener(
			ReaderProgressView progressView) {
		super();
		this.progressView = progressView;
	}

	@Override
	public final void onClick(View view) {
		if (this.progressView.callback != null)
			this.progressView.callback.onAction((ReaderAction) view
					.getTag());

	}
}
