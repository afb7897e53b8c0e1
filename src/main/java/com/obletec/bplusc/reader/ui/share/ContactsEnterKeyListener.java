/*
 * Intercepts the Enter key on the search field and hides the soft keyboard instead, using the
 * search field's own context and window token.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ContactsEnterKeyListener implements View.OnKeyListener
{
    final ContactsActivity activity;
    
    ContactsEnterKeyListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Returning true consumes both the down and up events, so the field
        // never receives Enter.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            ((InputMethodManager)this.activity.searchEdit.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        // Returning false lets the field handle every other key as usual.
        return false;
    }
}
