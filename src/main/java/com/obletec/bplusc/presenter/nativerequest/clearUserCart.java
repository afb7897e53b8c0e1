/*
 * Describes a GET request that carries no parameters. setRequestParams ignores the Bundle, and
 * neither a URL query nor an XML body is produced.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class clearUserCart extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing is read from the Bundle, so every instance builds the same request.
     */
    @Override
    public void setRequestParams(Bundle msg) {
    }

    @Override
    public String getXMLParam() {

        return null;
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
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

}
