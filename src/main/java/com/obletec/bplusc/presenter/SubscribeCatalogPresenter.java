/*
 * Posts the subscribeCatalog result as message 11 with only the numeric code, then removes the
 * saved response file.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 订阅目录
 *
 */
public final class SubscribeCatalogPresenter extends AbsPresenter {
    /**
     * 构造器
     * @param handler
     */
    public SubscribeCatalogPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        // When the presenter is destroyed or has no handler, neither the post nor the deletion
        // happens, so the response file stays.
        if (!active) {
            this.handler = null;
        } else if (this.handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.what = 11;
            msg.arg1 = Integer.valueOf(resultCode);
            // Deletion follows the send; a non-numeric code throws before either step.
            this.handler.sendMessage(msg);
            // 删除返回结果文件
            HttpUtils.deleteFile(getResponseFilePath());
        }
    }

    @Override
    protected final String getActionName() {
        return "subscribeCatalog";
    }

}
