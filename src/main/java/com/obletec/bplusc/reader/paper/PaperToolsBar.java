/*
 * Builds a horizontal bar of four buttons at the bottom of a RelativeLayout. Each click restarts
 * the auto-hide countdown and passes its ReaderAction to the listener set through
 * setActionListener. Panels open in one PopupWindow and the read-aloud view opens in a second one;
 * both are attached to this view once it has a window token. The countdown is a runnable posted on
 * the reader window's decor view. init must run after reader.offlineMode is known, and release
 * must run when the reader is torn down, so that no hide remains pending.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;

/**
 * Bottom tool bar of the paper reader: share, comment, read aloud and font. A panel (the font bar)
 * opens in popupWindow above the bar; the read-aloud panel opens in mBottomPopUpWindow. In catalog
 * mode only share and comment are offered; offline papers offer no share and no comment. The bar
 * hides itself five seconds after it was shown or used, unless a panel is open; a tap on the page
 * brings it back.
 */
public class PaperToolsBar extends RelativeLayout {
    private static final long AUTO_HIDE_MILLIS = 5000L;
    final MnPaperReader reader;
    PopupWindow popupWindow;
    PopupWindow mBottomPopUpWindow;
    private ReaderActionListener actionListener;
    private LinearLayout bar;
    private Button shareButton;
    private Button commentButton;
    private Button ttsButton;
    private Button fontButton;
    private ReaderAction currentAction;
    private boolean articleMode = true;
    private boolean offline;
    /**
     * The same runnable object is posted and removed every time, so removeCallbacks can cancel
     * exactly the pending hide.
     */
    private final Runnable hideRunnable;

