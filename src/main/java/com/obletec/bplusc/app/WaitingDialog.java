/*
 * Modal spinner dialog with no title and an indeterminate ProgressBar, which taps outside do not
 * close. Without a listener the back key gets the normal Dialog handling.
 */
package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网页操作等待框：只显示进度圈；返回键交给 OnBackListener 处理
 */
public class WaitingDialog extends Dialog {

    /** 等待框上按返回键时的回调 */
    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener onBackListener;

    public WaitingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackListener != null) {
            onBackListener.onBack();
            // Returning true stops Dialog from cancelling itself, so closing is left entirely to
            // the listener.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
