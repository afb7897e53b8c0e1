/*
 * Caches the views of one fascicle download row, so an adapter can reach the name, bookmark,
 * state, progress, size and divider views without looking them up again.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分册下载列表的行
 */
final class ViewHolder {
    TextView nameView;
    TextView bookmarkView;
    TextView stateButton;
    LinearLayout stateLayout;
    LinearLayout contentLayout;
    LinearLayout buttonLayout;
    ProgressBar progressBar;
    TextView sizeView;
    View dividerView;
}
