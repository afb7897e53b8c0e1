/*
 * Builds a GET request whose only parameter, type, is taken from the Bundle and sent as a URL
 * query string rather than in an XML body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class bindWeibo extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String type;

    @Override
    public void setRequestParams(Bundle msg) {
        type = msg.getString("type");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String url = new String("");
        // Each parameter is added with a leading '&', and replaceFirst then turns the first one
        // into '?'. For example, type "1" gives "?type=1", and a null type gives an empty string.
        if (type != null) {
            url += "&type=" + this.type;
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
     * Two requests are equal when their type values are equal, and null matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bindWeibo other = (bindWeibo) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

}
