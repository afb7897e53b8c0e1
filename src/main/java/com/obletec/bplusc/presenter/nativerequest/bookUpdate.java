/*
 * Builds a GET request for the latest state of a chapter. catalogId and contentId come from the
 * Bundle, getRequestURL turns them into a query string, and addCustomHeaders adds the phone number
 * that LoginModel returns as a header. No XML body is built. Equality and hashing depend only on
 * the two ids, so requests for the same chapter compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Summary: 一话看完该章节的最新情况的接口描述<br>
 */
public class bookUpdate extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String catalogId;
    public String contentId;

    public HashMap mHeaders;

    /**
     * @Override
     * @see com.obletec.bplusc.presenter.nativerequest.NativeRequest#setRequestParams(android.os.Bundle)
     */
    @Override
    public void setRequestParams(Bundle bundle) {
        this.catalogId = bundle.getString("catalogId");
        this.contentId = bundle.getString("contentId");
    }

    @Override
    protected void addCustomHeaders(Map headers) {
        // The x-obletec-msisdn header is set only when LoginModel returns a non-null number;
        // otherwise the passed-in map is left untouched.
        String msisdn = LoginModel.getMsisdn();
        if (msisdn != null) {
            headers.put("x-obletec-msisdn", msisdn);
        }
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * @Override
     * @return The request must be GET
     * @see com.obletec.bplusc.presenter.nativerequest.NativeRequest#getXMLParam()
     */
    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * @Override
     * @return The URL of the book update inquiry
     * @see com.obletec.bplusc.presenter.nativerequest.NativeRequest#getRequestURL()
     */
    @Override
    public String getRequestURL() {
        String requestURL = "";

        // Each present id adds an "&name=value" fragment. With catalogId "12" and contentId "34"
        // the string becomes "&catalogId=12&contentId=34", and the final replaceFirst turns it
        // into "?catalogId=12&contentId=34". With both ids null the result is an empty string.
        if (catalogId != null) {
            requestURL += ("&catalogId=" + catalogId);
        }

        if (contentId != null) {
            requestURL += ("&contentId=" + contentId);
        }

        return requestURL.replaceFirst("&", "?");
    }

    /**
     * @Override
     * @return The request type is GET in this interface
     * @see com.obletec.bplusc.presenter.nativerequest.NativeRequest#getRequestType()
     */
    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both ids null this returns 31 * 31 = 961. It combines the same two fields that
        // equals compares, so equal requests hash alike.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        bookUpdate other = (bookUpdate) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        return true;
    }

}
