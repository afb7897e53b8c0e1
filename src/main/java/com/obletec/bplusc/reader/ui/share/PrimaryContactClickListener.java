/*
 * Toggles the selection of a tapped row in recentContacts. The row's tag_first gives the index
 * into that list and tag_second its holder, and the new state is the opposite of the entry's
 * stored flag. Selecting adds the entry to selectedContacts unless an entry with the same name and
 * phone (case-insensitive, read from the row's text views) is already there, and it is refused
 * with a toast once 50 are selected. Deselecting removes the first match. The state is then copied
 * to matching entries in contacts before the confirm buttons are updated.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PrimaryContactClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    PrimaryContactClickListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final int intValue = (int)view.getTag(R.id.tag_first);
        final ContactViewHolder contactViewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
        final boolean checked = !this.activity.recentContacts.get(intValue).isSelected();
        // The checkbox is ticked before the limit check and unticked again if the limit refuses
        // the selection.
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
                // The limit applies only to entries not yet selected: with 50 selected, a 51st new
                // contact is refused, but re-selecting one already listed is not.
                if (this.activity.selectedContacts.size() >= 50) {
                    contactViewHolder.checkBox.setChecked(false);
                    ToastUtil.showToastWithDuration(this.activity.getBaseContext(), String.format(this.activity.getResources().getString(R.string.share_number_reach_max), new Object[] { 50 }), Toast.LENGTH_LONG);
                    // Returning here leaves the entry's flag and the other lists unchanged.
                    return;
                }
                this.activity.selectedContacts.add(this.activity.recentContacts.get(intValue));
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
        this.activity.recentContacts.get(intValue).setSelected(checked);
        // Every matching entry in contacts gets the state, and the full-list adapter is told to
        // redraw for each match.
        for (int k = 0; k < this.activity.contacts.size(); ++k) {
            if (this.activity.contacts.get(k).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString())) {
                if (this.activity.contacts.get(k).getPhone().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                    this.activity.contacts.get(k).setSelected(checked);
                    this.activity.contactAdapter.notifyDataSetChanged();
                }
            }
        }
        this.activity.updateConfirmButtons();
    }
}
