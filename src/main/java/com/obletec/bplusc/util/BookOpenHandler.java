/*
 * Runs book-opening messages on the handler's thread. While the activity still has a handler,
 * every message first goes to BookOpenAnimation.onHandlerMessage. Then what 1 finishes the
 * activity and starts the reader intent built from activity.intent, and what 2 only finishes it,
 * while other values do nothing more.
 */
package com.obletec.bplusc.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 处理打开书籍动画的消息：1 关闭当前界面并跳转，2 仅关闭当前界面
 */
final class BookOpenHandler extends Handler {
    final BookOpenAnimation activity;
    
    BookOpenHandler(BookOpenAnimation activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (null != activity.handler) {
            BookOpenAnimation.onHandlerMessage(activity);
            if (message.what == 1) {
                activity.finish();
                try {
                    Intent intent = activity.createReaderIntent(activity.intent);
                    if (null != intent) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (message.what == 2) {
                activity.finish();
            }
        }
    }

}
