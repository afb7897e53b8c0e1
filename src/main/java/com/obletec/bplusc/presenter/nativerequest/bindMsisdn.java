/*
 * Builds a POST request that binds a phone number. setRequestParams copies msisdn, verifyCode and
 * a header map out of a Bundle. getXMLParam later wraps the two values in a BindMsisdnReq XML
 * body, and addCustomHeaders merges the stored map into the outgoing headers. setRequestParams has
 * to run first, because the other methods only read the fields it fills.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Summary: <br>
 * 捆绑手机号码<br>
 */
public class bindMsisdn extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String msisdn;

    public String verifyCode;

    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle msg) {
        msisdn = msg.getString("msisdn");
        verifyCode = msg.getString("verifyCode");
        // The header map is read under the key "hesders". If the Bundle has no such entry,
        // mHeaders stays null and addCustomHeaders adds nothing.
        mHeaders = (HashMap) msg.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map headers) {

        if (null != mHeaders) {
            headers.putAll(mHeaders);
        }

    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<BindMsisdnReq>");
        // StringBuilder writes a null field as the literal text "null" between the tags.
        sb.append("<msisdn>").append(msisdn).append("</msisdn>");
        sb.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
        sb.append("</BindMsisdnReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
