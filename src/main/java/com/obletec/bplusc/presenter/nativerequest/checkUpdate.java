/*
 * Builds a GET request that asks whether an update is needed. It sends no XML body and no URL
 * parameters. Its only custom behavior is forwarding a login-type header that it takes from the
 * Bundle's header map.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Summary: 检查是否需要更新请求<br>
 */
public class checkUpdate extends NativeRequest {
    private static final long serialVersionUID = 1L;
    private HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle msg) {
        // A null Bundle or a missing "headers" entry leaves mHeaders as it was rather than
        // clearing it.
        if (msg != null) {
            HashMap headers = (HashMap) msg.getSerializable("headers");

            if (headers != null) {
                mHeaders = headers;
            }
        }
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * @Override
     * @see com.obletec.bplusc.presenter.nativerequest.NativeRequest#addCustomHeaders(java.util.Map)
     */
    @Override
    protected void addCustomHeaders(Map headers) {
        // The base headers are added first, so the login-type value put afterwards replaces
        // anything super stored under that key. No other entry of mHeaders is copied.
        super.addCustomHeaders(headers);
        // 检查升级：携带登录类型
        if ((mHeaders != null) && mHeaders.containsKey("x-obletec-login-type")) {
            headers.put("x-obletec-login-type", mHeaders.get("x-obletec-login-type"));
        }
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
