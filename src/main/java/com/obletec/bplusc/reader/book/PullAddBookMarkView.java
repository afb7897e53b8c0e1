/*
 * Wraps the reading page so that a downward drag pulls the page down and shows a hint. On release
 * past the threshold it tells the PullViewHolder whether the page was bookmarked.
 * onInterceptTouchEvent takes over a mostly vertical drag, and onTouchEvent tracks the distance
 * and starts a Scroller on release. computeScroll then moves the page back frame by frame and
 * hides the hint at the end.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.neusoft.reader.ui.pageflip.PageFlipHandler;

/**
 * 阅读页面的容器：从页面顶部向下拉动时显示书签提示，拉过一定距离后松手添加（或删除）书签
 */
public class PullAddBookMarkView extends RelativeLayout {

    private static final int DURATION = 250;

    private final Scroller scroller;

    private final int touchSlop;

    /** 松手生效的下拉距离 */
    private final int threshold;

    /** 最大下拉距离 */
    private final int maxPull;

    private final TextView hintView;

    private final ImageView bookmarkIcon;

    private ContentDisplayView contentView;

    private PullViewHolder viewHolder;

    private PageFlipHandler pageFlipHandler;

    private boolean bookmarked;

    private boolean pulling;

    private boolean pullBookmarked;

    private float downX;

    private float downY;

    private int pullDistance;

    private boolean nightMode;

    public PullAddBookMarkView(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // Release point and cap in pixels, 120 and 240 at density 2.0. The page moves half as far
        // as the finger, so the finger must travel 240 px to reach the threshold.
        threshold = (int) (60 * density);
        maxPull = (int) (120 * density);

        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(14);
        hintView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, threshold);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(hintView, hintParams);

        bookmarkIcon = new ImageView(context);
        bookmarkIcon.setImageResource(android.R.drawable.btn_star_big_on);
        bookmarkIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.rightMargin = (int) (16 * density);
        addView(bookmarkIcon, iconParams);
        setNightMode(false);
    }

    public final void setViewHolder(PullViewHolder holder) {
        this.viewHolder = holder;
    }

    /**
     * 放入阅读页面，书签图标保持在页面之上
     */
    public final void setContentView(ContentDisplayView view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            // Index 0 puts the page first in drawing order, so the hint and the bookmark icon are
            // drawn over it.
            addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    public final void setPageFlipHandler(PageFlipHandler handler) {
        this.pageFlipHandler = handler;
    }

    /**
     * 当前页是否有书签
     */
    public final void setBookmarked(boolean value) {
        this.bookmarked = value;
        showBookmarkIcon(value);
    }

    public final void showBookmarkIcon(boolean show) {
        bookmarkIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final boolean isPulling() {
        return pulling;
    }

    public final boolean isAnimating() {
        return !scroller.isFinished();
    }

    public final void setNightMode(boolean night) {
        this.nightMode = night;
        hintView.setTextColor(night ? Color.GRAY : Color.DKGRAY);
    }

    public final void release() {
        // Stops any return animation before the references are dropped; with viewHolder null,
        // canPull then refuses every new pull.
        scroller.forceFinished(true);
        viewHolder = null;
        pageFlipHandler = null;
        contentView = null;
        removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Records the start point used by both the intercept test and onTouchEvent. Unless
                // a pull is already under way, the gesture goes on to the page.
                return pulling;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull()) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Intercepts only a clearly downward drag, past the touch slop and more than
                    // twice the sideways movement: dy 30 with dx 10 qualifies, and dy 30 with dx
                    // 20 does not.
                    if (dy > touchSlop && dy > Math.abs(dx) * 2) {
                        startPull();
                        return true;
                    }
                }
                return pulling;
            default:
                return pulling;
        }
    }

    /**
     * 只有页面能翻动时（没有菜单、列表等盖在上面）才允许下拉
     */
    private boolean canPull() {
        if (viewHolder == null || contentView == null || isAnimating()) {
            return false;
        }
        // Without a flip handler or a page view the pull is allowed; otherwise the handler decides
        // whether the page is free to move.
        return pageFlipHandler == null || contentView.getPageView() == null
                || pageFlipHandler.canFlip(contentView.getPageView());
    }

    private void startPull() {
        pulling = true;
        // Takes a snapshot of the bookmark state, so the hint wording and the value passed on
        // release stay the same even if setBookmarked runs mid-pull.
        pullBookmarked = bookmarked;
        hintView.setVisibility(View.VISIBLE);
        updateHint();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            // Reached when no child took the gesture. Here a pull needs only a downward move past
            // the touch slop, with no check of sideways movement.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && canPull()
                    && ev.getY() - downY > touchSlop) {
                startPull();
            } else {
                return ev.getAction() == MotionEvent.ACTION_DOWN ? false : super.onTouchEvent(ev);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The page follows at half the finger travel, held within 0 to maxPull: moving 300
                // px down gives 150, and moving up past the start gives 0.
                int distance = (int) ((ev.getY() - downY) / 2);
                setPullDistance(Math.max(0, Math.min(maxPull, distance)));
                updateHint();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never acts, and an up acts only at or past the threshold; the page
                // animates back in both cases.
                boolean done = pullDistance >= threshold && ev.getAction() == MotionEvent.ACTION_UP;
                pulling = false;
                scroller.startScroll(0, pullDistance, 0, -pullDistance, DURATION);
                invalidate();
                if (done && viewHolder != null) {
                    viewHolder.onPullReleased(pullBookmarked);
                }
                return true;
            default:
                return true;
        }
    }

    private void updateHint() {
        boolean over = pullDistance >= threshold;
        if (pullBookmarked) {
            hintView.setText(over ? "松开删除书签" : "下拉删除书签");
        } else {
            hintView.setText(over ? "松开添加书签" : "下拉添加书签");
        }
    }

    private void setPullDistance(int distance) {
        pullDistance = distance;
        if (contentView != null) {
            // offsetTopAndBottom moves the view by a delta, so subtracting the current top puts
            // the page's top exactly at the given distance.
            contentView.offsetTopAndBottom(distance - contentView.getTop());
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setPullDistance(scroller.getCurrY());
            postInvalidate();
        } else if (!pulling && pullDistance == 0 && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
}
