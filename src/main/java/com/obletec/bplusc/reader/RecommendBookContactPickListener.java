/*
 * Opens a contact picker for the RecommendBook screen after first probing read access to the
 * contacts provider. A query on the contacts data URI serves as the access check: any exception
 * shows a long toast and stops the click, otherwise the cursor is closed at once. The picker
 * activity and its request code depend on the platform API level.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RecommendBookContactPickListener implements View.OnClickListener
{

    final RecommendBook recommendBook;

    RecommendBookContactPickListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final void onClick(View v) {
        int apiLevel = Build.VERSION.SDK_INT;
        
        try {
        	// The rows are never read; the query only tests that the provider can be reached.
        	Cursor cursor = recommendBook.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null,  null);
        	if (cursor != null) {
        		cursor.close();
        	}
        } 
        catch (Exception e) {
        	e.printStackTrace();
        	ToastUtil.showToastWithDuration(recommendBook.activity,
        	recommendBook.activity.getResources().getString(R.string.contact_insufficient_permissions),
			Toast.LENGTH_LONG);
        return;
        }
        // Only API level 4 uses PickContactsNew with request code 1; every other level uses
        // PickContactsNew20 with code 2, so the two results can be told apart by request code.
        if(apiLevel == 4) {
	        Intent intent = new Intent(recommendBook, PickContactsNew.class);
	        recommendBook.startActivityForResult(intent, 1);
        }
        else {
        	Intent intent = new Intent(recommendBook, PickContactsNew20.class);
	        recommendBook.startActivityForResult(intent, 2);
        }
    }    
}
