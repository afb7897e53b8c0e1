package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderActionCallback;

final class ReaderMenuListener implements ReaderActionCallback {
	final LocalBookReader reader;

	ReaderMenuListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onActionEvent(int action) {
		// Action 1 hides a showing mode reminder. Action 4 selects the start item unless a
		// transition is still locked. Other actions are ignored.
		switch (action) {
		case 1:
			if (this.reader.toolsBar != null && this.reader.toolsBar.showModeReminder()) {
				this.reader.toolsBar.hideModeReminder();
			}
			break;
		case 4:
			if (this.reader.toolsBar != null && !this.reader.toolsBar.clearTransitionLock()) {
				this.reader.toolsBar.setStartItemSelected();
			}
			break;
		default:
			break;
		}
	}
}
