/*
 * Toggles the selection of a tapped row in the search results, then mirrors the new state onto
 * matching entries in contacts and recentContacts and redraws their adapters. Rows are found
 * through tag_first, an index into searchResults, and tag_second, the row's holder. Entries in
 * different lists match by case-insensitive name and phone taken from the row's text views. The
 * pageFrom field sets how many contacts may be selected: 1 allows 50, 2 allows one, and other
 * values set no limit. A refused selection unticks the checkbox, shows a toast and returns before
 * any list changes.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    SearchResultClickListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Rows without a position tag are ignored.
        if (view.getTag(R.id.tag_first) != null) {
            final int intValue = (int)view.getTag(R.id.tag_first);
            final ContactViewHolder contactViewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
            // The new state flips the entry's stored flag, not the checkbox, so the two stay in
            // step.
            final boolean checked = !this.activity.searchResults.get(intValue).isSelected();
            contactViewHolder.checkBox.setChecked(checked);
            if (checked) {
                int found = 0;
                for (int i = 0; i < this.activity.selectedContacts.size(); ++i) {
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
                    // With pageFrom 2 and one contact already chosen, a second is refused; with
                    // pageFrom 1 and 50 chosen, the 51st is refused; any other pageFrom adds
                    // without a check.
                    switch (this.activity.pageFrom) {
                        case 1: {
                            if (this.activity.selectedContacts.size() >= 50) {
                                contactViewHolder.checkBox.setChecked(false);
                                ToastUtil.showToastWithDuration(this.activity.getBaseContext(), String.format(this.activity.getResources().getString(R.string.share_number_reach_max), new Object[] { 50 }), Toast.LENGTH_LONG);
                                return;
                            }
                            break;
                        }
                        case 2: {
                            if (this.activity.selectedContacts.size() > 0) {
                                contactViewHolder.checkBox.setChecked(false);
                                ToastUtil.showToastWithDuration(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.bind_max_toast), Toast.LENGTH_LONG);
                                return;
                            }
                            break;
                        }
                    }
                    // The search result object itself is added, so later flag changes on it are
                    // seen through selectedContacts.
                    this.activity.selectedContacts.add(this.activity.searchResults.get(intValue));
                }
            }
            else {
                // Only the first entry with the same name and phone is removed.
                for (int j = 0; j < this.activity.selectedContacts.size(); ++j) {
                    if (this.activity.selectedContacts.get(j).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                        if (this.activity.selectedContacts.get(j).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                            this.activity.selectedContacts.remove(j);
                            break;
                        }
                    }
                }
            }
            this.activity.searchResults.get(intValue).setSelected(checked);
            // Every match in contacts gets the state, so the full list shows the same ticks when
            // the search is cleared and that list is shown again.
            if (this.activity.contacts != null && this.activity.contacts.size() > 0) {
                for (int k = 0; k < this.activity.contacts.size(); ++k) {
                    if (this.activity.contacts.get(k).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                        if (this.activity.contacts.get(k).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                            this.activity.contacts.get(k).setSelected(checked);
                            this.activity.contactAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Recent contacts are synced the same way so that list also shows the same ticks.
            if (this.activity.recentContacts != null && this.activity.recentContacts.size() > 0) {
                for (int l = 0; l < this.activity.recentContacts.size(); ++l) {
                    if (this.activity.recentContacts.get(l).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                        if (this.activity.recentContacts.get(l).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                            this.activity.recentContacts.get(l).setSelected(checked);
                            this.activity.recentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            this.activity.updateConfirmButtons();
        }
    }
}
