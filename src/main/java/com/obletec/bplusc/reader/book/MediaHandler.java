/*
 * Drives the loading UI while a video stream opens. MSG_OPENING shows the helper's loading box,
 * MSG_OPENED hides it and opens the stream from the message payload, and MSG_FAILED only hides it.
 * Other codes are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 视频流打开过程的界面处理：显示等待框，取得播放地址后关闭等待框并开始播放
 */
final class MediaHandler extends Handler {

    /** 开始打开视频流 */
    static final int MSG_OPENING = 0;

    /** 已取得播放地址，obj为{Context, String url} */
    static final int MSG_OPENED = 1;

    /** 打开失败 */
    static final int MSG_FAILED = 2;

    final VideoPlayHelper helper;

    MediaHandler(VideoPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPENING:
                helper.showLoading();
                break;
            case MSG_OPENED:
                helper.hideLoading();
                // The payload must be a two-element Object array holding a Context and then a URL
                // String; any other shape fails here with a ClassCastException.
                Object[] args = (Object[]) msg.obj;
                VideoPlayHelper.openStream(helper, (Context) args[0], (String) args[1]);
                break;
            case MSG_FAILED:
                helper.hideLoading();
                break;
            default:
                break;
        }
    }
}
