/*
 * Untitled dialog that shows a note's quoted passage above its note text. show(note, rectangle)
 * fills the two text views, places the window just under the tapped mark, then shows it.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.html.view.region.Rectangle;

/**
 * 点击页面上的笔记标记时弹出：显示原文摘录和笔记内容
 */
public class BookNoteDialog extends Dialog {

    private final TextView quoteView;

    private final TextView contentView;

    public BookNoteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 12 density-independent pixels to pixels, for example 24 on a screen with
        // density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        quoteView = new TextView(context);
        contentView = new TextView(context);
        layout.addView(quoteView);
        layout.addView(contentView);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param note 笔记
     * @param rectangle 笔记标记在页面上的位置，对话框显示在它下方
     */
    public final void show(BookNote note, Rectangle rectangle) {
        // The digest is used when the quote is null or empty. A null result becomes "", so the
        // view is never given null.
        String quote = note.getQuoteText() != null && note.getQuoteText().length() > 0
                ? note.getQuoteText() : note.getDigestText();
        quoteView.setText(quote == null ? "" : quote);
        contentView.setText(note.getNoteContent() == null ? "" : note.getNoteContent());
        Window window = getWindow();
        if (window != null && rectangle != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With top-left gravity, x and y are offsets from the window's top-left corner. Float
            // edges are truncated, so left 120.7 gives x 120. A null rectangle leaves the default
            // position.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = (int) rectangle.left;
            params.y = (int) rectangle.bottom;
            window.setAttributes(params);
        }
        show();
    }
}
