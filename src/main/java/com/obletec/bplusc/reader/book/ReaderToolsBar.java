/*
 * Builds the reader's overlay menu in code and runs its fade in and fade out. show and hide set
 * transitionLock and start an AlphaAnimation. ToolsBarAnimationListener then calls
 * updateAfterAnimation, which either makes the view invisible or selects the starting button, and
 * releases the lock. At most one panel shows at a time in panelContainer; currentPanel and
 * currentAction track it, and the bottom bar's selection mirrors it. isInside and onTouchEvent
 * decide whether a touch belongs to the menu, and release tears everything down.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.TitleBar;

/**
 * 阅读器的菜单：顶部标题栏、底部工具栏、进度条，以及在底部工具栏上方弹出的设置面板
 */
public class ReaderToolsBar extends RelativeLayout {

    private static final int ANIMATION_DURATION = 200;

    final Context context;

    /** 顶部标题栏 */
    public final TitleBar topPanel;

    /** 同topPanel，标题栏 */
    public final TitleBar titleBar;

    final BottomBar bottomBar;

    public final ReaderProgressBar progressBar;

    /** 夜间模式开关 */
    public final CheckBox nightModeSwitch;

    /** 面板容器，位于底部工具栏之上 */
    private final FrameLayout panelContainer;

    /** 模式提示 */
    private final TextView reminderView;

    ReaderActionListener actionListener;

    /** 最后一次显示或隐藏的面板 */
    View anchorView;

    final Animation showAnimation;

    final Animation hideAnimation;

    /** 弹出的提示窗 */
    PopupWindow toolsPopup;

    private final Handler dismissHandler;

    private View currentPanel;

    /**
     * NULL whenever no panel is shown; hidePanel resets it.
     */
    private ReaderAction currentAction = ReaderAction.NULL;

    /**
     * Set by initAction and selected on the bottom bar after each fade-in.
     */
    private ReaderAction initialAction = ReaderAction.NULL;

    /** 动画进行中时忽略新的显示/隐藏请求 */
    private boolean transitionLock;

    private int screenWidth;

    private int screenHeight;

    public ReaderToolsBar(Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        topPanel = new TitleBar(context);
        titleBar = topPanel;
        // Generated ids let the later RelativeLayout rules refer to these views, so each bar must
        // be added before any view placed ABOVE or BELOW it.
        topPanel.setId(View.generateViewId());
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(topPanel, topParams);

        bottomBar = new BottomBar(context);
        bottomBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomParams);

        progressBar = new ReaderProgressBar(context);
        progressBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views stack up from the bottom: the bottom bar, then the progress bar, then the panel
        // container above both.
        progressParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        addView(progressBar, progressParams);

        panelContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.ABOVE, progressBar.getId());
        addView(panelContainer, panelParams);

        nightModeSwitch = new CheckBox(context);
        nightModeSwitch.setText("夜间模式");
        // Starts from the saved night theme and is synced again on every refresh.
        nightModeSwitch.setChecked(AppPrefs.isNightTheme());
        nightModeSwitch.setTag(ReaderAction.DAYMODEBUTTON);
        nightModeSwitch.setOnClickListener(new ToolsBarItemClickListener(this));
        RelativeLayout.LayoutParams nightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nightParams.addRule(RelativeLayout.BELOW, topPanel.getId());
        nightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(nightModeSwitch, nightParams);

        reminderView = new TextView(context);
        reminderView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams reminderParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reminderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(reminderView, reminderParams);

        // One listener serves both animations; updateAfterAnimation tells them apart through
        // getAnimation.
        ToolsBarAnimationListener animationListener = new ToolsBarAnimationListener(this);
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(ANIMATION_DURATION);
        showAnimation.setAnimationListener(animationListener);
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(ANIMATION_DURATION);
        hideAnimation.setAnimationListener(animationListener);

        dismissHandler = new ToolsBarDismissHandler(this);
        // 菜单之外的触摸交给下面的阅读页面
        setOnTouchListener(new ToolsBarOutsideTouchListener(this));
    }

    public final void setListener(ReaderActionListener listener) {
        this.actionListener = listener;
        // The same listener goes to the title and bottom bars, so their buttons report to the same
        // place the menu does.
        topPanel.setListener(listener);
        bottomBar.setListener(listener);
    }

    /**
     * 菜单显示时的初始选中项；NULL表示没有
     */
    public final void initAction(ReaderAction action) {
        initialAction = action;
        // With NULL the bottom bar is cleared at once. Otherwise only the title bar shows the
        // button, and the bottom selection waits for the fade-in to end.
        if (action == ReaderAction.NULL) {
            bottomBar.clearSelection();
        } else {
            topPanel.showButton(action);
        }
    }

    public final void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        requestLayout();
    }

    // 显示与隐藏
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 菜单是否隐藏
     */
    public final boolean isHidden() {
        return getVisibility() != View.VISIBLE;
    }

    public final void toggle() {
        // Decided by visibility, which stays VISIBLE during a fade-out, so a toggle at that moment
        // calls hide again.
        if (isHidden()) {
            show();
        } else {
            hide();
        }
    }

    public final void show() {
        // A show while a fade is running, or while already visible, is dropped;
        // updateAfterAnimation releases the lock.
        if (transitionLock || !isHidden()) {
            return;
        }
        transitionLock = true;
        // State is refreshed before the view becomes visible, so the first frame already matches
        // the saved theme and bookmark state.
        refresh();
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
        if (actionListener != null) {
            actionListener.onStateChanged(true);
        }
    }

    public final void hide() {
        // Unlike show, hide ignores transitionLock, so it can interrupt a fade-in; the view stays
        // VISIBLE until the fade-out ends.
        if (isHidden()) {
            return;
        }
        hidePanel();
        dismissHandler.sendEmptyMessage(0);
        transitionLock = true;
        // Marks the whole menu as the target, which lets updateAfterAnimation finish a hide even
        // when the animation object is already gone.
        anchorView = this;
        startAnimation(hideAnimation);
        if (actionListener != null) {
            actionListener.onStateChanged(false);
        }
    }

    /**
     * 动画结束后的处理，由ToolsBarAnimationListener调用
     */
    final void updateAfterAnimation() {
        // The second test covers a hide in progress whose animation object is already gone: the
        // lock is held, the view is still visible and anchorView is the menu.
        if (getAnimation() == hideAnimation || (getAnimation() == null && transitionLock && !isHidden()
                && anchorView == this)) {
            setVisibility(View.INVISIBLE);
            bottomBar.clearSelection();
            anchorView = null;
        } else if (getAnimation() == showAnimation && initialAction != ReaderAction.NULL) {
            bottomBar.selectButton(initialAction);
        }
        // Runs in every case, so the lock is never left set after this call.
        clearAnimation();
        transitionLock = false;
    }

    /**
     * @return 动画进行中返回true；返回后动画锁被解除
     */
    public final boolean clearTransitionLock() {
        boolean locked = transitionLock;
        transitionLock = false;
        return locked;
    }

    /**
     * 选中底部工具栏的初始项
     */
    public final void setStartItemSelected() {
        if (initialAction != ReaderAction.NULL) {
            bottomBar.selectButton(initialAction);
        }
    }

    /**
     * 触摸点是否在菜单的标题栏、工具栏或面板上
     */
    public final boolean isInside(int x, int y) {
        // Coordinates must be in this view's space, because getHitRect reports child bounds in the
        // parent. The panel area counts only while a panel is current.
        return !isHidden() && (contains(topPanel, x, y) || contains(bottomBar, x, y)
                || contains(progressBar, x, y) || (currentPanel != null && contains(panelContainer, x, y)));
    }

    private static boolean contains(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains(x, y);
    }

    // 面板
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加入一个面板，先不显示
     */
    public final void addPanel(View panel) {
        // A panel that already has a parent is left where it is, so repeated calls do not reach
        // addView's exception for a view that already has a parent.
        if (panel.getParent() == null) {
            panel.setVisibility(View.GONE);
            panelContainer.addView(panel);
        }
    }

    /**
     * 显示面板；同一动作的面板已显示时隐藏它
     */
    public final void showPanel(View panel, ReaderAction action) {
        // Asking again for the visible panel with the same action closes it, so a bottom button
        // toggles its panel.
        if (currentPanel == panel && currentAction == action && panel.getVisibility() == View.VISIBLE) {
            hidePanel();
            return;
        }
        // hidePanel clears the bottom selection, so the new button must be selected after it, not
        // before.
        hidePanel();
        addPanel(panel);
        panel.setVisibility(View.VISIBLE);
        currentPanel = panel;
        currentAction = action;
        anchorView = panel;
        bottomBar.selectButton(action);
    }

    public final void hidePanel() {
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        currentPanel = null;
        currentAction = ReaderAction.NULL;
        bottomBar.clearSelection();
    }

    public final boolean isPanelShown() {
        return currentPanel != null && currentPanel.getVisibility() == View.VISIBLE;
    }

    public final ReaderAction getCurrentAction() {
        return currentAction;
    }

    // 模式提示
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @return 模式提示是否正在显示
     */
    public final boolean showModeReminder() {
        // Only reads the reminder's visibility; it neither shows nor changes anything.
        return reminderView.getVisibility() == View.VISIBLE;
    }

    public final void hideModeReminder() {
        reminderView.setVisibility(View.GONE);
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
    }

    // 主题
    // ////////////////////////////////////////////////////////////////////////////////////////

    public final void refresh() {
        topPanel.refreshBookmark();
        // The night state is read from AppPrefs each time rather than kept on the view.
        progressBar.setNightMode(AppPrefs.isNightTheme());
        nightModeSwitch.setChecked(AppPrefs.isNightTheme());
    }

    public final void refreshTheme() {
        // The bottom bar takes a day flag, the inverse of the saved night theme.
        bottomBar.setDayMode(!AppPrefs.isNightTheme());
        refresh();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点在菜单之外时收起菜单
        if (event.getAction() == MotionEvent.ACTION_UP && !isInside((int) event.getX(), (int) event.getY())) {
            hide();
        }
        // Touches are consumed while the menu is visible, including during a fade-out, and passed
        // on once it is hidden.
        return !isHidden();
    }

    public final void release() {
        // Pending dismiss messages are dropped first, so none reaches the menu after teardown.
        dismissHandler.removeCallbacksAndMessages(null);
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.dismiss();
        }
        toolsPopup = null;
        actionListener = null;
        topPanel.release();
        bottomBar.release();
        panelContainer.removeAllViews();
        currentPanel = null;
        // The final fields still point to the title, bottom and progress bars, but those views are
        // detached from this layout.
        removeAllViews();
    }
}
