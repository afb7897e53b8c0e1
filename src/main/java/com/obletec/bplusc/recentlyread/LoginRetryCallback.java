/*
 * Re-sends a request after the user logs in again following a not-logged-in reply;
 * RecentReadHandler creates it with the msg.what of the request that failed.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.SystemBookmarkPresenter;

/**
 * 未登录异常重新登录回调
 * 
 */
final class LoginRetryCallback implements ResendRequestCallback {
    /** Handler */
    final RecentReadHandler handler;

    /** 需要处理的消息 */
    final int requestCode;

    /**
     * 构造方法
     * 
     * @param handler
     *            Handler
     * @param requestCode
     *            需要处理的消息
     */
    LoginRetryCallback(RecentReadHandler handler, int requestCode) {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void resendRequest(boolean success) {
        if (!success) {
            // A failed login leaves the list as the handler already redrew it.
            return;
        }
        switch (requestCode) {
        case 121: // 请求系统书签信息
            // Re-fetches only while no bookmark data has arrived. Any earlier presenter is
            // cancelled first so the owner holds a single live request, and its reply comes back
            // through the owner's handler to case 121.
            if (!handler.owner.dataLoaded) {
                if (handler.owner.presenter != null) {
                    handler.owner.presenter.cancel();
                    handler.owner.presenter = null;
                }
                handler.owner.presenter = new SystemBookmarkPresenter(
                        handler.owner.handler);
                Bundle param = new Bundle();
                handler.owner.presenter.sendRequest(param);
            }
            break;
        default:
            break;
        }
    }
}
