/*
 * Runs the addSystemBookmark action and routes its result three ways. Code 7071 opens a login
 * dialog whose callback resends the request, other nonzero codes go to notifyFailure, and 0 posts
 * message 5 with the response data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StringUtil;

public final class AddSystemBookmarkPresenter extends AbsPresenter {
    /**
     * Content id override that resolveContentId reads; -1 means none.
     */
    int contentId = -1;

    public AddSystemBookmarkPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        if (!active) {// 是否销毁
            handler = null;
        }
        // Only the success post checks for a handler, so the login and failure paths still run
        // after destroy.
        if (resultCode != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            if (msg.arg1 == 7071 && NetworkManager.getInstance().isAvailable() 
                    && LoginModel.isSessionValid()
                    && CMActivity.getCurrentActivity() != null) {
                // Session失效自动登录
                if (!ErrorDialog.dismissDialogs(CMActivity.getCurrentActivity())) {
                    // Shown only when dismissDialogs returns false; on a successful login the
                    // callback calls resend, and otherwise it calls notifyFailure.
                    new ErrorDialog(CMActivity.getCurrentActivity())
                    .handleError(String.valueOf(msg.arg1), new LoginResendCallback(this));
                }
            } else if (msg.arg1 != 0) {
                notifyFailure();
            } else if (handler != null) {
                msg.obj = getResponseData();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected final String getActionName() {
        return "addSystemBookmark";
    }

    /**
     * 按指定的contentID发起请求，请求发出后恢复默认的contentId
     */
    public final long loadByContentId(Bundle bundle) {
        // bundle must be non-null; a "contentID" of "42" gives 42, while a missing or non-numeric
        // value gives the fallback -1, so no override applies.
        contentId = StringUtil.toInt(bundle.getString("contentID"), -1);
        long reqID = sendRequest(bundle, true);
        //加载之后，清空contentID
        contentId = -1;
        return reqID;
    }
    
    @Override
    protected final void resolveContentId() {
        if (contentId != -1) {
            currentContentId = contentId;
        } else {
            super.resolveContentId();
        }
    }
}
