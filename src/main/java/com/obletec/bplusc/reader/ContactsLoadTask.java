package com.obletec.bplusc.reader;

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
            owner.owner.getContentResolver().query(uri, null, null, null, null);
            ArrayList resultArray = ContactMatcher.searchContacts(owner.owner.getBaseContext(), owner.owner.inputText);
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.what = 0;
            bundle.putParcelableArrayList("result", resultArray);
            message.setData(bundle);
            owner.owner.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            owner.owner.handler.sendEmptyMessage(-1);
        }
    }
}
