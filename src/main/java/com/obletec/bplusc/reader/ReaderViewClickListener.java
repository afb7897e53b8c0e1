/*
 * Forwards each click on a reader view to the controller's voiceListener, and does nothing while
 * no listener is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 点击视图listener
 *
 */
final class ReaderViewClickListener implements View.OnClickListener {

	final TtsController reader;

	ReaderViewClickListener(TtsController reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (reader.voiceListener != null) {
			reader.voiceListener.onViewClick(v);
		}
	}
}
