/*
 * Shared listener for every slide built by createTranslateAnimation. It holds the controller's
 * animating lock while a slide runs. When a hide slide ends, it sets the hidden section GONE and
 * collapses the whole controller once neither section is still shown.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.animation.Animation;

import com.obletec.bplusc.reader.book.CoverCallback;

final class TtsAnimationListener implements Animation.AnimationListener {
    final TtsController controller;

    TtsAnimationListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 强制禁用，不能频繁触发动画
        controller.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 强制启用，动画结束可以触发其他动画
        controller.animating = false;
        // The finished animation is matched by reference against the stored hide animations; show
        // animations end here with only the lock released.
        if (animation == controller.hideSelectAnim) {
            controller.moreLayout.clearAnimation();
            controller.moreLayout.setVisibility(View.GONE);
            // The controller stays visible while the timer panel is still shown, so closing one
            // section leaves the other on screen.
            if (controller.timerView == null || !controller.timerView.isShown()) {
                controller.clearAnimation();
                controller.setVisibility(View.GONE);
                if (controller.readerListener != null) {
                    CoverCallback callback = controller.readerListener;
                }
            }
        } else if (animation == controller.hideTimerAnim) {
            if (controller.timerView != null) {
                controller.timerView.clearAnimation();
                controller.timerView.setVisibility(View.GONE);
            }
            if (controller.moreLayout == null || !controller.moreLayout.isShown()) {
                controller.clearAnimation();
                controller.setVisibility(View.GONE);
                if (controller.readerListener != null) {
                    CoverCallback callback = controller.readerListener;
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
