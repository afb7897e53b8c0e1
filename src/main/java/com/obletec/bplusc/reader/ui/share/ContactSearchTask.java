/*
 * Runs on a worker thread started by PhoneNumberWatcher and searches contacts for the text held in
 * ShareSMSActivity.contactNumber. It reports through the activity's recentHandler. It sends what 0
 * with the matches under the "result" key, or sends -1 if anything throws, including the
 * permission check.
 */
package com.obletec.bplusc.reader.ui.share;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

final class ContactSearchTask implements Runnable {
	final PhoneNumberWatcher watcher;
	ContactSearchTask(PhoneNumberWatcher watcher){
		this.watcher = watcher;
	}
	@Override
	public final void run() {
		// 检查通讯录权限
		try {
			// The result is only closed; the query runs so that a missing contacts permission throws
			// here and the catch posts -1.
			Cursor permissionCheck = watcher.activity.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, null, null, null);
			if (permissionCheck != null) {
				permissionCheck.close();
			}
			// contactNumber is read when the thread runs, so it holds whatever the watcher stored
			// last, not the text present when the thread started.
			ArrayList<ContactInfo> searchResultContacts = ContactMatcher.searchContacts(
					watcher.activity.getBaseContext(), watcher.activity.contactNumber);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 0;
			bundle.putParcelableArrayList("result", searchResultContacts);
			msg.setData(bundle);
			watcher.activity.recentHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			watcher.activity.recentHandler.sendEmptyMessage(-1);
		}
	}
}
