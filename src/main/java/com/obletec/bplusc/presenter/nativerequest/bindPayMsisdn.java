/*
 * Builds a POST request that binds a payment account number. setRequestParams fills payMsisdn,
 * verifyCode and a header map from a Bundle, getXMLParam writes the two strings inside
 * BindPayMsisdnReq, and addCustomHeaders merges the map into the outgoing headers. Equality and
 * hashing use only the two string fields, so two requests with the same account and code are equal
 * even if their header maps differ.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Summary: <br>
 * 捆绑支付账号请求
 */
public class bindPayMsisdn extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String payMsisdn;

    public String verifyCode;

    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle msg) {
        payMsisdn = msg.getString("payMsisdn");
        verifyCode = msg.getString("verifyCode");
        // Read from the key "hesders". A missing entry leaves mHeaders null, which
        // addCustomHeaders skips.
        mHeaders = (HashMap) msg.getSerializable("hesders");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void addCustomHeaders(Map headers) {

        if (null != mHeaders) {
            // putAll overwrites any header already in the map under the same key.
            headers.putAll(mHeaders);
        }

    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<BindPayMsisdnReq>");
        sb.append("<payMsisdn>").append(payMsisdn).append("</payMsisdn>");
        sb.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
        sb.append("</BindPayMsisdnReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getPostEntity() {
        return null;
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.POST;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This is the usual 31-based combination of the two fields. With both fields null the
        // result is 31 * (31 * 1 + 0) + 0 = 961, and equal fields always give equal hashes, which
        // agrees with equals.
        result = prime * result
                + ((payMsisdn == null) ? 0 : payMsisdn.hashCode());
        result = prime * result
                + ((verifyCode == null) ? 0 : verifyCode.hashCode());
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
        bindPayMsisdn other = (bindPayMsisdn) obj;
        if (payMsisdn == null) {
            if (other.payMsisdn != null)
                return false;
        } else if (!payMsisdn.equals(other.payMsisdn))
            return false;
        if (verifyCode == null) {
            if (other.verifyCode != null)
                return false;
        } else if (!verifyCode.equals(other.verifyCode))
            return false;
        return true;
    }

}
