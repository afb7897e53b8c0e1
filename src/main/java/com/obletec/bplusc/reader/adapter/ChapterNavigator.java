/*
 * Horizontal paging bar for the chapter list, laid out as previous button, page number field,
 * total text and next button. The owner pushes state in through setPageCount and setCurrentPage;
 * the bar reads that state only to guard its buttons and never changes the current page itself.
 * Button presses and typed page numbers are passed to the ChapterListCallback as previousPage,
 * nextPage or seekToPage, and the owner is expected to answer with setCurrentPage. initLayout or
 * setScreenWidth sizes the children.
 */
package com.obletec.bplusc.reader.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.ChapterListCallback;

/**
 * 章节列表的翻页条：上一页、页码输入/总页数、下一页
 */
public class ChapterNavigator extends LinearLayout {

    private ChapterListCallback listener;

    private final Button prevButton;

    private final Button nextButton;

    private final EditText pageEdit;

    private final TextView totalText;

    /**
     * setPageCount keeps this at 1 or more; currentPage is not clamped.
     */
    private int pageCount = 1;

    private int currentPage = 1;

    private int screenWidth;

    private String contentType;

    private boolean online = true;

    public ChapterNavigator(Context context, ChapterListCallback listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        prevButton = new Button(context);
        prevButton.setText("上一页");
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check uses the pushed page state, independent of whether the button
                // was disabled through setButtonsEnabled.
                if (ChapterNavigator.this.listener != null && currentPage > 1) {
                    ChapterNavigator.this.listener.previousPage();
                }
            }
        });

        pageEdit = new EditText(context);
        pageEdit.setSingleLine(true);
        pageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        pageEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        pageEdit.setGravity(Gravity.CENTER);
        pageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                jumpToInput();
                return true;
            }
        });

        totalText = new TextView(context);
        totalText.setGravity(Gravity.CENTER);

        nextButton = new Button(context);
        nextButton.setText("下一页");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChapterNavigator.this.listener != null && currentPage < pageCount) {
                    ChapterNavigator.this.listener.nextPage();
                }
            }
        });

        addView(prevButton);
        addView(pageEdit);
        addView(totalText);
        addView(nextButton);
        updateText();
    }

    /**
     * 按输入的页码跳转；超出范围的页码不处理
     */
    private void jumpToInput() {
        int page;
        try {
            page = Integer.parseInt(pageEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            updateText();
            return;
        }
        // Unparseable, out-of-range or unchanged input puts the current page back in the field;
        // for example, with 5 pages, current page 2 and input 7, the field goes back to 2.
        if (page < 1 || page > pageCount || page == currentPage) {
            updateText();
            return;
        }
        // The field keeps the typed number until the owner calls setCurrentPage.
        if (listener != null) {
            listener.seekToPage(page, pageCount);
        }
    }

    /**
     * 按屏幕宽度重新分配各部分的宽度
     */
    public final void initLayout() {
        int width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
        // Each button gets a quarter of the width, and the field and the total text split the
        // rest; at 1080 px all four are 270 px, while at 1001 px they are 250 px and one pixel is
        // lost to integer division.
        int buttonWidth = width / 4;
        prevButton.setLayoutParams(new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        nextButton.setLayoutParams(new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        pageEdit.setLayoutParams(new LayoutParams((width - 2 * buttonWidth) / 2, LayoutParams.WRAP_CONTENT));
        totalText.setLayoutParams(new LayoutParams((width - 2 * buttonWidth) / 2, LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public final void setScreenWidth(int width) {
        this.screenWidth = width;
        initLayout();
    }

    public final void setPageCount(int count) {
        // A count of 0 or less becomes 1, so the total shows "/1".
        this.pageCount = Math.max(count, 1);
        updateText();
    }

    public final void setCurrentPage(int page) {
        this.currentPage = page;
        updateText();
    }

    public final void setPageText(String text) {
        // Text set here is replaced by the next updateText, which runs on every page or count
        // change and on rejected input.
        pageEdit.setText(text);
    }

    public final void setPageInputEnabled(boolean enabled) {
        pageEdit.setEnabled(enabled);
        pageEdit.setFocusable(enabled);
        pageEdit.setFocusableInTouchMode(enabled);
    }

    /**
     * @param prevEnabled 上一页按钮是否可用
     * @param nextEnabled 下一页按钮是否可用
     */
    public final void setButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
        prevButton.setEnabled(prevEnabled);
        nextButton.setEnabled(nextEnabled);
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 离线阅读时不能输入页码跳转
     */
    public final void setOnline(boolean online) {
        this.online = online;
        setPageInputEnabled(online);
    }

    public final void release() {
        // With the listener dropped, both button guards and jumpToInput do nothing even if an
        // event still arrives.
        listener = null;
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        pageEdit.setOnEditorActionListener(null);
    }

    private void updateText() {
        // Overwrites whatever is in the field with the current page number.
        pageEdit.setText(String.valueOf(currentPage));
        totalText.setText("/" + pageCount);
    }
}
