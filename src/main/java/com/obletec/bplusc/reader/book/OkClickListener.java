/*
 * Positive button of the no-network notice shown before video playback: a click only dismisses the
 * dialog it holds, so playback does not start and the helper is not called.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 无网络提示框的确定按钮：关闭提示框，不播放
 */
final class OkClickListener implements View.OnClickListener {

    final VideoPlayHelper helper;

    final ReaderDialog dialog;

    OkClickListener(VideoPlayHelper helper, ReaderDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
