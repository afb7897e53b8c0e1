/*
 * Confirm listener for the non-WiFi video prompt that holds everything needed to start playback.
 * The dialog is dismissed first, then helper.playStreamInThread receives the stored context and
 * url.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 非WiFi网络播放视频提示框的确定按钮：关闭提示框并播放
 */
final class VideoConfirmClickListener implements View.OnClickListener {

    final VideoPlayHelper helper;

    final ReaderDialog dialog;

    final Context context;

    final String url;

    VideoConfirmClickListener(VideoPlayHelper helper, ReaderDialog dialog, Context context, String url) {
        this.helper = helper;
        this.dialog = dialog;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        helper.playStreamInThread(context, url);
    }
}
