/*
 * Builds a POST request that confirms an order. setRequestParams copies orderId, type,
 * isNeedReceipt, receiptName and channelId from the Bundle, and getXMLParam writes them in that
 * order inside ConfirmOrderReq. Compared with commitOrder it has no hasConfirmed element and adds
 * channelId at the end. equals checks all five fields, and null matches only null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

public class confirmOrder extends NativeRequest {

    private static final long serialVersionUID = 1L;

    public String orderId;

    public String type;

    public String isNeedReceipt;

    public String receiptName;

    public String channelId;


    @Override
    public void setRequestParams(Bundle msg) {
        // Keys absent from the Bundle leave their fields null, and getXMLParam then writes the
        // text "null" for them.
        orderId = msg.getString("orderId");
        type = msg.getString("type");
        isNeedReceipt = msg.getString("isNeedReceipt");
        receiptName = msg.getString("receiptName");
        channelId = msg.getString("channelId");
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();

        // No XML declaration comes before <Request>.
        sb.append("<Request>");
        // Each child tag is built from separate '<', name and '>' appends, so orderId "A1" becomes
        // <orderId>A1</orderId>.
        sb.append("<ConfirmOrderReq>");
        // 订单id标签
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
        // Only receiptName goes through StringUtil.escapeXml. The other values, including
        // channelId, are appended unchanged.
        sb.append(StringUtil.escapeXml(receiptName));
        sb.append("</");
        sb.append("receiptName");
        sb.append(">");

        // 渠道id标签
        sb.append("<");
        sb.append("channelId");
        sb.append(">");
        sb.append(channelId);
        sb.append("</");
        sb.append("channelId");
        sb.append(">");


        // The wrapper closes in reverse of its opening order, ConfirmOrderReq before Request,
        // which keeps the body well nested.
        sb.append("</ConfirmOrderReq>");
        sb.append("</Request>");

        return sb.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public int getRequestType() {
        // The parameters travel only in the XML body; getRequestURL supplies no query string.
        return HttpRequestConfig.POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    /**
     * Each field is compared in serialization order, with null matching only null. The first
     * difference returns false, so two requests that differ only in channelId are not equal.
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

        confirmOrder other = (confirmOrder) obj;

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

        if (this.channelId == null) {
            if (other.channelId != null) {
                return false;
            }
        } else if (!(this.channelId.equals(other.channelId))) {
            return false;
        }

        return true;
    }
}
