/*
 * When run, hides the tool bars of whatever toolsBar the owning reader holds at that moment.
 */
package com.obletec.bplusc.reader.paper;

final class ToolsBarHideRunnable implements Runnable {

    final MnPaperReader owner;
    ToolsBarHideRunnable(MnPaperReader owner) {
        this.owner = owner;
    }
    
    public final void run() {
        PaperToolsBar.hideBars(owner.toolsBar);
    }
}
