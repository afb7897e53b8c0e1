/*
 * Requests the child nodes of a catalog with a GET request, optionally scoped to a page.
 * setRequestParams reads both ids, and getRequestURL appends whichever are non-null.
 * getCustomSuffix exposes catalogId, and equals and hashCode use both ids.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取某分类下的子节点内容信息
 */
public class getCatalogInfo extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 分类ID
     */
    public String catalogId;

    /**
     * 页面ID
     */
    public String pageId;

    @Override
    public void setRequestParams(Bundle requestParams) {
        catalogId = requestParams.getString("catalogId");
        pageId = requestParams.getString("pageId");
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
     * With catalogId "10" and pageId "p", the result is "?catalogId=10&pageId=p". If both are
     * null, it returns "".
     */
    @Override
    public String getRequestURL() {
        String url = "";
        if (catalogId != null) {
            url += "&catalogId=" + catalogId;
        }
        if (pageId != null) {
            url += "&pageId=" + pageId;
        }

        return url.replaceFirst("&", "?");
    }

    @Override
    public int getRequestType() {
        return HttpRequestConfig.GET;
    }

    /**
     * Uses the same two fields as equals, with null contributing 0, so equal requests hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((pageId == null) ? 0 : pageId.hashCode());
        return result;
    }

    /**
     * Returns catalogId as the suffix, which is null when no catalogId key was supplied.
     */
    @Override
    public String getCustomSuffix() {

        return catalogId;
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
        getCatalogInfo other = (getCatalogInfo) obj;
        if (catalogId == null) {
            if (other.catalogId != null) {
                return false;
            }
        } else if (!catalogId.equals(other.catalogId)) {
            return false;
        }
        if (pageId == null) {
            if (other.pageId != null) {
                return false;
            }
        } else if (!pageId.equals(other.pageId)) {
            return false;
        }
        return true;
    }

}
