/*
 * Builds a POST request that checks a list of reader phone numbers. setRequestParams takes a
 * string list and a header map from the Bundle. getXMLParam writes each number as a <string>
 * element under msisdnList, after an XML declaration, and addCustomHeaders merges the map into the
 * outgoing headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class Summary: <br>
 * 阅读用户校验<br>
 */
public class checkReaderUser extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private ArrayList msisdnList;

    public HashMap mHeaders;

    @SuppressWarnings("unchecked")
    @Override
    public void setRequestParams(Bundle msg) {
        msisdnList = msg.getStringArrayList("msisdnList");
        // A missing list leaves msisdnList null, which getXMLParam allows for. A missing "headers"
        // entry leaves mHeaders null, which addCustomHeaders skips.
        mHeaders = (HashMap) msg.getSerializable("headers");
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<Request>");
        sb.append("<CheckReaderUserReq>");
        sb.append("<msisdnList>");
        // A null or empty list still produces an empty <msisdnList></msisdnList> element, so the
        // body keeps the same shape. Two numbers give two <string> children, in list order.
        if (msisdnList != null && msisdnList.size() > 0) {
            Iterator<String> msisdnIt = msisdnList.iterator();
            while (msisdnIt.hasNext()) {
                sb.append("<string>");
                sb.append(msisdnIt.next());
                sb.append("</string>");
            }
        }
        sb.append("</msisdnList>");
        sb.append("</CheckReaderUserReq>");
        sb.append("</Request>");
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void addCustomHeaders(Map headers) {
        if (null != mHeaders) {
            headers.putAll(mHeaders);
        }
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
