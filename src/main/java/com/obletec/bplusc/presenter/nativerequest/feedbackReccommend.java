/*
 * Reports how a recommendation was delivered and which items it contained, as a POST request with
 * an XML body. setRequestParams fills eight string fields and one id list from a Bundle.
 * getXMLParam then writes an XML declaration, a RecommendTran block of scalar fields, and a
 * recommendedList block holding one element per id. Two of the scalar elements appear only when
 * their values are set, while the list element is always written. No URL suffix is produced.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.ArrayList;

public class feedbackReccommend extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String mTransId;

    private String mRecommendTime;

    private String mRecommendType;

    private String mRecommendWay;

    private String mStatus;

    private String mPortalType;

    private String mContentId;

    private String mCatalogId;

    /**
     * Raw list filled from getStringArrayList, so each element is expected to be a String when
     * read back.
     */
    private ArrayList mRecommendeds;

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
     * Each key maps to the field of the same name with an m prefix, except recommendedList, which
     * fills mRecommendeds. Missing keys leave the field null.
     */
    @Override
    public void setRequestParams(Bundle requestParams) {
        mTransId = requestParams.getString("transId");
        mRecommendTime = requestParams.getString("recommendTime");
        mRecommendType = requestParams.getString("recommendType");
        mRecommendWay = requestParams.getString("recommendWay");
        mStatus = requestParams.getString("status");
        mPortalType = requestParams.getString("portalType");
        mContentId = requestParams.getString("contentId");
        mCatalogId = requestParams.getString("catalogId");
        mRecommendeds = requestParams.getStringArrayList("recommendedList");
    }

    /**
     * The six elements from transId to portalType are always written, in this order, whatever
     * their values are.
     */
    @Override
    public String getXMLParam() {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<Request>");
        builder.append("<FeedbackRecommendReq>");

        builder.append("<RecommendTran>");

        builder.append("<transId>");
        builder.append(escapeXml(mTransId));
        builder.append("</transId>");

        builder.append("<recommendTime>");
        builder.append(escapeXml(mRecommendTime));
        builder.append("</recommendTime>");

        builder.append("<recommendType>");
        builder.append(escapeXml(mRecommendType));
        builder.append("</recommendType>");

        builder.append("<recommendWay>");
        builder.append(escapeXml(mRecommendWay));
        builder.append("</recommendWay>");

        builder.append("<status>");
        builder.append(escapeXml(mStatus));
        builder.append("</status>");

        builder.append("<portalType>");
        builder.append(escapeXml(mPortalType));
        builder.append("</portalType>");

        // contentId and catalogId are optional. When null, their elements are left out entirely
        // rather than written empty.
        if (mContentId != null) {
            builder.append("<contentId>");
            builder.append(escapeXml(mContentId));
            builder.append("</contentId>");
        }

        if (mCatalogId != null) {
            builder.append("<catalogId>");
            builder.append(escapeXml(mCatalogId));
            builder.append("</catalogId>");
        }
        builder.append("</RecommendTran>");

        // The wrapper is always written. When the list is null or empty, the result is the bare
        // pair <recommendedList></recommendedList>.
        builder.append("<recommendedList>");
        if (mRecommendeds != null && mRecommendeds.size() > 0) {
            int length = mRecommendeds.size();
            for (int i = 0; i < length; i++) {
                // A cast is needed because the list is raw. With ids "7" and "9", the loop appends
                // <recommended>7</recommended><recommended>9</recommended>.
                String id = (String) mRecommendeds.get(i);
                builder.append("<recommended>");
                builder.append(escapeXml(id));
                builder.append("</recommended>");
            }
        }

        builder.append("</recommendedList>");

        builder.append("</FeedbackRecommendReq>");
        builder.append("</Request>");

        return builder.toString();
    }

    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
