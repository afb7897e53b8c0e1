/*
 * Slides its last child sideways over the other children to reveal the chapter list beneath. The
 * slide position is offset, which onLayout uses as the last child's left edge. A drag sets offset
 * directly, while a release, open or close animates it with a Scroller that computeScroll steps
 * frame by frame. opened changes only in finishScroll and resetLayout, which also report states 2,
 * 3 and 4; starting a drag from closed, or calling open, reports 1. maxOffset follows the laid-out
 * width, so it is recomputed on every layout and in onReaderResume.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.util.Logger;

/**
 * 阅读器容器：第一个子View是章节列表，第二个是阅读页面。阅读页面向右滑动时露出章节列表。
 */
public class ReaderContainerLayout extends ViewGroup {

    private static final String TAG = "ReaderContainerLayout";

    /** 章节列表打开时阅读页面露出的宽度占屏幕宽度的比例 */
    private static final float LIST_WIDTH_RATIO = 0.85f;

    /**
     * In pixels per second, because onTouchEvent computes velocity over 1000 ms; a fling faster
     * than this decides the direction regardless of position.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Animation length in milliseconds for every smoothScrollTo, whatever the distance.
     */
    private static final int DURATION = 300;

    private final int screenWidth;

    private final Scroller scroller;

    private final int touchSlop;

    private VelocityTracker velocityTracker;

    private ReaderActionCallback actionListener;

    /** 阅读页面当前的水平偏移，0为关闭，maxOffset为打开 */
    private int offset;

    private int maxOffset;

    /**
     * Only stops opening; while the list is open, a drag to close still works.
     */
    private boolean chapterListActive = true;

    private boolean opened;

    private boolean dragging;

    /**
     * Set on down when the list is open and the touch lands on the shifted page; a later drag
     * clears it so the release is not also treated as a tap.
     */
    private boolean tapToClose;

    private float downX;

    private float downY;

    private float lastX;

    public ReaderContainerLayout(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This starting value comes from the width passed in and is replaced by the real width at
        // each layout.
        this.maxOffset = (int) (screenWidth * LIST_WIDTH_RATIO);
    }

    /**
     * 回到关闭状态
     */
    public final void init() {
        // Unlike resetLayout, init sends no callbacks even if the list was open.
        scroller.forceFinished(true);
        offset = 0;
        opened = false;
        dragging = false;
        requestLayout();
    }

    public final void setActionListener(ReaderActionCallback listener) {
        this.actionListener = listener;
    }

    /**
     * 章节列表是否已打开（或正在滑动中）
     */
    public final boolean isChapterListOpen() {
        // Also true in the middle of a slide or animation, since any nonzero offset counts.
        return opened || offset != 0;
    }

    /**
     * 是否允许滑出章节列表
     */
    public final void setChapterListActive(boolean active) {
        this.chapterListActive = active;
    }

    /**
     * 关闭章节列表
     */
    public final void close() {
        if (isChapterListOpen()) {
            smoothScrollTo(0);
        }
    }

    /**
     * 打开章节列表
     */
    public final void open() {
        // Does nothing when fully open; otherwise state 1 is sent even if an animation toward open
        // is already running.
        if (offset != maxOffset) {
            notifyAction(1);
            smoothScrollTo(maxOffset);
        }
    }

    /**
     * 不经动画回到阅读页面
     */
    public final void resetLayout() {
        boolean wasOpen = isChapterListOpen();
        scroller.forceFinished(true);
        offset = 0;
        dragging = false;
        requestLayout();
        if (wasOpen) {
            opened = false;
            // This is the same 3-then-4 pair that finishScroll sends on an animated close, so
            // listeners see one closing sequence either way.
            notifyAction(3);
            notifyAction(4);
        }
    }

