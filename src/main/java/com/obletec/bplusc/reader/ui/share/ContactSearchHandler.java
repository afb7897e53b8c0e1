/*
 * Updates the ContactsActivity search UI when a message arrives, reading the results the activity
 * already holds in searchResults rather than from the message. Message 0 swaps the contact list
 * for the results list and sets a title with the count highlighted. Message 1 hides both lists and
 * shows the empty-result view.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.evnoto.client.R;

final class ContactSearchHandler extends Handler {

	final ContactsActivity activity;

	ContactSearchHandler(ContactsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages arriving after searchActive is cleared are ignored, so a late result cannot
		// replace the normal list.
		if (!activity.searchActive) {
			return;
		}
		int what = msg.what;
		String result = null;
		switch (what) {
		case 0:
			try {
				result = String.format(activity.getResources().getString(
						R.string.search_contact_result_title),
						activity.searchResults.size());
				// Wraps the count in a colored font tag inside the formatted title. For example,
				// with 12 results every "12" in the title becomes <font color='#12bfc2'>12</font>.
				result = result
						.replace(String.valueOf(activity.searchResults
								.size()), "<font color='#12bfc2'>"
								+ activity.searchResults.size()
								+ "</font>");
				activity.searchHeader.setTitle(Html
						.fromHtml(result));
				activity.searchAdapter.contacts = activity.searchResults;
				activity.searchAdapter
						.notifyDataSetChanged();
				activity.contactListView
						.setVisibility(View.GONE);
				activity.searchResultListView
						.setVisibility(View.VISIBLE);
				activity.emptyResultView
						.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				activity.contactListView.setVisibility(View.GONE);
				activity.searchResultListView
						.setVisibility(View.GONE);
				activity.emptyResultView
						.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
