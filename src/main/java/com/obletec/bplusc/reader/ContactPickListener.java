/*
 * Fills BindPaymentNumber's payout number field from a tapped contact row, whose view tag must
 * hold a ContactInfo. It puts the cursor after the number and hides the contact search layout.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.ui.share.ContactInfo;

class ContactPickListener implements AdapterView.OnItemClickListener {
	final BindPaymentNumber page;

	ContactPickListener(BindPaymentNumber page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactInfo selectContact = (ContactInfo) view.getTag();
		String oldNumber = selectContact.getPhone();
		page.isBinding = true;
		page.payoutNumberInput.setText(selectContact.getPhone());
		if (oldNumber != null) {
			page.payoutNumberInput.setSelection(oldNumber.length());
		}
		page.smsSearchLayout.setVisibility(View.GONE);
	}
}
