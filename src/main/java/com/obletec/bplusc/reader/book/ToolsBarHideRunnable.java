/*
 * Once posted to the view's queue, calls updateAfterAnimation on the tools bar, reached through
 * the animation listener that created it.
 */
package com.obletec.bplusc.reader.book;

final class ToolsBarHideRunnable implements Runnable {
    final ToolsBarAnimationListener holder;

    ToolsBarHideRunnable(ToolsBarAnimationListener toolsBarAnimationListener) {
        this.holder = toolsBarAnimationListener;
    }

    @Override
    public final void run() {
        holder.toolsBar.updateAfterAnimation();
    }
}
