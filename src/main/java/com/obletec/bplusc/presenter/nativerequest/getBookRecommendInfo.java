/*
 * Requests recommendation data for a catalog and content pair with a GET request. setRequestParams
 * reads both ids, and getRequestURL appends each one that is set. equals and hashCode are built
 * from the same two fields, so equal requests hash alike. No body is sent.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class getBookRecommendInfo extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String catalogId;

    public String contentId;

    /**
     * Standard 31-multiplier combination, with a null id contributing 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        return result;
    }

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
        getBookRecommendInfo other = (getBookRecommendInfo) obj;
        if (catalogId == null) {
            if (other.catalogId != null) {
                return false;
            }
        } else if (!catalogId.equals(other.catalogId)) {
            return false;
        }
        if (contentId == null) {
            if (other.contentId != null) {
                return false;
            }
        } else if (!contentId.equals(other.contentId)) {
            return false;
        }
        return true;
    }

    /**
     * A missing key leaves that id null, which getRequestURL then skips.
     */
    @Override
    public void setRequestParams(Bundle requestParams) {
        catalogId = requestParams.getString("catalogId");
        contentId = requestParams.getString("contentId");
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * catalogId always comes before contentId. With "c" and "d", the result is
     * "?catalogId=c&contentId=d". With only contentId "d", it is "?contentId=d", because the first
     * & is always the one that becomes ?.
     */
    @Override
    public String getRequestURL() {
        String url = "";
        if (catalogId != null) {
            url += "&catalogId=" + catalogId;
        }

        if (contentId != null) {
            url += "&contentId=" + contentId;
        }

        return url.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

}
