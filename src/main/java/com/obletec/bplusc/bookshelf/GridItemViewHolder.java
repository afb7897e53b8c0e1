/*
 * Holds the three views of one inflated grid cell, so LocalSearchGridAdapter can fetch them from
 * the cell's tag when it reuses that cell.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemViewHolder {
    public ImageView bookImage;
    public ImageView  bookImageShadow;
    public TextView   bookName;

    final LocalSearchGridAdapter adapter;

    GridItemViewHolder(LocalSearchGridAdapter adapter) {
        this.adapter = adapter;
    }
}
