/*
 * Hides the soft keyboard whenever the scroll state of the attached list changes, using the window
 * token of the activity's focused view; onScroll does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ContactSearchScrollListener implements AbsListView.OnScrollListener
{
    final ContactsActivity activity;
    
    ContactSearchScrollListener(final ContactsActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
    
    /**
     * HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly visible.
     */
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (this.activity.getCurrentFocus() != null) {
            ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
