package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-aligned overlay that slides one child view in or out at a time. Each view is added once
 * and reused.
 */
public final class SlideOverlayLayout extends RelativeLayout {

	/**
	 * context object.
	 */
	private Context context;

	/**
	 * Parent.
	 */
	private RelativeLayout parent;

	/**
	 * The listener to listen to the Cover show/hide.
	 */
	CoverCallback listener;

	/**
	 * Current view visible.
	 */
	View currentView;

	/**
	 * @param layout
	 *            父布局.
	 */
	public SlideOverlayLayout(final Context context, final RelativeLayout layout) {
		super(context);

		parent = layout;
		this.context = context;
		LayoutParams lP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 布局添加到最底部
		lP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The overlay adds itself to the parent at full width, aligned to the bottom, and starts
		// hidden.
		parent.addView(this, lP);

		setVisibility(View.GONE);
	}

	/**
	 * Set the listener to listen to the Cover show/hide.
	 * 
	 * @param l
	 *            the listener of cover.
	 */
	public final void setListener(final CoverCallback l) {
		this.listener = l;
	}

	/**
	 * 显示view.
	 * 
	 * @param view View
	 */
	public final void show(final View view) {
		// 参数检查
		if (null == view) {
			return;
		}

		// Showing the current view again does nothing, so its slide-in is not restarted.
		if (currentView == view) { // 重复操作检查
			return;
		}

		// 已有当前显示的View则先隐藏之
		hide();


		// 如果是新的View，则添加到目录浮层中
		if (!views.contains(view)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 布局添加到最底部
			this.addView(view, layoutParams);
			views.add(view);
			// Measured only on first show, and later shows reuse that height. A 200 px panel
			// slides from 200 px below its place to 0.
			view.measure(0, 0); // 为getMeasuredHeight()做准备
		}

		currentView = view;
		view.setVisibility(View.VISIBLE);

		setVisibility(View.VISIBLE);
		showAnimation = createSlideAnimation(view.getMeasuredHeight(), 0);
		view.startAnimation(showAnimation);

	}

	/**
	 * 检查是否触碰到Cover外.
	 * 
	 * @param x int
	 * @param y int
	 * @return 是否触碰到Cover外
	 */
	public final boolean isTouchOutside(final int x, final int y) {
		// Cover空直接返回
		if (null == currentView) {
			// With no view shown, no touch counts as outside.
			return false;
		}

		currentView.getGlobalVisibleRect(hitRect);
		if (!hitRect.contains(x, y)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 隐藏view.
	 * 
	 */
	public final void hide() {
		// 当前没有打开Cover时不进行操作
		if (null == currentView) {
			return;
		}


		// previousView keeps the hidden view until its hide ends, so the end callback can tell a
		// hide from a quick re-show.
		previousView = currentView;
		currentView = null;

		// 如果隐藏动画还没来得及开始，或还没结束，则先清除
		if (null != previousView) {
			// Stops any slide still running on the view, so the hide starts from its own
			// animation.
			previousView.clearAnimation(); // 稳健起见
		}

		hideAnimation = createSlideAnimation(0, previousView
				.getMeasuredHeight());
		if (null != previousView) {
			previousView.startAnimation(hideAnimation);
		}

		
	}

	/**
	 * The current animation.
	 */
	Animation showAnimation;
	
	Animation hideAnimation;

	/**
	 * Bounds hit rect for temp use.
	 */
	Rect hitRect = new Rect();

	/**
	 * The view list which each view is been management by the cover.
	 */
	private List views = new ArrayList();

	/**
     * 
     * 关闭cover的动作处理类.
     * 
     * @param actionRunnable
     *            回调函数.
     */
	public final void setCloseListener(final ActionRunnable actionRunnable) {
	        // Hides at once. If nothing is shown, hide does nothing, and the close listener stays
	        // set for the next animation end.
	        this.closeListener = actionRunnable;

		hide();
	}

	/**
	 * The ActionRunnable to control event on click button.
	 */
	ActionRunnable closeListener;

	/**
	 * The hided view.
	 */
	View previousView;

	/**
	 * 动画时长.
	 */
	private final int duration = 300;

	/**
	 * 创建动画.
	 * 
	 * @param fromYDelta
	 *            起始高度delta.
	 * @param toYDelta
	 *            终止高度delta.
	 * @return 创建的动画.
	 */
	private Animation createSlideAnimation(final float fromYDelta,
			final float toYDelta) {
		// 纵向平移动画
		TranslateAnimation transAnimation = new TranslateAnimation(0, 0,
				fromYDelta, toYDelta);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(transAnimation);
		animationSet.setDuration(duration);
		// fillAfter holds each view at its end offset, so a view slid out stays out even when the
		// layout is not set to GONE.
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(animationListener);

		return animationSet;
	}

	/**
	 * The AnimationListener for animations.
	 */
	private Animation.AnimationListener animationListener = new CoverAnimationListener(this);

	public static void release() {
		// 什么也不做
	}

	/**
	 * 消失动画结束
	 */
	static void onHideAnimationEnd(SlideOverlayLayout view) {
		view.hideAnimation = null;
	}

	/**
	 * 只有完成隐藏动画，才清空previousView
	 */
	static void releaseHideView(SlideOverlayLayout view) {
		view.previousView = null;
	}

	static void dispatchClose(SlideOverlayLayout view) {
		view.closeListener = null;
	}

	/**
	 * 显示动画结束: keeps the shown view above views added to this layout earlier.
	 */
	static void onShowAnimationEnd(SlideOverlayLayout view) {
		if (null != view.currentView) {
			view.currentView.bringToFront();
		}
		view.showAnimation = null;
	}

	public Handler handler=new Handler();
	
	@Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {

        // Touches are dropped while a show slide runs. They are also dropped while a hide slide
        // runs.
        if ((showAnimation != null && !showAnimation.hasEnded()) || (hideAnimation != null && !hideAnimation.hasEnded())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