    /**
     * 阅读器恢复时重新布局
     */
    public final void onReaderResume() {
        // Before the first layout getWidth is 0, so the screen width given to the constructor is
        // used instead.
        maxOffset = (int) (getWidth() > 0 ? getWidth() * LIST_WIDTH_RATIO : screenWidth * LIST_WIDTH_RATIO);
        if (opened) {
            offset = maxOffset;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 是否正在滑动
     */
    public final boolean isRendering() {
        // Covers both a finger drag and an animation that has not finished.
        return dragging || !scroller.isFinished();
    }

    public final void recycle() {
        scroller.forceFinished(true);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        actionListener = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no width bound, the screen width is used rather than 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = screenWidth;
        }
        setMeasuredDimension(width, height);
        // Every child gets the full width, so the sliding page covers the list completely when
        // offset is 0.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)
                == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (width > 0) {
            maxOffset = (int) (width * LIST_WIDTH_RATIO);
            // Snaps to the new maxOffset only when at rest, so after a width change an open list
            // keeps the page at the open edge without fighting a drag or animation.
            if (opened && !dragging && scroller.isFinished()) {
                offset = maxOffset;
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 最后一个子View是阅读页面，随偏移移动；其余子View（章节列表）固定
            int left = (i == count - 1 && count > 1) ? offset : 0;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // 章节列表打开时，点在阅读页面上只关闭列表
                tapToClose = opened && downX >= offset;
                // Returning true takes the whole gesture for onTouchEvent, so the reading page
                // never receives that tap.
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                // When sliding is disabled and the list is closed, moves are left to the children.
                if (!chapterListActive && !opened) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly horizontal move past the slop, in the allowed direction, starts a
                // drag: with a slop of 16, dx 30 and dy 10 while closed intercepts, but dx -30
                // while closed does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && ((dx > 0 && !opened) || (dx < 0 && opened))) {
                    startDrag(ev.getX());
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        scroller.forceFinished(true);
        // State 1 is sent only when a drag starts from fully closed, not when catching a page that
        // is already moving.
        if (!opened && offset == 0) {
            notifyAction(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tracker is obtained on demand for each gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // This path runs when the events reach this view without interception, so the
                    // slop check is repeated here.
                    if (Math.abs(ev.getX() - downX) > touchSlop && (chapterListActive || opened)) {
                        tapToClose = false;
                        startDrag(ev.getX());
                    } else {
                        return true;
                    }
                }
                // Moves by the change since the last event, then clamps; for example, offset 900
                // with maxOffset 918 and a finger move of +40 gives 940, which is clamped to 918.
                int next = offset + (int) (ev.getX() - lastX);
                lastX = ev.getX();
                setOffset(Math.max(0, Math.min(maxOffset, next)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    dragging = false;
                    // A fast rightward fling opens and a fast leftward fling closes; between
                    // those, the nearer half decides, so with maxOffset 918 a slow release at 500
                    // opens and one at 400 closes.
                    if (velocity > SNAP_VELOCITY || (velocity > -SNAP_VELOCITY && offset > maxOffset / 2)) {
                        smoothScrollTo(maxOffset);
                    } else {
                        smoothScrollTo(0);
                    }
                } else if (tapToClose) {
                    close();
                }
                tapToClose = false;
                // Cancel goes through the same snap, so an interrupted drag does not leave the
                // page halfway.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int value) {
        // Equal values are skipped so an unchanged position causes no extra relayout.
        if (value != offset) {
            offset = value;
            requestLayout();
            invalidate();
        }
    }

    private void smoothScrollTo(int target) {
        scroller.forceFinished(true);
        scroller.startScroll(offset, 0, target - offset, 0, DURATION);
        invalidate();
        // A zero-distance scroll is completed at once, so opened and the callbacks update without
        // waiting for a frame.
        if (scroller.isFinished() || target == offset) {
            finishScroll();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves offset to the scroller's position, and finishScroll runs once the
        // scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidate();
            if (scroller.isFinished()) {
                finishScroll();
            }
        } else if (!dragging && offset != 0 && offset != maxOffset && scroller.isFinished()) {
            // 动画被中断时落到最近的一端
            smoothScrollTo(offset > maxOffset / 2 ? maxOffset : 0);
        }
    }

    private void finishScroll() {
        // Uses the animation's target, so the page always ends exactly at 0 or at the target
        // value.
        int end = scroller.getFinalX();
        setOffset(end);
        // Callbacks fire only on a real change, so closing when already closed or opening when
        // already open sends nothing.
        if (end == 0) {
            if (opened) {
                opened = false;
                Logger.debug(TAG, "chapter list closed");
                notifyAction(3);
                notifyAction(4);
            }
        } else if (!opened) {
            opened = true;
            Logger.debug(TAG, "chapter list opened");
            notifyAction(2);
        }
    }

    private void notifyAction(int action) {
        if (actionListener != null) {
            actionListener.onActionEvent(action);
        }
    }
}
