/*
 * On click, builds a reorder-to-front Intent for LocalMainActivity and calls
 * IntentDispatcher.handleIntentWithMode with a null intent and mode 6.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

final class LocalMainClickListener implements View.OnClickListener
{
    final LocalBookShelfView outer;
    
    LocalMainClickListener(final LocalBookShelfView shelfView) {
        super();
        this.outer = shelfView;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(outer.activity, LocalMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        IntentDispatcher.getInstance().handleIntentWithMode(null, 6);
    }
}
