/*
 * Handles the button that RecentlyReadBlock shows in its empty state, when there are no recently
 * read records.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.IntentDispatcher;

/**
 * Empty-state button handler; it hands off to IntentDispatcher with mode 6 and no intent.
 */
final class NoBookClickListener implements View.OnClickListener {
    /**
     * The owning block, kept as the other listeners in this package keep theirs; onClick reads
     * only its activity.
     */
    final RecentlyReadBlock block;

    NoBookClickListener(RecentlyReadBlock recentlyReadBlock) {
        this.block = recentlyReadBlock;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent mainIntent = new Intent(this.block.activity, LocalMainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CMActivity activity = this.block.activity;
        IntentDispatcher manager = IntentDispatcher.getInstance();
        manager.handleIntentWithMode(null, 6);
    }
}
