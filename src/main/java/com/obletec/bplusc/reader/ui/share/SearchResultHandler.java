/*
 * Receives ContactSearchTask results on the UI thread and gives them to ShareSMSActivity's search
 * adapter, with contactNumber as the keyword.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.util.ArrayList;

final class SearchResultHandler extends Handler {

	final ShareSMSActivity activity;

	SearchResultHandler(ShareSMSActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// ListView列表渲染时，若无键盘事件则Return
		if (!activity.keyHandled) {
			return;
		}
		int what = msg.what;
		ArrayList<ContactInfo> searchResultContacts = msg.getData()
				.getParcelableArrayList("result");

		switch (what) {
		case 0:
			try {
				// The list layout is only made visible here. With no matches the adapter still
				// receives the null or empty list, but the layout keeps whatever visibility it
				// already had.
				if (searchResultContacts != null
						&& searchResultContacts.size() > 0) {
					activity.searchListLayout.setVisibility(LinearLayout.VISIBLE);
				}
				// The adapter's contacts and keyword are assigned directly, and
				// notifyDataSetChanged then redraws the rows from them.
				activity.searchAdapter.contacts = searchResultContacts;
				activity.searchAdapter.keyword = activity.contactNumber;
				activity.searchAdapter.notifyDataSetChanged();
				// 强制刷新列表
				activity.searchListView.invalidate();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
