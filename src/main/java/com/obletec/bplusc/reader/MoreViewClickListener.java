/*
 * Forwards a tap to the MoreView callback as the ReaderAction stored in the view's tag, which must
 * hold one; with no callback the tap is ignored.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class MoreViewClickListener implements View.OnClickListener {
    final MoreView owner;

    MoreViewClickListener(MoreView moreView) {
        this.owner = moreView;
    }

    public void onClick(View v) {
        if (owner.callback != null)
        	owner.callback.onToolbarButtonClick((ReaderAction)v.getTag());
    }
}
