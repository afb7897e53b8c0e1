/*
 * Login callback for the chapter product screen. After login it re-issues the pending request
 * through retryByCode, and on cancel it finishes the screen with result 3.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;

final class ChapterProductLoginTask extends LoginCallback {
    final ChapterProductRichInfo richInfo;

    ChapterProductLoginTask(ChapterProductRichInfo info) {
        this.richInfo = info;
    }

    @Override
    public final void execute() {
        Logger.debug("ChapterProductInfo", "mTurnUserAgent");
        // Two network checks run in turn. A NetworkManager failure shows a short toast and closes
        // the screen with result 3. A later SmsSender failure only shows the disconnect dialog
        // under the content-product-info tag, leaving the screen open.
        if (!NetworkManager.getInstance().isAvailable()) {
            ToastUtil.showToastWithDuration(richInfo, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT);
            richInfo.setResult(3);
            richInfo.finish();
            return;
        }
        SmsSender.getInstance();
        if (SmsSender.checkNetworkAvailable()) {
            richInfo.retryByCode();
        } else {
            ChapterProductRichInfo.showDisconnectDialog(richInfo, "requestIsGetContentProductInfo");
        }
    }

    @Override
    public final void onCancel() {
        richInfo.setResult(3);
        richInfo.finish();
    }
}
