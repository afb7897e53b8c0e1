/*
 * Builds a GET request that reloads a chapter by turning the catalog, content and chapter ids from
 * a Bundle into a query string. setRequestParams must run before getRequestURL, because the URL is
 * built from the fields it fills. The request has no XML or POST body. equals and hashCode cover
 * the same three ids, so two requests for the same chapter compare equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 重新加载章节信息的请求
 * 
 */
public class getReloadChapterInfo extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /**
     * 栏目ID
     * */
    public String catalogId;

    /**
     * 内容ID
     * */
    public String contentId;

    /**
     * 章节ID
     * */
    public String chapterId;

    @Override
    public void setRequestParams(Bundle mBundle)
    {
        catalogId = mBundle.getString("catalogId");
        contentId = mBundle.getString("contentId");
        chapterId = mBundle.getString("chapterId");  
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    /**
     * Each non-null id is appended as "&name=value", then the two fixed flags, and finally the
     * first '&' becomes '?'. Because the flags are always added, the result is never empty.
     * Example: catalogId "c1", contentId "b2" and chapterId null give
     * "?catalogId=c1&contentId=b2&formatType=3&isSupportRTF=1".
     */
    @Override
    public String getRequestURL()
    {
        String requestUrl = "";
        if (catalogId != null)
        {
            requestUrl = requestUrl +"&catalogId=" + catalogId;
        }
        if (contentId != null)
        {
            requestUrl = requestUrl +"&contentId=" + contentId;
        }
        if (chapterId != null)
        {
            requestUrl = requestUrl +"&chapterId=" + chapterId;
        }
        requestUrl = requestUrl + "&formatType=3";
        requestUrl = requestUrl + "&isSupportRTF=1";
        // replaceFirst takes a regex, but '&' has no special meaning in one, so the leading
        // separator is replaced literally.
        requestUrl  = requestUrl.replaceFirst("&", "?");
        return requestUrl;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        getReloadChapterInfo other = (getReloadChapterInfo) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
                return false;
        }
        else if (!catalogId.equals(other.catalogId))
            return false;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (chapterId == null)
        {
            if (other.chapterId != null)
                return false;
        }
        else if (!chapterId.equals(other.chapterId))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the same three ids that equals compares using a 31 multiplier, with a null id
        // counting as 0, so equal requests hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        return result;
    }

}