    public PaperToolsBar(MnPaperReader reader) {
        super(reader);
        this.reader = reader;
        this.hideRunnable = new ToolsBarHideRunnable(reader);
        bar = new LinearLayout(reader);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xE0202020);
        bar.setOnTouchListener(new PaperToolsBarTouchListener(this));
        shareButton = addButton(reader, "\u5206\u4eab", ReaderAction.SHAREBUTTON);
        commentButton = addButton(reader, "\u8bc4\u8bba", ReaderAction.COMMENTBUTTON);
        ttsButton = addButton(reader, "\u6717\u8bfb", ReaderAction.TTSBUTTON);
        fontButton = addButton(reader, "\u5b57\u4f53", ReaderAction.FONTSIZE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, params);
        // This must come after the four addButton calls, because refreshState sets the visibility
        // of each button.
        refreshState();
        // The countdown starts as soon as the bar is built, before any button is used.
        scheduleHide();
    }

    private Button addButton(Context context, String text, final ReaderAction action) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is restarted before the listener runs. If the listener opens a
                // panel, showPanel then cancels it again.
                scheduleHide();
                if (actionListener != null) {
                    actionListener.onActionSelected(action);
                }
            }
        });
        // Width 0 with weight 1 splits the bar equally among the visible buttons. Buttons set to
        // GONE take no space, so the others grow to fill it.
        bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    final void setActionListener(ReaderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Offline papers: no share and no comment.
     */
    public final void init() {
        // offlineMode is read only at this call, so a later change on the reader needs another
        // init.
        offline = reader.offlineMode;
        refreshState();
    }

    public final ReaderAction getCurrentAction() {
        return currentAction;
    }

    /**
     * Opens the view as the panel of the action. A null view only records the action and closes
     * an open panel.
     */
    public final void showPanel(View view, ReaderAction action) {
        currentAction = action;
        if (view == null) {
            // hidePanel clears currentAction, which is why the action is set again after it.
            hidePanel();
            currentAction = action;
            return;
        }
        // Showing the view that is already open toggles the panel closed, and currentAction ends
        // up null.
        if (popupWindow != null && popupWindow.isShowing() && popupWindow.getContentView() == view) {
            hidePanel();
            return;
        }
        // Any other panel is closed before a new PopupWindow is made, so at most one panel is
        // showing at a time.
        hidePanel();
        // A view can have only one parent, so it is taken out of any earlier popup or layout
        // before it becomes the new content.
        detach(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets an outside-touchable popup be dismissed by a touch
        // outside it. The transparent color keeps the page visible around the panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        currentAction = action;
        // Before the bar is attached there is no window token to show against. The popup is then
        // created but left unshown.
        if (getWindowToken() != null) {
            // An offset of bar.getHeight() from the bottom places the panel directly above the
            // bar.
            popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, 0, bar.getHeight());
        }
        // While a panel is open no auto-hide is pending. hideBars also refuses to hide the bar
        // while the panel is showing.
        reader.getWindow().getDecorView().removeCallbacks(hideRunnable);
    }

    public final void hidePanel() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        currentAction = null;
    }

    /**
     * Puts the view in the read-aloud popup, shown above the bar in place of an open panel.
     */
    public final void setPopupView(View view, ReaderAction action) {
        hidePanel();
        // When the same view is already in the read-aloud popup, that popup is only shown again if
        // it was hidden, never rebuilt.
        if (mBottomPopUpWindow != null && mBottomPopUpWindow.getContentView() == view) {
            if (!mBottomPopUpWindow.isShowing() && getWindowToken() != null) {
                mBottomPopUpWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            }
            return;
        }
        // Only TTSBUTTON closes an earlier read-aloud popup before its reference is replaced. Any
        // other action just closes the panel again.
        dismissPopup(action);
        detach(view);
        mBottomPopUpWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getWindowToken() != null) {
            // An offset of 0 places the read-aloud popup at the very bottom, over the bar.
            mBottomPopUpWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Closes the popup that belongs to the action: the read-aloud popup for TTSBUTTON, the panel
     * otherwise.
     */
    public final void dismissPopup(ReaderAction action) {
        if (action == ReaderAction.TTSBUTTON) {
            if (mBottomPopUpWindow != null && mBottomPopUpWindow.isShowing()) {
                mBottomPopUpWindow.dismiss();
            }
        } else {
            hidePanel();
        }
    }

    /**
     * A tool of the read-aloud popup was used: the finish button closes the popup.
     */
    public final void onTtsToolClick(View view, ReaderAction action) {
        if (action == ReaderAction.TTSFINISHBUTTON) {
            // The finish action always closes the read-aloud popup, whatever the current panel is.
            dismissPopup(ReaderAction.TTSBUTTON);
        }
        updateTtsState();
    }

    /**
     * Marks the read-aloud button while the reader speaks.
     */
    public final void updateTtsState() {
        if (ttsButton != null) {
            // The label is picked from reader.ttsSpeaking each time this is called. It does not
            // follow speech changes by itself.
            ttsButton.setText(reader.ttsSpeaking ? "\u6717\u8bfb\u4e2d" : "\u6717\u8bfb");
        }
    }

    public final boolean isBarShowing() {
        return bar.getVisibility() == View.VISIBLE;
    }

    public final void showBar() {
        bar.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    final void hideBar() {
        hidePanel();
        bar.setVisibility(View.GONE);
    }

    /**
     * Hides the bar of the owner's tool bar, as ToolsBarHideRunnable asks.
     */
    static void hideBars(PaperToolsBar toolsBar) {
        // Safe for a null bar, and it does nothing while a panel is showing. So the runnable fired
        // by the timer leaves an open panel and its bar in place.
        if (toolsBar != null && (toolsBar.popupWindow == null || !toolsBar.popupWindow.isShowing())) {
            toolsBar.hideBar();
        }
    }

    private void scheduleHide() {
        View decor = reader.getWindow().getDecorView();
        // Removing before posting keeps at most one hide pending, and each call restarts the full
        // 5000 ms.
        decor.removeCallbacks(hideRunnable);
        decor.postDelayed(hideRunnable, AUTO_HIDE_MILLIS);
    }

    /**
     * Article pages offer read aloud and font; the catalog does not.
     */
    public final void setArticleMode(boolean articleMode) {
        this.articleMode = articleMode;
        refreshState();
    }

    /**
     * Closes the panel and the read-aloud popup of the page left.
     */
    public final void resetProgress() {
        hidePanel();
        dismissPopup(ReaderAction.TTSBUTTON);
        updateTtsState();
    }

    public final void refreshState() {
        // The two flags act on separate buttons. For example, offline with articleMode false shows
        // no button at all, while online with articleMode false shows only share and comment.
        shareButton.setVisibility(offline ? View.GONE : View.VISIBLE);
        commentButton.setVisibility(offline ? View.GONE : View.VISIBLE);
        ttsButton.setVisibility(articleMode ? View.VISIBLE : View.GONE);
        fontButton.setVisibility(articleMode ? View.VISIBLE : View.GONE);
        updateTtsState();
    }

    private static void detach(View view) {
        // Only a ViewGroup parent can remove a child. A view without a parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final void release() {
        reader.getWindow().getDecorView().removeCallbacks(hideRunnable);
        hidePanel();
        dismissPopup(ReaderAction.TTSBUTTON);
        // The popups are dismissed first and then dropped, so later calls see null and skip them.
        popupWindow = null;
        mBottomPopUpWindow = null;
        actionListener = null;
    }
}
