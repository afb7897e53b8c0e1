package com.obletec.bplusc.reader.ui.share;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Makes Enter in the search box only close the keyboard.
 */
final class ContactsEnterKeyListener implements View.OnKeyListener
{
    final ContactsActivity activity;
    
    ContactsEnterKeyListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // 66 is KEYCODE_ENTER. Returning true consumes both the down and up events, so the field
        // never receives Enter.
        if (keyCode == 66) {
            ((InputMethodManager)this.activity.searchEdit.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 2);
            return true;
        }
        return false;
    }
}
