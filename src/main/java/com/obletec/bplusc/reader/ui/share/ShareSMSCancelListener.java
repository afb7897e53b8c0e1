/*
 * Cancellable hook that, on cancel, passes its activity to ShareSMSActivity.markContactsLoaded.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.view.Cancellable;

final class ShareSMSCancelListener implements Cancellable {
	final ShareSMSActivity activity;

	ShareSMSCancelListener(ShareSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void cancel() {
		ShareSMSActivity.markContactsLoaded(activity);
	}
}
