package com.obletec.bplusc.reader.paper;

/**
 * Reads owner.toolsBar when it runs, not when it is created.
 */
final class ToolsBarHideRunnable implements Runnable {

    final PaperToolsBarOwner owner;
    ToolsBarHideRunnable(PaperToolsBarOwner owner) {
        this.owner = owner;
    }
    
    public final void run() {
        PaperToolsBar.access$6700(owner.toolsBar);
    }
}
