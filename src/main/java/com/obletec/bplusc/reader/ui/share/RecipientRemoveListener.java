/*
 * Handles a click on a selected recipient's remove control. It reads the ContactInfo stored as the
 * view's tag and removes the first selected contact with the same name and phone, ignoring case.
 * It then clears and redraws ShareSMSActivity's selected-recipients layout.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;

final class RecipientRemoveListener implements View.OnClickListener {

	final ShareSMSActivity activity;

	RecipientRemoveListener(ShareSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 获取点击移除联系人name和number
		ContactInfo ci = (ContactInfo) v.getTag();
		String selectedName = ci.getName();
		String selectedNumber = ci.getPhone();

		for (int i = 0; i < activity.selectedContacts.size(); i++) {
			// 移除点击ImageView所属联系人
			if (activity.selectedContacts.get(i).getName().equalsIgnoreCase(selectedName)
					&& activity.selectedContacts.get(i).getPhone()
							.equalsIgnoreCase(selectedNumber)) {
				// Breaking right after the removal stops the index loop while the list shifts and
				// removes just one copy.
				activity.selectedContacts.remove(i);
				break;
			}
		}
		// 重新渲染联系人
		activity.selectedLayout.removeAllViews();
		activity.renderSelectedContacts(activity.selectedContacts);
	}

}
