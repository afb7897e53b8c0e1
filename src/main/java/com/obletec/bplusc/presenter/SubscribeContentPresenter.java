package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 订阅内容
 *
 */
public final class SubscribeContentPresenter extends AbsPresenter {
	
	protected final String logTag = "SubscribeContentPresenter";
	
    /**
     * 构造器
     * @param handler
     */
    public SubscribeContentPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public final void handle(String resultCode, Bundle bundle) {
        // When destroyed, the handler is cleared and the result file is left in place.
        if (!active) {
            this.handler = null;
        } else if (this.handler != null && resultCode != null) {
            Message msg = Message.obtain();
            // resultCode must be numeric text. The file is deleted only after sending, and only while
            // alive.
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 8;
            this.handler.sendMessage(msg);
            // 删除返回结果文件
            HttpUtils.deleteFile(getResponseFilePath());
        }
    }

    @Override
    public final String getActionName() {
        return "subscribeContent";
    }

}
