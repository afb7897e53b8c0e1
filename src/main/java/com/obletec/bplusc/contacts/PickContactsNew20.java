/*
 * Multi-select phone number picker. onCreate loads every phone row from the contacts provider,
 * sorted by display name, into two parallel lists, then shows them in a multiple-choice ListView
 * above a confirm button. The button joins the numbers of the checked rows with ';' and finishes
 * with RESULT_OK, or with RESULT_CANCELED when nothing is checked.
 */
package com.obletec.bplusc.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 选择联系人号码（可多选）；结果 extra "PICKER_CONTACT_NUMBER" 为以 ';' 分隔的号码
 */
public class PickContactsNew20 extends CMActivity {
    private static final String TAG = "PickContactsNew20";

    /**
     * labels and numbers are filled together, so index i in either list matches list row i.
     * returnSelection relies on this.
     */
    private final ArrayList labels = new ArrayList();
    private final ArrayList numbers = new ArrayList();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the adapter is built, so the rows are there on first display. The query runs
        // on the main thread.
        loadContacts();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // A height of 0 with weight 1 lets the list take all the space the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void loadContacts() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // A contact with a null name shows as two spaces followed by the number.
                labels.add((name == null ? "" : name) + "  " + number);
                numbers.add(number);
            }
        } catch (Exception e) {
            // On failure, the rows read so far stay in both lists and the screen still opens.
            Logger.error(TAG, "loadContacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void returnSelection() {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            if (listView.isItemChecked(i)) {
                if (selected.length() > 0) {
                    selected.append(';');
                }
                // Example: rows 0 and 2 checked, with numbers "111" and "333", give "111;333".
                selected.append((String) numbers.get(i));
            }
        }
        if (selected.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("PICKER_CONTACT_NUMBER", selected.toString());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
