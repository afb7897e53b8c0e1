/*
 * Popup with a vertical list of TextViews, one per EXTENSIONS entry. A click writes that extension
 * into the activity's filterExtension, sets the title to the item's label, rescans the activity's
 * currentDir and closes the popup. The popup shares state with the activity only through those
 * fields.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnoto.client.R;

import java.util.List;

/**
 * 本地文件类型筛选：全部 / TXT / EPUB / UMD / PDF，选中后重新列出当前目录
 */
final class FilterPopupWindow extends PopupWindow {
    /**
     * null means no filter and gets the localized "all" label; other entries are shown
     * upper-cased, so "epub" reads "EPUB".
     */
    private static final String[] EXTENSIONS = {null, "txt", "epub", "umd", "pdf"};

    final LocalFileActivity activity;
    final List items;

    FilterPopupWindow(Context context, LocalFileActivity activity, List items) {
        super(context);
        this.activity = activity;
        this.items = items;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < EXTENSIONS.length; i++) {
            // Copied into a final local on each pass so every item's click handler keeps its own
            // extension and label.
            final String extension = EXTENSIONS[i];
            final String label = extension == null ? context.getString(R.string.local_file_style_all)
                    : extension.toUpperCase();
            TextView item = new TextView(context);
            item.setText(label);
            item.setPadding(30, 20, 30, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written before scanDirectory runs, so a scan that reads the field already
                    // sees the new choice.
                    FilterPopupWindow.this.activity.filterExtension = extension;
                    FilterPopupWindow.this.activity.setTitleText(label);
                    FilterPopupWindow.this.activity.scanDirectory(FilterPopupWindow.this.activity.currentDir);
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so a tap outside or the
        // back key dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
