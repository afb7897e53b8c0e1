/*
 * On gaining focus, clears the RecommendBook sendPending flag and sets sendFinished, the reverse
 * of RecommendBookFocusListener. The send click listener uses these flags to choose which edit
 * field's window token hides the keyboard.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookBlurListener implements View.OnFocusChangeListener {

    final RecommendBook recommendBook;

    RecommendBookBlurListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }
    
    @Override
    public final void onFocusChange(View v, boolean on) {
        // Losing focus changes nothing, so both flags keep their last values.
        if (on == true) {
        	recommendBook.sendPending = false;
        	recommendBook.sendFinished = true;
        }
    }
}
