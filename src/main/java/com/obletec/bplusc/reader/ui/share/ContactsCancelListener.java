/*
 * Cancellable hook that, when a cancel is requested, passes its activity to
 * ContactsActivity.cancelLoading.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.view.Cancellable;

final class ContactsCancelListener implements Cancellable {
	final ContactsActivity activity;
	ContactsCancelListener(ContactsActivity activity){
		this.activity = activity;
	}
	@Override
	public final void cancel() {
		ContactsActivity.cancelLoading(activity);
	}
}
