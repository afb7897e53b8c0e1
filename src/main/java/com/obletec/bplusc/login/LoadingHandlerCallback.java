/*
 * Drives the loading dialog's progress bar from timeoutHandler messages: each message advances
 * progressValue, rotates three welcome texts, and either schedules the next tick or, once progress
 * reaches 55, stops and reports the outcome to the owner's callback. In cancellable mode progress
 * steps by 4 with no delay between ticks; otherwise it steps by 1 once per second.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.evnoto.client.R;

final class LoadingHandlerCallback implements Handler.Callback {

    final LoadingDialog owner;

    LoadingHandlerCallback(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;

        if (owner.cancellable) {
            owner.progressValue+=4;
        } else {
            ++owner.progressValue;
        }

        owner.progressBar.setProgress(owner.progressValue);

        // 轮转显示三条信息
        int n = owner.cancellable ? 10 : 1;
        // In cancellable mode n is 10, so values leaving remainder 10, 20 or 0 mod 30 pick texts
        // one, two and three; stepping by 4 from 0 hits 20 (text two) and 40 (text one). With n =
        // 1 the text changes on every tick.
        if (owner.progressValue % (3 * n) == 1 * n) {
            owner.welcomeText.setText(R.string.loading_welcome_text1);
        } else if (owner.progressValue % (3 * n) == 2 * n) {
            owner.welcomeText.setText(R.string.loading_welcome_text2);
        } else if (owner.progressValue % (3 * n) == 0) {
            owner.welcomeText.setText(R.string.loading_welcome_text3);
        }

        // 进度走完，结束加载并通知结果
        if ((owner.progressValue >= 55) && !owner.cancellable) {
            // Non-cancellable completion clears every pending message on timeoutHandler, reports
            // 201 and returns true.
            owner.timeoutHandler.removeCallbacksAndMessages(null);
            if (owner.callback != null) {
                owner.callback.sendEmptyMessage(201);
            }
            owner.cancelLoading();
            result = true;
        } else if ((owner.progressValue >= 55)
                && owner.cancellable) {
            // Cancellable completion removes only pending ticks (what = 0), then reports 201 when
            // no network is available and 200 otherwise.
            owner.timeoutHandler.removeMessages(0);
            if (owner.callback != null) {
                if (!NetworkManager
                        .getInstance().isNetworkAvailable()) {
                    owner.callback
                            .sendEmptyMessage(201);
                } else {
                    owner.callback
                            .sendEmptyMessage(200);
                }
            }
            owner.cancelLoading();
        } else if ((owner.progressValue < 55)
                && owner.cancellable) {
            // 继续更新界面
            owner.timeoutHandler.sendEmptyMessageDelayed(
                    0, 0);
        } else if (owner.progressValue < 55
                && !owner.cancellable) {
            // 每秒更新一次界面
            owner.timeoutHandler.sendEmptyMessageDelayed(
                    0, 1000);
        }

        return result;
    }

}
