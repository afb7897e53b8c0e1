/*
 * Runs on the background thread started by the search text watcher. It stores the contacts that
 * match the activity's shareText in searchResults. For each match it copies the selected and
 * has-app flags from the entry in the full contacts list with the same name and phone, compared
 * case-insensitively. It then sends dataHandler 0 when there are results, 1 when the list is null
 * or empty, and -1 when anything throws.
 */
package com.obletec.bplusc.reader.ui.share;

final class ContactSearchRunnable implements Runnable
{
    final ContactSearchTextWatcher watcher;
    
    ContactSearchRunnable(final ContactSearchTextWatcher watcher) {
        super();
        this.watcher = watcher;
    }
    
    public final void run() {
        try {
            this.watcher.activity.searchResults = ContactMatcher.searchContacts(this.watcher.activity.getBaseContext(), this.watcher.activity.shareText);
            if (this.watcher.activity.searchResults != null && this.watcher.activity.searchResults.size() > 0) {
                // Carry selection and app state over from the full contact list
                for (int i = 0; i < this.watcher.activity.searchResults.size(); ++i) {
                    final String name = this.watcher.activity.searchResults.get(i).getName();
                    final String phone = this.watcher.activity.searchResults.get(i).getPhone();
                    // The inner loop breaks at the first name-and-phone match, so a later
                    // duplicate in contacts is never consulted.
                    for (int j = 0; j < this.watcher.activity.contacts.size(); ++j) {
                        if (this.watcher.activity.contacts.get(j).getName().equalsIgnoreCase(name)) {
                            if (this.watcher.activity.contacts.get(j).getPhone().equalsIgnoreCase(phone)) {
                                this.watcher.activity.searchResults.get(i).setSelected(this.watcher.activity.contacts.get(j).isSelected());
                                this.watcher.activity.searchResults.get(i).setHasApp(this.watcher.activity.contacts.get(j).hasApp());
                                break;
                            }
                        }
                    }
                }
                this.watcher.activity.dataHandler.sendEmptyMessage(0);
            }
            else {
                this.watcher.activity.dataHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            this.watcher.activity.dataHandler.sendEmptyMessage(-1);
        }
    }
}
