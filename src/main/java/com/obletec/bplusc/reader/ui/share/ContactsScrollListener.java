/*
 * Hides the soft keyboard whenever the contact list's scroll state changes, so a keyboard opened
 * for typing closes once the user starts scrolling.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ContactsScrollListener implements AbsListView.OnScrollListener {
	final ContactsActivity activity;
	ContactsScrollListener(ContactsActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so the keyboard is left as it
		// is.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(
					focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
