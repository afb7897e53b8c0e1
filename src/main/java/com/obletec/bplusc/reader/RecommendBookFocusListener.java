/*
 * On gaining focus, sets the RecommendBook sendPending flag and clears sendFinished, the reverse
 * of RecommendBookBlurListener. Losing focus leaves both flags unchanged.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookFocusListener implements View.OnFocusChangeListener {

    final RecommendBook recommendBook;

    RecommendBookFocusListener(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }
    
    @Override
    public final void onFocusChange(View v, boolean on)
    {
        if(on == true)
        {
        	recommendBook.sendPending = true;
        	recommendBook.sendFinished = false;
        }
    }
}
