/*
 * Dispatches numeric action codes from the reader. Code 1 hides the mode reminder if it is
 * showing. Code 3 replays a queued intent through onNewIntent. Code 4 selects the start item when
 * clearTransitionLock returns false. Other codes are ignored.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderActionCallback;

final class ReaderActionListener implements ReaderActionCallback {
	final BookReader reader;
	ReaderActionListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onActionEvent(int arg) {
		switch(arg){
		case 1:
			if (reader.toolsBar != null && reader.toolsBar.showModeReminder()) {
				reader.toolsBar.hideModeReminder();
			}
			break;
		case 3:
			if (reader.hasIntent) {
				reader.prepareNewIntent();
				if (null != reader.intent) {
					reader.beginIntentHandling();
					reader.onNewIntent(reader.intent);
					reader.endIntentHandling();
				}
			}
			break;
		case 4:
			if (reader.toolsBar != null && !reader.toolsBar.clearTransitionLock()) {
				reader.toolsBar.setStartItemSelected();
			}
			break;
		default:
			break;
		}
	}
}
