/*
 * Adds a tapped search result to ShareSMSActivity's recipients. It clears the input and refuses
 * with a toast once 50 recipients are held. Otherwise it replaces any entry with the same name and
 * phone, hides the search list and redraws the selected recipients.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SmsContactClickListener implements
		AdapterView.OnItemClickListener {

	final ShareSMSActivity activity;

	SmsContactClickListener(ShareSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// 清空信息
		activity.contactInput.setText(null);
		// 超过最大数量时提示
		if (activity.selectedContacts.size() >= 50) {
			String toastMsg = String
					.format(activity.getResources().getString(
							R.string.share_number_reach_max),
							50);
			ToastUtil.showToastWithDuration(activity.getBaseContext(),
					toastMsg, Toast.LENGTH_LONG);
			return;
		}
		// 获取被选中联系人信息
		ContactInfo ci = (ContactInfo) view.getTag();
		// 判断是否联系人已添加
		for (int i = 0; i < activity.selectedContacts.size(); i++) {
			if (activity.selectedContacts.get(i).getName()
					.equalsIgnoreCase(ci.getName())
					&& activity.selectedContacts.get(i).getPhone()
							.equalsIgnoreCase(ci.getPhone())) {
				activity.selectedContacts.remove(i);
			}
		}
		// 添加至收件人列表
		activity.selectedContacts.add(ci);
		activity.searchListLayout.setVisibility(View.GONE);
		// Old recipient views are cleared only when some exist, before renderSelectedContacts
		// rebuilds them from the list.
		if (activity.selectedLayout != null
				&& activity.selectedLayout.getChildCount() > 0) {
			activity.selectedLayout.removeAllViews();
		}
		activity.renderSelectedContacts(activity.selectedContacts);
	}

}
