/*
 * A vertical popup that shows the current page as "page/count", lets the user drag a seek bar to
 * pick a page, and has three buttons that pass their ReaderAction to the registered
 * PageNavigationListener. The seek bar is 0-based while pages are 1-based, so one is added or
 * removed at each crossing. Dragging only updates the label; the jump is reported once, when the
 * finger lifts. bindPageNumberBar refreshes the state from a PageNumberBar, and release drops the
 * listener and every click and seek handler.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderAction;
import com.obletec.bplusc.reader.widget.PageNavigationListener;

/**
 * The page progress popup of the PDF tool bar: a seek bar that jumps to a page, the page number,
 * and previous, next and back buttons.
 */
public class PDFReaderProgressView extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView pageText;
    private final Button prevButton;
    private final Button nextButton;
    private final Button resetButton;
    /**
     * May be null. Every callback checks it, so events that arrive before setProgressListener or
     * after release are dropped.
     */
    private PageNavigationListener progressListener;
    private int currentPage;
    private int pageCount;

    public PDFReaderProgressView(Context context, int[] pageData) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);
        setPadding(16, 12, 16, 12);
        // pageData is read as {current page, page count}. When it is null or shorter than two,
        // both stay 0 and the label reads "0/0".
        if (pageData != null && pageData.length >= 2) {
            currentPage = pageData[0];
            pageCount = pageData[1];
        }
        pageText = new TextView(context);
        pageText.setTextColor(Color.WHITE);
        pageText.setGravity(Gravity.CENTER);
        addView(pageText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // Progress runs from 0 to count - 1, so 10 pages give a max of 9. A count of 0 gives max 0
        // rather than -1.
        seekBar.setMax(Math.max(pageCount - 1, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags refresh the label here, so a programmatic setProgress leaves the
                // label to whoever made the call.
                if (fromUser) {
                    showPage(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (progressListener != null) {
                    // Reported once per drag: progress 4 with 10 pages sends page 5 of 10.
                    progressListener.onPageJump(bar.getProgress() + 1, pageCount);
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        prevButton = addButton(context, buttons, "\u4e0a\u4e00\u9875", ReaderAction.PREBUTTON);
        resetButton = addButton(context, buttons, "\u8fd4\u56de", ReaderAction.RESETBUTTON);
        nextButton = addButton(context, buttons, "\u4e0b\u4e00\u9875", ReaderAction.NEXTBUTTON);
        addView(buttons, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        showPage(currentPage);
    }

    private Button addButton(Context context, LinearLayout parent, String text, final ReaderAction action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressListener != null) {
                    progressListener.onReaderAction(action);
                }
            }
        });
        // Equal weights share the row evenly among the three buttons.
        parent.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    private void showPage(int page) {
        pageText.setText(page + "/" + pageCount);
    }

    public final void setProgressListener(PageNavigationListener listener) {
        this.progressListener = listener;
    }

    /**
     * Shows the page bar's current page on the seek bar and the label.
     */
    public final void bindPageNumberBar(PageNumberBar bar) {
        if (bar == null) {
            return;
        }
        // The array is {current page, page count}, as PageNumberBar.getPageData builds it.
        int[] data = bar.getPageData();
        currentPage = data[0];
        pageCount = data[1];
        seekBar.setMax(Math.max(pageCount - 1, 0));
        // This setProgress is not from the user, so the seek listener leaves the label alone and
        // showPage runs explicitly below.
        seekBar.setProgress(currentPage - 1);
        showPage(currentPage);
    }

    public final void setButtonEnabled(ReaderAction action, boolean enabled) {
        Button button = null;
        if (action == ReaderAction.PREBUTTON) {
            button = prevButton;
        } else if (action == ReaderAction.NEXTBUTTON) {
            button = nextButton;
        } else if (action == ReaderAction.RESETBUTTON) {
            button = resetButton;
        }
        // Any action other than the three buttons matches nothing and is ignored.
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public final void setScreenSize(int width, float density) {
        resize(width, density);
    }

    public final void resize(int width, float density) {
        setMinimumWidth(width);
        // Ten density-independent pixels rounded to whole pixels: density 1.5 gives 15.0 + 0.5,
        // which the cast cuts down to 15.
        int padding = (int) (density * 10.0f + 0.5f);
        setPadding(padding, padding, padding, padding);
        requestLayout();
    }

    public final void release() {
        // Clearing the listener and every handler means no later touch on this view calls back
        // into its owner.
        progressListener = null;
        seekBar.setOnSeekBarChangeListener(null);
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        resetButton.setOnClickListener(null);
    }
}
