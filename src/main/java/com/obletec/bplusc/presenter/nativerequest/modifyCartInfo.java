/*
 * Builds a GET request whose parameters travel as a query string rather than an XML body:
 * getXMLParam returns null, and getRequestURL assembles the query from contentId, count, type and
 * cpId read from the Bundle. Only non-null fields are included, always in that fixed order.
 * Equality compares the same four fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class modifyCartInfo extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;
    
    // 请求传进来的参数
    public String contentId;
    
    public String count;
    
    public String type;
    
    public String cpId;
    
    /** {@inheritDoc} */
    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        count = params.getString("count");
        type = params.getString("type");
        cpId = params.getString("cpId");
    }
    
    @Override
    public String getXMLParam()
    {
        return null;
    }
    
    @Override
    public String getRequestURL()
    {
        // The result is only the query part, starting with "?", not a full address; with every
        // field null it stays the empty string.
        String url = new String("");
        
        if (null != contentId)
        {
            url += "&contentId=" + contentId;
        }
        if (null != count)
        {
            url += "&count=" + count;
        }
        if (null != type)
        {
            url += "&type=" + type;
        }
        if (null != cpId)
        {
            url += "&cpId=" + cpId;
        }
        // Each present field is prefixed with "&", then the first "&" becomes "?". For example,
        // contentId "7" and type "2" build "&contentId=7&type=2", which becomes
        // "?contentId=7&type=2". replaceFirst takes a regex, and "&" has no special meaning there,
        // so it matches literally.
        url = url.replaceFirst("&", "?");
        return url;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }
    
    /** {@inheritDoc} */
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        modifyCartInfo other = (modifyCartInfo)obj;
        // Each of the four fields is compared null-safely: two nulls match, and a null never
        // matches a non-null value.
        if (this.contentId == null)
        {
            if (other.contentId != null)
            {
                return false;
            }
        }
        else if (!this.contentId.equals(other.contentId))
        {
            return false;
        }
        
        if (this.count == null)
        {
            if (other.count != null)
            {
                return false;
            }
        }
        else if (!this.count.equals(other.count))
        {
            return false;
        }
        
        if (this.type == null)
        {
            if (other.type != null)
            {
                return false;
            }
        }
        else if (!this.type.equals(other.type))
        {
            return false;
        }
        
        if (this.cpId == null)
        {
            if (other.cpId != null)
            {
                return false;
            }
        }
        else if (!this.cpId.equals(other.cpId))
        {
            return false;
        }
        
        return true;
    }
    
}
