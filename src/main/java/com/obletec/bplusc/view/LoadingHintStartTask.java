/*
 * Runs as a Runnable to start the animation held by the given LoadingHintView, and does nothing
 * while that view has no animation.
 */
package com.obletec.bplusc.view;

/**
 * @ClassName: LoadingHintStartTask
 * @Description: 播放动画的辅助类
 */
final class LoadingHintStartTask implements Runnable{

    final LoadingHintView hintView;

    LoadingHintStartTask(LoadingHintView hintView) {
    	super();
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        if (hintView.animation != null) {
            hintView.animation.start();
        }
    }
}
