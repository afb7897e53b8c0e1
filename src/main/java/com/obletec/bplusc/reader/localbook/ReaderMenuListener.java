package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderActionCallback;

final class ReaderMenuListener implements ReaderActionCallback {
	final LocalBookReader reader;

	ReaderMenuListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onActionEvent(int action) {
		// Action 1 hides a showing menu. Action 4 shows the menu unless it is locked. Other
		// actions are ignored.
		switch (action) {
		case 1:
			if (this.reader.popupMenu != null && this.reader.popupMenu.isShowing()) {
				this.reader.popupMenu.hide();
			}
			break;
		case 4:
			if (this.reader.popupMenu != null && !this.reader.popupMenu.isLocked()) {
				this.reader.popupMenu.show();
			}
			break;
		default:
			break;
		}
	}
}
