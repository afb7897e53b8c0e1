/*
 * Click handler that only dismisses the given ReaderDialog; the VideoPlayHelper it holds is not
 * touched on click, so nothing is played.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 非WiFi播放视频确认框的“返回”：关闭确认框，不播放
 */
final class BackClickListener implements View.OnClickListener {

    final VideoPlayHelper helper;

    final ReaderDialog dialog;

    BackClickListener(VideoPlayHelper helper, ReaderDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
