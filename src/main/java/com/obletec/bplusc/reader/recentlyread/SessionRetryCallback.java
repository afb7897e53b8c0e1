package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * Decides what follows a login for MySpaceNoteView. After a success, only request code 96 is sent
 * again, when no delete is running or a reload from the start is wanted. After a failure on the
 * first load, a NoteBookActivity host is finished, and the instanceof check also rules out null.
 */
final class SessionRetryCallback implements ResendRequestCallback {

	final MySpaceNoteView parent;
	final int requestCode;

	SessionRetryCallback(MySpaceNoteView parent, int requestCode) {
		this.parent = parent;
		this.requestCode = requestCode;
	}

	@Override
	public void resendRequest(boolean success) {
		if (success) {
			if (requestCode == 96
					&& (!parent.deleteInProgress || parent.reloadFromStart)) {
				MySpaceNoteView.updatePageState(parent);
				parent.sendRequest();
			}
		} else if (parent.firstLoad && parent.context != null
				&& parent.context instanceof NoteBookActivity) {
			((NoteBookActivity) parent.context).finish();
		}
	}
}
