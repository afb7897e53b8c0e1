package com.neusoft.html.layout.nodes;

/**
 * Task that handles a tap at the recorded down position and resets the pending tap state.
 */
class RelayoutTask implements Runnable {

    final PageNode owner;

    RelayoutTask(PageNode owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads downX and downY when run, then resets the long-press and pending-tap state.
        owner.handleNoteTap(owner.downX, owner.downY);
        owner.longPressPending = false;
        owner.pendingTap = null;
    }
}
