/*
 * Popup that shows an annotation's text just below the annotation. The constructor builds a dialog
 * with no title that holds one padded TextView and closes on an outside touch. show(note,
 * rectangle) sets the text, moves the window and shows it.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.html.view.region.Rectangle;

/**
 * 批注弹框：在批注位置下方显示批注文字，点击外部关闭
 */
final class NoteDialog extends Dialog {

    private final TextView textView;

    NoteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        textView = new TextView(context);
        // Converts 12 dp to pixels: at density 2.0 this gives 24 px on each side, and the int cast
        // drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param note 批注文字
     * @param rectangle 批注在页面上的位置
     */
    final void show(String note, Rectangle rectangle) {
        textView.setText(note);
        Window window = getWindow();
        // Without a window or a rectangle the dialog keeps its default placement but is still
        // shown.
        if (window != null && rectangle != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Top-left gravity makes x and y offsets from the top-left corner, so the dialog's top
            // edge lands at the annotation's bottom; for example, left 40.7 and bottom 300.2 give
            // x 40 and y 300.
            params.x = (int) rectangle.left;
            params.y = (int) rectangle.bottom;
            window.setAttributes(params);
        }
        show();
    }
}
