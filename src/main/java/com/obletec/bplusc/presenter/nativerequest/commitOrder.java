/*
 * Builds a POST request that commits an order. setRequestParams copies five string values from the
 * Bundle. getXMLParam writes them as child elements of CommitOrderReq in a fixed order: orderId,
 * type, hasConfirmed, isNeedReceipt, receiptName. equals compares all five fields, and null
 * matches only null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

public class commitOrder extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String orderId;

    public String type;

    public String hasConfirmed;

    public String isNeedReceipt;

    public String receiptName;

    @Override
    public void setRequestParams(Bundle msg) {
        // Any key missing from the Bundle leaves its field null, and getXMLParam then writes the
        // text "null" between that field's tags.
        orderId = msg.getString("orderId");
        type = msg.getString("type");
        hasConfirmed = msg.getString("hasConfirmed");
        isNeedReceipt = msg.getString("isNeedReceipt");
        receiptName = msg.getString("receiptName");
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();

        // No XML declaration is written here, unlike the checkReaderUser body, so the string
        // starts directly with <Request>.
        sb.append("<Request>");
        // Inside CommitOrderReq, each element is assembled from '<', the tag name and '>' around
        // its value. For example, orderId "A1" becomes <orderId>A1</orderId>.
        sb.append("<CommitOrderReq>");
        // 订单标签
        sb.append("<");
        sb.append("orderId");
        sb.append(">");
        sb.append(orderId);
        sb.append("</");
        sb.append("orderId");
        sb.append(">");

        // 类型标签
        sb.append("<");
        sb.append("type");
        sb.append(">");
        sb.append(type);
        sb.append("</");
        sb.append("type");
        sb.append(">");

        // 用户确认标签
        sb.append("<");
        sb.append("hasConfirmed");
        sb.append(">");
        sb.append(hasConfirmed);
        sb.append("</");
        sb.append("hasConfirmed");
        sb.append(">");

        // 是否需要发票标签
        sb.append("<");
        sb.append("isNeedReceipt");
        sb.append(">");
        sb.append(isNeedReceipt);
        sb.append("</");
        sb.append("isNeedReceipt");
        sb.append(">");

        // 发票抬头标签
        sb.append("<");
        sb.append("receiptName");
        sb.append(">");
        // receiptName is the only value passed through StringUtil.escapeXml before it is appended.
        // The other four values are appended as they are.
        sb.append(StringUtil.escapeXml(receiptName));
        sb.append("</");
        sb.append("receiptName");
        sb.append(">");

        // Closing tags come in reverse order of opening, CommitOrderReq and then Request, which
        // keeps the body well nested.
        sb.append("</CommitOrderReq>");
        sb.append("</Request>");

        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        // The parameters travel only in the XML body; getRequestURL adds no query string.
        return HttpRequestConfig.POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * Fields are compared in the order they are serialized, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        commitOrder other = (commitOrder) obj;

        if (this.orderId == null) {
            if (other.orderId != null) {
                return false;
            }
        } else if (!(this.orderId.equals(other.orderId))) {
            return false;
        }

        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!(this.type.equals(other.type))) {
            return false;
        }

        if (this.hasConfirmed == null) {
            if (other.hasConfirmed != null) {
                return false;
            }
        } else if (!(this.hasConfirmed.equals(other.hasConfirmed))) {
            return false;
        }

        if (this.isNeedReceipt == null) {
            if (other.isNeedReceipt != null) {
                return false;
            }
        } else if (!(this.isNeedReceipt.equals(other.isNeedReceipt))) {
            return false;
        }

        if (this.receiptName == null) {
            if (other.receiptName != null) {
                return false;
            }
        } else if (!(this.receiptName.equals(other.receiptName))) {
            return false;
        }

        return true;
    }

}
