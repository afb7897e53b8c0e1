/*
 * Finishes contact loading for ContactsActivity on the UI thread. On message 0, unless pageFrom is
 * 2, it builds the recent list from the loaded contacts and marks as selected every contact and
 * recent entry matching an already selected one. It then shows the lists, closes the loading
 * dialog and, when logged in, refreshes the recents. Message -1 only closes the dialog, and -2
 * shows a permission toast and closes the screen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ContactsLoadHandler extends Handler{
	final ContactsActivity activity;
	ContactsLoadHandler(ContactsActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		switch (what) {
		case 0:
			try {
				// loadRecentContacts may return null, which the recent-marking block below checks
				// before use.
				if (activity.pageFrom != 2 && activity.contacts != null) {
					// 获取最近联系人
					activity.recentContacts = ContactLoader.loadRecentContacts(activity.getBaseContext(),
							activity.contacts);
					// 回填已选联系人
					if (activity.selectedContacts != null) {
						if (activity.contacts != null
								&& activity.contacts.size() > 0) {
							// Matching is by name and phone ignoring case, and every equal entry
							// is marked, not only the first.
							for (int i = 0; i < activity.selectedContacts
									.size(); i++) {
								String name = activity.selectedContacts
										.get(i).getName();
								String number = activity.selectedContacts
										.get(i).getPhone();
								for (int j = 0; j < activity.contacts
										.size(); j++) {
									if (activity.contacts.get(j).getName()
											.equalsIgnoreCase(name)
											&& activity.contacts.get(j).getPhone()
													.equalsIgnoreCase(number)) {
										activity.contacts
												.get(j)
												.setSelected(true);
									}
								}
							}
						}

						if (activity.recentContacts != null
								&& activity.recentContacts.size() > 0) {
							for (int i = 0; i < activity.selectedContacts
									.size(); i++) {
								String name = activity.selectedContacts
										.get(i).getName();
								String number = activity.selectedContacts
										.get(i).getPhone();

								for (int j = 0; j < activity.recentContacts
										.size(); j++) {
									if (activity.recentContacts.get(j).getName()
											.equalsIgnoreCase(name)
											&& activity.recentContacts.get(j).getPhone()
													.equalsIgnoreCase(number)) {
										activity.recentContacts.get(j).setSelected(true);
									}
								}
							}
						}

					}
					ContactsActivity.showContacts(activity);
				} else if (activity.pageFrom == 2 && activity.contacts != null) {
					ContactsActivity.showContacts(activity);
				}
				// 取消加载动画
				activity.dismissDialog();
				// Reached only when nothing above threw, after the dialog is dismissed, and never
				// for pageFrom 2.
				if (LoginModel.isLoggedIn() && (activity.pageFrom != 2)) {
					// 更新最近联系人
					activity.obtainRecentContacts();
				}

			} catch (Exception e) {
				// A failure still dismisses the dialog, so the loading indicator does not stay up.
				e.printStackTrace();
				activity.dismissDialog();
			}
			break;
		case -1:
			activity.dismissDialog();
			break;
		case -2:
			ToastUtil.showToastWithDuration(activity.getBaseContext(), activity
					.getResources()
					.getString(
							R.string.contact_insufficient_permissions),
					Toast.LENGTH_LONG);
			activity.finish();
			break;

		default:
			break;
		}
	}
}
