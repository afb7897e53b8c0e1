/*
 * Background job that searches contacts for the pending number held by the owner's num object and
 * reports to num.uiHandler. Success sends a message with what 0 and the matches under the bundle
 * key "result". Any exception sends an empty message with what -1 instead, so the UI handler gets
 * exactly one reply per run.
 */
package com.obletec.bplusc.reader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import com.obletec.bplusc.reader.ui.share.ContactMatcher;

import java.util.ArrayList;

class ContactsLoadTask implements Runnable {

    final PaymentNumberWatcher owner;

    ContactsLoadTask(PaymentNumberWatcher payNumberWatcher) {
        owner = payNumberWatcher;
    }

    public void run() {
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            Cursor cursor = owner.num.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
            ArrayList resultArray = ContactMatcher.searchContacts(owner.num.getBaseContext(), owner.num.pendingNumber);
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.what = 0;
            bundle.putParcelableArrayList("result", resultArray);
            message.setData(bundle);
            owner.num.uiHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            owner.num.uiHandler.sendEmptyMessage(-1);
        }
    }
}
