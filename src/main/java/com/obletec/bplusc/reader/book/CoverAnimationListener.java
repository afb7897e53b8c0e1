package com.obletec.bplusc.reader.book;

import android.view.View;
import android.view.animation.Animation;

/**
 * 盖板动画监听类
 */
final class CoverAnimationListener implements Animation.AnimationListener {
    /**
     * 所属的盖板视图
     */
    final SlideOverlayLayout view;

    /**
     * 构造方法
     * @param slide 所属的盖板视图
     */
    CoverAnimationListener(SlideOverlayLayout slide) {
        view = slide;
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Hide and show are told apart by object identity, so the overlay's hideAnimation and
        // showAnimation must be the very instances this listener receives.
        // Reached when a view being hidden is shown again before its hide ends. The state set by
        // show is left as it is.
        if (view.closeListener == null && view.previousView != null && view.previousView == view.currentView) {
            return;
        }
        if (animation == view.hideAnimation) {
            SlideOverlayLayout.onHideAnimationEnd(view);

            // The previous view is stopped and set to GONE before its release call, so it is not
            // drawn again once hiding ends.
            if (view.previousView != null) {
                view.previousView.clearAnimation();
                view.previousView.setVisibility(View.GONE);

                SlideOverlayLayout.releaseHideView(view);
            }

            // 视图为空
            if (view.currentView == null) {
                // With no current view left, the overlay itself is hidden too.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            if (view.listener != null) {
                CoverCallback callback = view.listener;
            }

            if (view.handler != null && view.closeListener != null) {
                // The close runnable is posted only when both a handler and a close listener
                // exist.
                view.handler.post(view.closeListener);
                SlideOverlayLayout.dispatchClose(view);
            }
        } else if (animation == view.showAnimation) {
            SlideOverlayLayout.onShowAnimationEnd(view);

            if (view.currentView != null) {
                view.currentView.clearAnimation();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        // do nothing
    }
}
