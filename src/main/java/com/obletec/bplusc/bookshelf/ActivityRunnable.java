/*
 * Packs an activity and a show flag so that LocalMainActivity.applyDelayedState can be invoked
 * later, from wherever this Runnable is run.
 */
package com.obletec.bplusc.bookshelf;

final class ActivityRunnable implements Runnable {
    final LocalMainActivity activity;
    final boolean show;

    ActivityRunnable(final LocalMainActivity activity, final boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public final void run() {
        LocalMainActivity.applyDelayedState(this.activity, this.show);
    }
}
