/*
 * Builds a GET request that checks user authorization for a cpId taken from the Bundle. The cpId
 * is sent as a URL query string, and no XML body is built.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class checkUserAuth extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String cpId;

    @Override
    public void setRequestParams(Bundle msg) {
        cpId = msg.getString("cpId");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String url = new String("");
        // The fragment starts with '&', which replaceFirst changes to '?', so cpId "7" gives
        // "?cpId=7". A null cpId yields an empty string.
        if (cpId != null) {
            url += "&cpId=" + this.cpId;
        }

        return url.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * Requests are equal when their cpId values are equal, and null matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        checkUserAuth other = (checkUserAuth) obj;
        if (cpId == null) {
            if (other.cpId != null)
                return false;
        } else if (!cpId.equals(other.cpId))
            return false;
        return true;
    }

}
