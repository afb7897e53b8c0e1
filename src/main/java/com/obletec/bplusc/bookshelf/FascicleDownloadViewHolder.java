/*
 * Holds the title and the download button of one download row, so the adapter can rebind a
 * recycled row without looking up the views again.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Button;
import android.widget.TextView;

/**
 * View控件持有类
 */
final class FascicleDownloadViewHolder
{
    /**
     * 外部类引用
     */
    private final FascicleDownloadAdapter adapter;

    /**
     * 标题
     */
    TextView title;

    /**
     * 下载按钮
     */
    Button downloadButton;

    /**
     * 
     * @param fdadapter
     *            外部类引用
     */
    FascicleDownloadViewHolder(final FascicleDownloadAdapter fdadapter)
    {
        this.adapter = fdadapter;
    }
}
