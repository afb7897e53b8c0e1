/*
 * Restarts the contact search in ShareSMSActivity as the recipient field changes. Each edit drops
 * any running worker thread and stores the space-stripped text in contactNumber. It then starts a
 * new ContactSearchTask, unless the text is empty or is fewer than three digits.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

final class PhoneNumberWatcher implements TextWatcher {
	final ShareSMSActivity activity;
	PhoneNumberWatcher(ShareSMSActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// keyHandled is cleared before the interrupt, so SearchResultHandler returns early on
		// messages that arrive before a new search starts.
		if (activity.worker != null) {
			activity.keyHandled = false;
			activity.worker.interrupt();
			activity.worker = null;
			if (activity.recentHandler != null) {
				activity.recentHandler.sendEmptyMessage(-1);
			}
		}
		if (s != null) {
			activity.contactNumber = s.toString().replaceAll("\\s*", ""); // 移除空格数据
		}
		if (activity.contactNumber.length() == 0) {
			activity.searchListLayout.setVisibility(LinearLayout.GONE);
			return;
		}
		Pattern p = Pattern.compile("[0-9]*");
		// Short all-digit text hides the list, for example "13". Text such as "ab" or "1a" still
		// starts a search, because the pattern must match every character.
		if (activity.contactNumber.length() < 3
				&& p.matcher(activity.contactNumber).matches()) {
			activity.searchListLayout.setVisibility(LinearLayout.GONE);
			return;
		}
		activity.worker = new Thread(new ContactSearchTask(this));
		activity.worker.start();
		// Set only after a new worker starts, which lets SearchResultHandler show its results.
		activity.keyHandled = true;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

}
