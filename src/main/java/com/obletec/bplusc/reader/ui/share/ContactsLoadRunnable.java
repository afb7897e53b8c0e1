/*
 * Loads the phone's contacts on a background thread into the activity's contacts field, then sends
 * uiHandler 0 on success or -1 if loading throws; contacts is written before the message is sent.
 */
package com.obletec.bplusc.reader.ui.share;

final class ContactsLoadRunnable implements Runnable
{
    final ContactsActivity activity;
    
    ContactsLoadRunnable(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void run() {
        try {
            this.activity.contacts = ContactLoader.loadPhoneContacts(this.activity.getBaseContext());
            this.activity.uiHandler.sendEmptyMessage(0);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            this.activity.uiHandler.sendEmptyMessage(-1);
        }
    }
}
