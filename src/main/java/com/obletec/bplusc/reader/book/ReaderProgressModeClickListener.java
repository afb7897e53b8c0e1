package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * Sends the clicked view's ReaderAction tag to the callback. Nothing happens when no callback is
 * set.
 */
final class ReaderProgressModeClickListener implements
		View.OnClickListener {
	final ReaderProgressView progressView;

	ReaderProgressModeClickListener(
			ReaderProgressView paramReaderProgressView) {
		super();
		this.progressView = paramReaderProgressView;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.progressView.callback != null)
			this.progressView.callback.onAction((ReaderAction) paramView
					.getTag());

	}
}
