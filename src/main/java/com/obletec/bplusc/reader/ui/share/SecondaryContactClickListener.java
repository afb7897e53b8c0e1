/*
 * Toggles the selection of a tapped row in the full contacts list; rows missing either tag are
 * ignored. tag_first is the index into contacts and tag_second the row's holder. Selecting adds
 * the entry to selectedContacts unless a case-insensitive name-and-phone match is already there,
 * subject to the pageFrom limit: 50 for 1, one for 2, none otherwise. Deselecting removes the
 * first match. The entry's flag is then set and copied to matching recentContacts entries before
 * the confirm buttons are refreshed.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SecondaryContactClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    SecondaryContactClickListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        if (view.getTag(R.id.tag_first) == null) {
            return;
        }
        if (view.getTag(R.id.tag_second) == null) {
            return;
        }
        final int intValue = (int)view.getTag(R.id.tag_first);
        final ContactViewHolder contactViewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
        // The stored flag decides both the checkbox and the branch: an unselected entry becomes
        // selected.
        final boolean checked = !this.activity.contacts.get(intValue).isSelected();
        contactViewHolder.checkBox.setChecked(checked);
        if (checked) {
            int found = 0;
            for (int i = 0; i < this.activity.selectedContacts.size(); ++i) {
                // Matching uses the text shown in the row, so "Ann" and "ANN" with the same phone
                // count as the same contact.
                if (this.activity.selectedContacts.get(i).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                    final String selectedPhone = this.activity.selectedContacts.get(i).getPhone();
                    final String itemPhone = contactViewHolder.phoneView.getText().toString();
                    if (selectedPhone.equalsIgnoreCase(itemPhone)) {
                        found = 1;
                        break;
                    }
                }
            }
            if (found == 0) {
                switch (this.activity.pageFrom) {
                    case 1: {
                        // When refusing, the checkbox is unticked again because it was ticked
                        // before the limit was known.
                        if (this.activity.selectedContacts.size() >= 50) {
                            contactViewHolder.checkBox.setChecked(false);
                            ToastUtil.showToastWithDuration(this.activity.getBaseContext(), String.format(this.activity.getResources().getString(R.string.share_number_reach_max), new Object[] { 50 }), Toast.LENGTH_LONG);
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // pageFrom 2 allows a single selected contact: with one already chosen,
                        // the next new one is refused.
                        if (this.activity.selectedContacts.size() > 0) {
                            contactViewHolder.checkBox.setChecked(false);
                            ToastUtil.showToastWithDuration(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.bind_max_toast), Toast.LENGTH_LONG);
                            return;
                        }
                        break;
                    }
                }
                this.activity.selectedContacts.add(this.activity.contacts.get(intValue));
            }
        }
        else {
            for (int j = 0; j < this.activity.selectedContacts.size(); ++j) {
                if (this.activity.selectedContacts.get(j).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                    if (this.activity.selectedContacts.get(j).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                        this.activity.selectedContacts.remove(j);
                        break;
                    }
                }
            }
        }
        // The flag is set only after the limit checks pass, so a refused tap leaves contacts
        // unchanged.
        this.activity.contacts.get(intValue).setSelected(checked);
        // Recent contacts are synced only when that list is non-empty and its adapter exists.
        if (this.activity.recentContacts != null && this.activity.recentContacts.size() > 0 && this.activity.recentAdapter != null) {
            for (int k = 0; k < this.activity.recentContacts.size(); ++k) {
                if (this.activity.recentContacts.get(k).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                    if (this.activity.recentContacts.get(k).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                        this.activity.recentContacts.get(k).setSelected(checked);
                        this.activity.recentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        this.activity.updateConfirmButtons();
    }
}
