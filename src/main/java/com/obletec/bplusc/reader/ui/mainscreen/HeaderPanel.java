package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh frame: a header above the given content. When the scrolling view inside the
 * content is at its top and the user pulls down past the header's height and lets go, the header
 * shows that it refreshes and the listener's pullRefreshStart runs; onRefreshComplete folds the
 * header away again.
 */
public class HeaderPanel extends LinearLayout {

    private static final int HEADER_HEIGHT_DP = 60;

    private final LinearLayout header;
    private final ProgressBar progressBar;
    private final TextView hintText;
    private final int headerHeight;
    private final int touchSlop;

    private View scrollTarget;
    private PullRefreshListener listener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    /**
     * @param content the layout shown under the header; it becomes this panel's child
     * @param scrollTarget the view inside content whose top position allows a pull
     * @param listener told when a pull asks for a refresh
     */
    public HeaderPanel(Context context, View content, View scrollTarget, PullRefreshListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.scrollTarget = scrollTarget;
        this.listener = listener;
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        header.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
        header.addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Brings the header up to date with its page, which has started or ended a load: a refresh
     * shown ends.
     */
    public void refresh() {
        if (refreshing) {
            onRefreshComplete();
        }
    }

    /**
     * Ends a refresh: the header folds away.
     */
    public void onRefreshComplete() {
        refreshing = false;
        progressBar.setVisibility(View.GONE);
        hintText.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
        setHeaderHeight(0);
    }

    /**
     * Drops the content and the listener; the panel is not used afterwards.
     */
    public void release() {
        listener = null;
        scrollTarget = null;
        removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!refreshing && ev.getY() - downY > touchSlop && isTargetAtTop()) {
                pulling = true;
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int pull = (int) ((ev.getY() - downY) / 2);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            setHeaderHeight(Math.max(0, Math.min(pull, headerHeight * 2)));
            hintText.setText(pull >= headerHeight ? "\u677e\u5f00\u5373\u53ef\u5237\u65b0"
                    : "\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
            return true;
        case MotionEvent.ACTION_UP:
            pulling = false;
            if (pull >= headerHeight) {
                startRefreshing();
            } else {
                setHeaderHeight(0);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            if (!refreshing) {
                setHeaderHeight(0);
            }
            return true;
        default:
            return true;
        }
    }

    private boolean isTargetAtTop() {
        return scrollTarget == null || !scrollTarget.canScrollVertically(-1);
    }

    private void startRefreshing() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText("\u6b63\u5728\u5237\u65b0\u2026");
        if (listener != null) {
            listener.pullRefreshStart();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
