/*
 * A full-screen overlay with a title bar at the top, a bottom bar of action buttons, and a popup
 * area stacked just above the bottom bar. initLayout must run first: until it does, the bar and
 * popup fields are null and most methods do nothing. Title-bar buttons call
 * ReaderActionListener.onActionToggled directly, while bottom buttons go through onActionSelected.
 * showPopup takes a view together with the action that opened it, so a second press of the same
 * action closes it. barsHidden tracks visibility, and toggle and handleTap switch it.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.ReaderActionListener;

/**
 * Tool bars of the PDF reader: a title bar (back, catalog, bookmark, page number) and a bottom bar
 * (progress, brightness, day/night, crop, zoom, orientation). Buttons that open a popup show it
 * above the bottom bar. Showing and hiding the bars is reported to selectListener (1 shown, 0
 * hidden).
 */
public class ReaderToolsBar extends RelativeLayout {
    /**
     * Checked for null before each call: showBars reports 1 to it and toggle reports 0.
     */
    public ToolbarSelectListener selectListener;
    /**
     * Built by initLayout and null until then.
     */
    public BookmarkButton bookmarkView;
    private final Context context;
    private ReaderActionListener actionListener;
    private LinearLayout titleBar;
    private LinearLayout bottomBar;
    private FrameLayout popupContainer;
    private TextView pageInfoView;
    private Button nightButton;
    private Button zoomButton;
    private Button orientationButton;
    /**
     * The action whose view fills the popup, or null when the popup is closed.
     */
    private ReaderAction currentAction;
    /**
     * Starts true, so the first toggle shows the bars.
     */
    private boolean barsHidden = true;

    /**
     * The bookmark toggle of the title bar.
     */
    public static class BookmarkButton extends Button {
        /**
         * Changed only through setBookmarked, which keeps the label in step with it.
         */
        private boolean bookmarked;

        public BookmarkButton(Context context) {
            super(context);
            setBookmarked(false);
        }

        public final void setBookmarked(boolean bookmarked) {
            this.bookmarked = bookmarked;
            setText(bookmarked ? "\u5220\u9664\u4e66\u7b7e" : "\u6dfb\u52a0\u4e66\u7b7e");
        }

        public final boolean isBookmarked() {
            return bookmarked;
        }
    }

