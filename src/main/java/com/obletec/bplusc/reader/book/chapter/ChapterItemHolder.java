/*
 * Row tag holding the row's type, its current ChapterItem and its child views. ChapterListActivity
 * reads item from the clicked view's tag to open that chapter.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ChapterItem;

/**
 * 章节列表条目的ViewHolder，保存条目类型和对应的章节项
 */
final class ChapterItemHolder {

    /** 条目类型，复用View时比较 */
    final int itemType;

    /** 当前绑定的章节项，点击时取用 */
    ChapterItem item;

    TextView titleView;

    TextView updateTimeView;

    ImageView iconView;

    View lineView;

    TextView freeView;

    ChapterItemHolder(int itemType) {
        this.itemType = itemType;
    }

    final void bind(ChapterItem chapterItem) {
        this.item = chapterItem;
    }
}
