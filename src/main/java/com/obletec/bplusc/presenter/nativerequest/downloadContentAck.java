/*
 * Builds a POST request that reports the outcome of one download as an XML body. setRequestParams
 * copies nine values from a Bundle into public fields, and getXMLParam later serializes those
 * fields into a fixed element tree, so the Bundle must be applied before the body is built. No URL
 * suffix or separate post entity is produced, and the message type is the generalized HTTP action.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 下载统计接口：下载完毕后，调用此接口向服务器发送此次下载的结果。
 */
public class downloadContentAck extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 下载是否成功
     */
    public String isSuccessful;

    /**
     * 下载过程是否正常
     */
    public String isNormal;

    /**
     * 下载内容大小
     * 
     * 默认0
     */
    public long size;

    /**
     * 此次下载失败错误号
     */
    public String errorCode;

    /**
     * 下载耗时
     */
    public long time;

    public String transactionId;

    public String contentId;

    public String chapterId;

    public String fascicleId;

    @Override
    public boolean equals(Object o) {

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Returns null; the request body this class builds comes from getXMLParam instead.
     */
    @Override
    public String getPostEntity() {
        return null;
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

    /**
     * Missing string keys leave the field null. size and time are read with getInt and widened to
     * long, so a missing key gives 0.
     */
    @Override
    public void setRequestParams(Bundle requestParams) {
        isSuccessful = requestParams.getString("isSuccessful");
        isNormal = requestParams.getString("isNormal");
        size = requestParams.getInt("size");
        errorCode = requestParams.getString("errorCode");
        time = requestParams.getInt("time");
        transactionId = requestParams.getString("transactionId");
        contentId = requestParams.getString("contentId");
        chapterId = requestParams.getString("chapterId");
        fascicleId = requestParams.getString("fascicleId");
    }

    /**
     * Wraps the fields in Request, then DownloadContentAckReq, then DownloadAckInfo, in a fixed
     * element order. The string fields pass through escapeXml. size and time are appended as plain
     * numbers, which need no escaping, so size 2048 becomes <size>2048</size>.
     */
    @Override
    public String getXMLParam() {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<DownloadContentAckReq>");
        builder.append("<DownloadAckInfo>");
        builder.append("<isSuccessful>");
        builder.append(escapeXml(isSuccessful));
        builder.append("</isSuccessful>");
        builder.append("<isNormal>");
        builder.append(escapeXml(isNormal));
        builder.append("</isNormal>");
        builder.append("<size>");
        builder.append(size);
        builder.append("</size>");
        builder.append("<errorCode>");
        builder.append(escapeXml(errorCode));
        builder.append("</errorCode>");
        builder.append("<time>");
        builder.append(time);
        builder.append("</time>");
        builder.append("<transactionId>");
        builder.append(escapeXml(transactionId));
        builder.append("</transactionId>");
        builder.append("<contentId>");
        builder.append(escapeXml(contentId));
        builder.append("</contentId>");
        builder.append("<chapterId>");
        builder.append(escapeXml(chapterId));
        builder.append("</chapterId>");
        builder.append("<fascicleId>");
        builder.append(escapeXml(fascicleId));
        builder.append("</fascicleId>");
        builder.append("</DownloadAckInfo>");
        builder.append("</DownloadContentAckReq>");
        builder.append("</Request>");

        return builder.toString();
    }

    /**
     * TextUtils.htmlEncode turns <, >, &, and both quote characters into entities, so "a&b"
     * becomes "a&amp;b". A null input is returned as null without encoding.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
