package com.neusoft.html.layout.nodes;

/**
 * Task that sets the page's dragging flag when the page can be dragged.
 */
class FlagSetterTask implements Runnable {

    final PageNode owner;

    FlagSetterTask(PageNode owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // canDrag is checked when the task runs, not when it is created.
        if (owner.canDrag()) {
            owner.dragging = true;
        }
    }
}
