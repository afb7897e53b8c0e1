/*
 * A cart query that takes no parameters: the Bundle is ignored, and both the URL suffix and the
 * body are null. Only the GET type and the generalized HTTP action are supplied.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某用户的购物车信息
 */
public class getBookCart extends NativeRequest {

    private static final long serialVersionUID = 1L;

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    /**
     * Deliberately reads nothing, because the request has no inputs.
     */
    @Override
    public void setRequestParams(Bundle requestParams) {

    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

}
