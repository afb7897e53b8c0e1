/*
 * Sends one user feedback text as a POST request with a small XML body. setRequestParams stores
 * the text, and getXMLParam wraps it together with a constant type element. Two instances are
 * equal when their texts match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 用户反馈建议请求
 */
public class feedback extends NativeRequest {

    private static final long serialVersionUID = 1L;
    // 反馈内容
    public String content;

    /**
     * Compares only content and treats two null values as equal. The check is class-exact, so
     * subclasses never match.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;

        feedback other = (feedback) o;
        if (content == null) {
            if (other.content != null)
                return false;
        } else if (!content.equals(other.content))
            return false;

        return true;
    }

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
        return HttpRequestConfig.POST;
    }

    @Override
    public void setRequestParams(Bundle requestParams) {
        content = requestParams.getString("content");
    }

    /**
     * The type element is always the literal 1. Only content varies, and it is escaped first, so
     * "a<b" is sent as a&lt;b.
     */
    @Override
    public String getXMLParam() {
        return "<Request><FeedbackReq><content>" + escapeXml(content) + "</content>" + "<type>1</type></FeedbackReq></Request>";
    }

    /**
     * Entity-encodes XML special characters through TextUtils.htmlEncode and returns null
     * unchanged.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
