/*
 * Drives the result dialog from messages. Every message first hides the loading view if there is
 * one. Message 2 shows the dialog, message 3 stops the web view and finishes with a network error
 * toast, and any other code does nothing further.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 结果页加载完成（2）时显示弹出框，超时（3）时停止加载并关闭
 */
final class ResultHandler extends Handler {
    final ResultDialog activity;

    ResultHandler(ResultDialog activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.loadingView != null) {
            this.activity.loadingView.dismiss();
        }
        switch (msg.what) {
            case 2:
                // The dialog is shown only when it exists, the activity is not finishing and the
                // dialog is not already visible. A repeated message 2 therefore does nothing, and
                // no dialog opens on a finishing activity.
                if (this.activity.dialog != null && !this.activity.isFinishing() && !this.activity.dialog.isShowing()) {
                    this.activity.dialog.show();
                }
                break;
            case 3:
                if (this.activity.webView != null) {
                    this.activity.webView.stopLoading();
                }
                // A duration of 0 equals Toast.LENGTH_SHORT.
                ToastUtil.showToastResource(this.activity, R.string.network_error_hint, 0);
                this.activity.finish();
                break;
            default:
                break;
        }
    }
}
