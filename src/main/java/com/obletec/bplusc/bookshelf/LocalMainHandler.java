/*
 * Dispatches messages to the main activity by what code: 22 hands its ResponseData obj to
 * handleResponseData, 1 triggers handleRefresh, and a code equal to LocalMainActivity.tabCount
 * calls initView2.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

/**
 * 主界面 Handler
 */
final class LocalMainHandler extends Handler {
    final LocalMainActivity activity;

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Messages are ignored once the activity's uiHandler is cleared.
        if(this.activity.uiHandler == null) {
            return;
        }

        if(msg.what == 22) {
            ResponseData data = (ResponseData)msg.obj;
            LocalMainActivity.handleResponseData(this.activity, data);
        }
        else if(msg.what == 1) {
            LocalMainActivity.handleRefresh(this.activity);
        }
        else if(msg.what == LocalMainActivity.tabCount) {
            this.activity.initView2();
        }
    }

    LocalMainHandler(final LocalMainActivity localMainActivity) {
        super();
        this.activity = localMainActivity;
    }
}
