/*
 * Receives timer selections, but the switch has only a default branch, so every mode is ignored.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * 内部类，定时选项的回调，当前不做处理。
 * 
 * 
 */
final class ReaderModeSwitchListener implements TimerSelectListener {
	final BookReader reader;

	ReaderModeSwitchListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onTimerSelected(ReaderAction mode) {
		switch (mode) {
		default:
			break;
		}
	}
}
