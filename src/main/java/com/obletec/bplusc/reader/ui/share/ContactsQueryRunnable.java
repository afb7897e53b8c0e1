/*
 * Probes the contacts provider on a background thread by running an unfiltered query on the Data
 * table and closing the cursor at once.
 */
package com.obletec.bplusc.reader.ui.share;

import android.database.Cursor;
import android.provider.ContactsContract;

final class ContactsQueryRunnable implements Runnable
{
    final ContactsActivity activity;
    
    ContactsQueryRunnable(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void run() {
        try {
            // Only checks that the contacts can be queried
            final Cursor cursor = this.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            // The query may return null, so the cursor is closed only when present.
            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Only a thrown exception is reported, as -2.
            this.activity.uiHandler.sendEmptyMessage(-2);
        }
    }
}