    public ReaderToolsBar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the bars. They start hidden.
     */
    public final void initLayout() {
        // Clearing first lets initLayout run again without doubling the bars.
        removeAllViews();
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The bars sit at the top and bottom of the screen, so the holder must fill it too.
        if (getParent() instanceof View) {
            ((View) getParent()).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        }

        titleBar = new LinearLayout(context);
        titleBar.setId(0x7e0a0001);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(0xE0202020);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = newButton("\u8fd4\u56de");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The back button reports its action with false, while the catalog button
                    // below reports true.
                    actionListener.onActionToggled(ReaderAction.LEAVEREADERPAGE, false);
                }
            }
        });
        titleBar.addView(back);
        pageInfoView = new TextView(context);
        pageInfoView.setTextColor(Color.WHITE);
        pageInfoView.setGravity(Gravity.CENTER);
        titleBar.addView(pageInfoView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        Button catalog = newButton("\u76ee\u5f55");
        catalog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionToggled(ReaderAction.CHAPTERANDBOOKMARK, true);
                }
            }
        });
        titleBar.addView(catalog);
        bookmarkView = new BookmarkButton(context);
        bookmarkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label flips before the listener hears of it, and the new state is what gets
                // reported: true to add, false to remove.
                boolean add = !bookmarkView.isBookmarked();
                bookmarkView.setBookmarked(add);
                if (actionListener != null) {
                    actionListener.onActionToggled(ReaderAction.ADDBOOKMARK, add);
                }
            }
        });
        titleBar.addView(bookmarkView);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(titleBar, titleParams);

        bottomBar = new LinearLayout(context);
        // The popup's ABOVE rule refers to this id, so it must be set before popupParams is built.
        bottomBar.setId(0x7e0a0002);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(0xE0202020);
        addBottomButton("\u8fdb\u5ea6", ReaderAction.PROGRESSBUTTON);
        addBottomButton("\u4eae\u5ea6", ReaderAction.BRIGHTBUTTON);
        nightButton = addBottomButton("\u591c\u95f4", ReaderAction.DAYMODEBUTTON);
        addBottomButton("\u88c1\u8fb9", ReaderAction.CUTTINGBUTTON);
        zoomButton = addBottomButton("\u653e\u5927", ReaderAction.ZOOMBUTTON);
        orientationButton = addBottomButton("\u6a2a\u5c4f", ReaderAction.ORIENTATIONBUTTON);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomParams);

        popupContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Keeps the popup directly over the bottom bar, whatever the bar's height.
        popupParams.addRule(ABOVE, bottomBar.getId());
        addView(popupContainer, popupParams);
        popupContainer.setVisibility(View.GONE);

        // The bars start hidden without notifying selectListener, because hideBars never calls it.
        updateOrientation();
        hideBars();
    }

    private Button newButton(String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private Button addBottomButton(String text, final ReaderAction action) {
        Button button = newButton(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom buttons route through onActionSelected, so a click and a programmatic
                // call reach the listener the same way.
                onActionSelected(action);
            }
        });
        bottomBar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    public final void setReaderActionListener(ReaderActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Runs a tool bar action as if its button was pressed.
     */
    public final void onActionSelected(ReaderAction action) {
        if (actionListener != null) {
            actionListener.onActionSelected(action);
        }
    }

    public final ReaderAction getCurrentAction() {
        return currentAction;
    }

    public final boolean isPopupShowing() {
        return popupContainer != null && popupContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the view in the popup area. Pressing the same button again closes it.
     */
    public final void showPopup(View view, ReaderAction action) {
        if (popupContainer == null || view == null) {
            return;
        }
        // A second press of the action that opened the popup closes it instead of reopening it.
        if (isPopupShowing() && currentAction == action) {
            hidePopup();
            return;
        }
        popupContainer.removeAllViews();
        // Android refuses to add a view that already has a parent, so a reused popup view is first
        // detached from its old container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        popupContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        popupContainer.setVisibility(View.VISIBLE);
        currentAction = action;
    }

    /**
     * Also clears currentAction, so the next showPopup for any action opens the popup rather than
     * closing it.
     */
    public final void hidePopup() {
        if (popupContainer != null) {
            popupContainer.removeAllViews();
            popupContainer.setVisibility(View.GONE);
        }
        currentAction = null;
    }

    public final boolean isBarHidden() {
        return barsHidden;
    }

    public final boolean isHidden() {
        return barsHidden;
    }

    public final void showBars() {
        // Makes the overlay itself visible as well; hideBars never hides it, only the two bars.
        setVisibility(View.VISIBLE);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        barsHidden = false;
        // The page label is refreshed each time the bars appear, so it is current when seen.
        updatePageInfo();
        if (selectListener != null) {
            selectListener.onToolbarSelect(1);
        }
    }

    private void hideBars() {
        // The popup closes along with the bars, so showing the bars again never brings back an old
        // popup.
        hidePopup();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
        barsHidden = true;
    }

    public final void toggle() {
        if (barsHidden) {
            showBars();
        } else {
            // Only this path reports 0; the hideBars call from initLayout stays silent.
            hideBars();
            if (selectListener != null) {
                selectListener.onToolbarSelect(0);
            }
        }
    }

    /**
     * A tap while the bars show closes them, unless it lands on a bar or the popup.
     */
    public final void handleTap(MotionEvent event) {
        if (event != null && !barsHidden) {
            // Taps over a bar are kept: with the title bar's bottom at 150 and the bottom bar's
            // top at 1700, y of 100 or 1750 returns without toggling. An open popup widens the
            // kept band by its height, so with a 300-pixel popup any y of 1400 or more counts. Any
            // tap while the bars are hidden, or with a null event, toggles them.
            int y = (int) event.getY();
            boolean onTitle = titleBar != null && y <= titleBar.getBottom();
            boolean onBottom = bottomBar != null && y >= bottomBar.getTop()
                    - (isPopupShowing() ? popupContainer.getHeight() : 0);
            if (onTitle || onBottom) {
                return;
            }
        }
        toggle();
    }

    /**
     * Shows "page/count" of the page bar in the title bar.
     */
    public final void updatePageInfo() {
        if (pageInfoView != null && context instanceof com.obletec.bplusc.reader.pdf.PDFMainActivity) {
            com.obletec.bplusc.reader.pdf.PDFMainActivity activity = (com.obletec.bplusc.reader.pdf.PDFMainActivity) context;
            // Shows the activity's 0-based page index plus one, so index 4 reads 5. Any other
            // context leaves the text unchanged.
            pageInfoView.setText((activity.getCurrentPageIndex() + 1) + "");
        }
    }

    public final void setNightModeState(boolean night) {
        if (nightButton != null) {
            nightButton.setText(night ? "\u65e5\u95f4" : "\u591c\u95f4");
        }
    }

    public final void setZoomState(boolean zoomed) {
        if (zoomButton != null) {
            zoomButton.setText(zoomed ? "\u8fd8\u539f" : "\u653e\u5927");
        }
    }

    public final void setZoomed(boolean zoomed) {
        setZoomState(zoomed);
    }

    public final void updateOrientation() {
        if (orientationButton != null) {
            // Reads the orientation from AppPrefs only when called, so the label follows a
            // preference change only after this runs again.
            orientationButton.setText(AppPrefs.isHorizontalScreen() ? "\u7ad6\u5c4f" : "\u6a2a\u5c4f");
        }
    }

    /**
     * Keeps the bottom buttons inside the screen width.
     */
    public final void updatePadding(int screenWidth) {
        if (bottomBar != null) {
            // One fortieth of the width on each side: a 1080-pixel screen gives 27 pixels.
            int padding = screenWidth / 40;
            bottomBar.setPadding(padding, 0, padding, 0);
        }
    }

    public final void release() {
        // Closing the popup first empties its container and resets currentAction before the views
        // are removed.
        hidePopup();
        actionListener = null;
        selectListener = null;
        removeAllViews();
    }
}
