/*
 * Shows a list of bookmark maps as two-line rows that are built in code rather than inflated. The
 * adapter keeps its own copy of the caller's list, so later changes to that list are not seen
 * until setData is called again. Each row shows the chapterName value above the location value,
 * both in the current text color.
 */
package com.obletec.bplusc.reader.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 章节列表中“书签”页的列表适配器。每个书签是一个Map：chapterName（章节名）、location（字符位置）等
 */
public class ChapterBookmarkAdapter extends BaseAdapter {

    private Context context;

    /**
     * Holds the adapter's own copy of the entries; every item must be a Map, or the cast in
     * getView fails.
     */
    private final List bookmarks = new ArrayList();

    private final String contentType;

    private int textColor = 0xFF333333;

    public ChapterBookmarkAdapter(Context context, List bookmarks, String contentType) {
        this.context = context;
        this.contentType = contentType;
        setData(bookmarks);
    }

    public final void setData(List list) {
        // Clears first so a repeated call replaces the entries rather than appending to them; a
        // null list leaves the adapter empty.
        bookmarks.clear();
        if (list != null) {
            bookmarks.addAll(list);
        }
    }

    public final void clear() {
        bookmarks.clear();
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void release() {
        bookmarks.clear();
        // After release, getView builds new rows from the parent's context instead.
        context = null;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        TextView detailView;
        // A recycled view is reused only if it has exactly the two text children this method
        // builds; anything else gets a new row.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            detailView = (TextView) row.getChildAt(1);
        } else {
            Context ctx = context != null ? context : parent.getContext();
            // The padding is 12dp converted to pixels, for example 24 px at density 2.0.
            int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
            row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(ctx);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            detailView = new TextView(ctx);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(nameView);
            row.addView(detailView);
        }
        Map bookmark = (Map) bookmarks.get(position);
        Object name = bookmark.get("chapterName");
        Object location = bookmark.get("location");
        nameView.setText(name == null ? "" : name.toString());
        // A missing key shows an empty line rather than the text "null"; the location gets a
        // prefix, so location 1200 shows as "位置：1200".
        detailView.setText(location == null ? "" : "位置：" + location);
        // The color is applied on every bind, so a color set through setTextColor reaches a row
        // the next time that row is bound.
        nameView.setTextColor(textColor);
        detailView.setTextColor(textColor);
        return row;
    }
}
