/*
 * Holds the top bar, the bottom bar, an inline panel area and an animation layout, all inflated
 * from the toolsbar layout, and shows one panel at a time. showView opens a panel in a single,
 * lazily created PopupWindow. If a panel is already shown it is closed first, and a repeat request
 * for the same action only closes it. A touch on this container, or dismissAll, closes whatever is
 * shown and clears the selection in both bars. setListener hands one ReaderActionListener to both
 * bars, and release tears down the bars, layouts and animation layout.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.evnoto.client.R;

public class ToolsBar extends RelativeLayout {
    private Context context;
    public TitleBarForMag titleBar;
    public BottomBar bottomBar;
    public PopupWindow popupWindow;
    public LinearLayout bottomLayout;
    public RelativeLayout popupLayout;
    private ReaderActionListener listener;

    public BookFlipAnimationLayout animLayout = null;
    /**
     * Last action passed to showView; it is kept after dismissal and lets a repeat call act as a
     * toggle.
     */
    public ReaderAction currentType;
    /**
     * Inline panel shown in popupLayout; this class only reads and clears it.
     */
    public View currentView;

    public ToolsBar(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();

    }

    public ToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this bar, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.toolsbar, this);
        titleBar = (TitleBarForMag) findViewById(R.id.booktitle_bar);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        bottomLayout = (LinearLayout) findViewById(R.id.bottombar_layout);

        popupLayout = (RelativeLayout) findViewById(R.id.bottombar_popview_layout);

        animLayout = (BookFlipAnimationLayout) findViewById(R.id.readonline_anim_layout);
        animLayout.setOnTouchListener(new ToolsBarTouchConsumer(this));
    }

    /**
     * Hands the same listener to both bars, so call it after construction, once the bars exist.
     */
    public final void setListener(ReaderActionListener listener) {
        this.listener = listener;
        bottomBar.setListener(this.listener);
        titleBar.setListener(this.listener);
    }

    /**
     * Once popupWindow exists its state decides the answer, and currentView is no longer
     * consulted; before that, a VISIBLE currentView counts as showing.
     */
    public final boolean isShowing() {
        boolean res = false;

        if (popupWindow != null) {
            res = popupWindow.isShowing();
        } else if (currentView != null) {
            res = currentView.getVisibility() == VISIBLE;
        }

        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 显示了toolsbar之后再有其他触摸事件，所有toolsbar自动隐藏掉
        // 拦了事件之后如果不自己处理的话，系统会把事件传递给父view
        if ((popupWindow != null && popupWindow.isShowing())
                || (currentView != null && currentView.getVisibility() == VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (currentView != null && currentView.getVisibility() == VISIBLE) {
                popupLayout.removeAllViews();
                currentView.setVisibility(GONE);
                currentView = null;
            }
            titleBar.resetSelection();
            bottomBar.clearSelection();
        }
        // Whether or not a panel was closed, the return value comes from RelativeLayout's own
        // handling of the event.
        return super.onTouchEvent(event);
    }

    public final void showView(View view, ReaderAction type) {
        this.showView(view, type, false);
    }

    /**
     * Closes any shown panel and clears the selection of one bar: the bottom bar for a MoreView,
     * the title bar otherwise.
     */
    public final void showView(View view, ReaderAction type, boolean isMagazine) {
        if ((popupWindow != null && popupWindow.isShowing())
                || (currentView != null && currentView.getVisibility() == VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (currentView != null && currentView.getVisibility() == VISIBLE) {
                popupLayout.removeAllViews();
                currentView.setVisibility(GONE);
                currentView = null;
            }
            if (view instanceof MoreView) {
                bottomBar.clearSelection();
            } else {
                titleBar.resetSelection();
            }
            // Example: showView(v, MOREBUTTON) opens the panel, and a second call with MOREBUTTON
            // closes it and returns here. A different action closes the old panel and goes on to
            // open the new one.
            if (currentType == type) {
                return;
            }
        }
        currentType = type;
        // Created once and reused for every panel; only its size, content and position change per
        // call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ToolsBarPopupTouchListener(this));
        }
        // A MoreView wraps its content, and other panels span the full width.
        if (view instanceof MoreView) {
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(LayoutParams.FILL_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(view);
        // Both rects receive the same visible display frame: the right edge gives screenEndX, the
        // bottom gives screenEndY, and screenPos receives the bottom bar's position in its window.
        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        int screenEndX = displayFrame.right;
        Rect displayFrame1 = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame1);
        int screenEndY = displayFrame1.bottom;
        bottomBar.getLocationInWindow(screenPos);
        if (view instanceof MoreView) {
            // x is the visible frame's right edge minus the panel width; with right 1080 and width
            // 400 the popup starts at x 680. y puts it below the status bar and the title bar.
            popupWindow.showAtLocation(titleBar, Gravity.TOP, screenEndX - view.getWidth()
                    , AppPrefs.getStatusBarHeight() + titleBar.getHeight() + 0);
        } else {
            // Shown only for a MagazineReader host, anchored to its pageView and raised by the
            // bottom navigation height; an exception is printed and the popup stays hidden. For
            // any other host nothing is shown, though currentType has already been updated.
            if (isMagazine) {
                if (context instanceof MagazineReader) {
                	try {
                    popupWindow.showAtLocation(((MagazineReader) context).pageView,
                            Gravity.BOTTOM, 0, (int)context.getResources().getDimension(R.dimen.readerpage_bottom_navigation_height));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                }
            } else {
                // With Gravity.BOTTOM, y is measured up from the bottom edge. For example, a frame
                // bottom of 1920 and a bar top of 1776 give 144, which lifts the popup's lower
                // edge to about the bottom bar's top.
                popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, screenEndY - screenPos[1]);
            }
        }
    }

    /**
     * Same closing steps as onTouchEvent, without an event; it does nothing when no panel is
     * shown.
     */
    public final void dismissAll() {
        if ((popupWindow != null && popupWindow.isShowing())
                || (currentView != null && currentView.getVisibility() == VISIBLE)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (currentView != null && currentView.getVisibility() == VISIBLE) {
                popupLayout.removeAllViews();
                currentView.setVisibility(GONE);
                currentView = null;
            }
            titleBar.resetSelection();
            bottomBar.clearSelection();
        }
    }

    public final void setBookmarked(boolean isBookmarked) {
        titleBar.setBookmarked(isBookmarked);
    }

    /**
     * Only records the flag on the title bar through setEnabledFlag; the title bar's button text
     * and listeners are not changed here.
     */
    public final void setAddToBookshelfState(boolean isAddTobookshelf) {
        titleBar.setEnabledFlag(isAddTobookshelf);
    }

    /**
     * Releases the title bar before the bottom bar, then clears the layouts and the animation
     * layout's bitmap and background, and drops the listener and Context.
     */
    public final void release() {
        if (titleBar != null) {
            titleBar.release();
        }
        titleBar = null;

        if (bottomBar != null) {
            bottomBar.release();
        }
        currentView = null;

        if (popupLayout != null) {
            popupLayout.removeAllViews();
            popupLayout = null;
        }

        if (bottomLayout != null) {
            bottomLayout.removeAllViews();
            bottomLayout = null;
        }
        bottomBar = null;

        if (null != animLayout) {
            animLayout.setVisibility(View.GONE);
            animLayout.releaseBitmap();
            animLayout.clearBackground();
            animLayout = null;
        }

        listener = null;
        context = null;
    }

    private BroadcastReceiver receiver = new ToolsBarBatteryReceiver(this);
}
