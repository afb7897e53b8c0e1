/*
 * At the end of any tools bar animation, posts a ToolsBarHideRunnable to the bar's queue. For the
 * hide animation only, it also tells the action listener the state is false, with code 2.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

final class ToolsBarAnimationListener implements Animation.AnimationListener {
    private Runnable hideRunnable;

    final ReaderToolsBar toolsBar;

    ToolsBarAnimationListener(ReaderToolsBar readerToolsBar) {
        this.toolsBar = readerToolsBar;
        hideRunnable = new ToolsBarHideRunnable(this);
    }

    @Override
    public final void onAnimationStart(android.view.animation.Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Posting defers updateAfterAnimation until after this callback returns, for every
        // animation.
        toolsBar.post(hideRunnable);
        if (animation == toolsBar.hideAnimation) {
            if (toolsBar.actionListener != null) toolsBar.actionListener.onStateChangedWithCode(false, 2);
        }
    }

}
