/*
 * Builds a POST request that asks whether an account is in use. setRequestParams copies
 * accountName and isChkBookmark from the Bundle, and getXMLParam writes both inside a
 * ChkAccountReq body. Equality and hashing look only at accountName, so two requests for the same
 * account are equal whatever their isChkBookmark value.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class chkAccountInUse extends NativeRequest {
    private static final long serialVersionUID = 1L;
    public String accountName;

    public String isChkBookmark;

    @Override
    public void setRequestParams(Bundle msg) {
        accountName = msg.getString("accountName");

        // isChkBookmark is kept as a string and copied into the XML as it is. A missing key makes
        // it null, which is written as the text "null".
        isChkBookmark = msg.getString("isChkBookmark");
    }

    @Override
    public String getXMLParam() {
        StringBuilder sb = new StringBuilder();

        sb.append("<Request>");
        // Each child element is assembled from separate '<', tag name and '>' appends around the
        // value, which gives for example <accountName>value</accountName>.
        sb.append("<ChkAccountReq>");
        // 账号名标签
        sb.append("<");
        sb.append("accountName");
        sb.append(">");
        sb.append(accountName);
        sb.append("</");
        sb.append("accountName");
        sb.append(">");

        sb.append("<");
        sb.append("isChkBookmark");
        sb.append(">");
        sb.append(isChkBookmark);
        sb.append("</");
        sb.append("isChkBookmark");
        sb.append(">");

        sb.append("</ChkAccountReq>");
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
        // With accountName null the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the
        // string's hash.
        result = prime * result
                + ((accountName == null) ? 0 : accountName.hashCode());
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
        chkAccountInUse other = (chkAccountInUse) obj;
        if (accountName == null) {
            if (other.accountName != null)
                return false;
        } else if (!accountName.equals(other.accountName))
            return false;
        return true;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
