/*
 * Horizontal progress bar with a maximum of 100, so progress is set as a whole percent. Night mode
 * gives it a black background at 60% opacity, and day mode a transparent background at full
 * opacity.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;

/**
 * 工具条上显示阅读进度的细进度条
 */
public class ReaderProgressBar extends ProgressBar {

    public ReaderProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public final void setNightMode(boolean night) {
        setBackgroundColor(night ? Color.BLACK : Color.TRANSPARENT);
        setAlpha(night ? 0.6f : 1.0f);
    }
}
