/*
 * Reacts to each edit of the contact search field. Any search thread still held in loadThread is
 * interrupted and dropped, and -1 is sent to dataHandler, before the new text is examined. Empty
 * text, or text that is only digits and shorter than three characters once whitespace is removed,
 * shows the full contact list or the empty view. Any other text is stored in shareText and
 * searched on a new ContactSearchRunnable thread, kept in loadThread so the next edit can
 * interrupt it.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

final class ContactSearchTextWatcher implements TextWatcher
{
    final ContactsActivity activity;
    
    ContactSearchTextWatcher(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void afterTextChanged(final Editable editable) {
    }
    
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // The earlier thread is interrupted and its handle cleared, and searchActive is reset,
        // before a new search may start.
        if (this.activity.loadThread != null) {
            this.activity.searchActive = false;
            this.activity.loadThread.interrupt();
            this.activity.loadThread = null;
            if (this.activity.dataHandler != null) {
                this.activity.dataHandler.sendEmptyMessage(-1);
            }
        }
        if (charSequence.length() == 0) {
            this.activity.searchClearIcon.setVisibility(View.GONE);
            this.activity.searchResultListView.setVisibility(View.GONE);
            if (this.activity.contacts != null && this.activity.contacts.size() > 0) {
                this.activity.contactListView.setVisibility(View.VISIBLE);
                this.activity.emptyResultView.setVisibility(View.GONE);
            }
            else {
                this.activity.contactListView.setVisibility(View.GONE);
                this.activity.emptyResultView.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Whitespace is removed anywhere in the text, so "12 3" becomes "123".
            final String text = charSequence.toString().replaceAll("\\s*", "");
            // With this pattern "12" (all digits, length 2) starts no search, while "123" or "a"
            // does; empty text never reaches this branch.
            final Pattern digitsPattern = Pattern.compile("[0-9]*");
            // Short numeric input does not start a search
            if (text.length() >= 3 || !digitsPattern.matcher((CharSequence)text).matches()) {
                this.activity.shareText = text.toString();
                (this.activity.loadThread = new Thread(new ContactSearchRunnable(this))).start();
                this.activity.searchActive = true;
            }
            else {
                this.activity.searchResultListView.setVisibility(View.GONE);
                if (this.activity.contacts != null && this.activity.contacts.size() > 0) {
                    this.activity.contactListView.setVisibility(View.VISIBLE);
                    this.activity.emptyResultView.setVisibility(View.GONE);
                }
                else {
                    this.activity.contactListView.setVisibility(View.GONE);
                    this.activity.emptyResultView.setVisibility(View.VISIBLE);
                }
            }
            // The clear icon shows for any non-empty text, whether or not a search started.
            this.activity.searchClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
