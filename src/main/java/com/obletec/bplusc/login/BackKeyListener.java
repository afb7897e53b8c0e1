/*
 * Key listener for the loading dialog: a back press cancels authentication in LoginModel, sends
 * message 1 to the owner's callback if one is set, and closes the dialog.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 返回键的监听
final class BackKeyListener implements DialogInterface.OnKeyListener {

    final LoadingDialog owner;

    BackKeyListener(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginModel.getInstance(owner.getActivity()).cancelAuthenticate();

            // 发送取消消息
            if (owner.callback != null) {
                owner.callback.sendEmptyMessage(1);
            }

            owner.cancelLoading();
            // Returning true consumes the back key, so the dialog's default back handling does not
            // also run.
            result = true;
        }

        return result;
    }

}
