/*
 * On every key event in the view it is attached to, resets the RecommendBook phone number field to
 * a 14-character length limit.
 */
package com.obletec.bplusc.reader;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

final class RecommendBookKeyListener implements View.OnKeyListener {

    final RecommendBook recommendBook;

    RecommendBookKeyListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        recommendBook.friendsNumEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(14) });
        // Returning false leaves the key unconsumed, so the edit field still handles it as usual.
        return false;
    }
}
