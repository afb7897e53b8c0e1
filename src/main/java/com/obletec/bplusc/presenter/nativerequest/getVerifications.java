/*
 * Builds a POST request whose body is a GetVerificationsReq XML document carrying a type and a
 * contentId read from a Bundle. setRequestParams must run before getXMLParam, since the XML is
 * built from the fields it fills. The URL and post entity are null. Equality and hashing use
 * exactly those two fields, so equal requests hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class getVerifications extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;
    
    // 请求传进来的参数
    public String type;
    
    public String contentId;
    
    @Override
    public void setRequestParams(Bundle params)
    {
        // Bundle.getString yields null for a missing key, and StringBuilder.append then writes the
        // text "null" inside the element.
        type = params.getString("type");
        contentId = params.getString("contentId");
    }
    
    @Override
    public String getXMLParam()
    {
        // The 2000 capacity only presizes the buffer; type "1" with contentId "42" gives
        // <Request><GetVerificationsReq><type>1</type><contentId>42</contentId></GetVerificationsReq></Request>.
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<GetVerificationsReq>");
        {
            builder.append("<type>").append(type).append("</type>");
            builder.append("<contentId>").append(contentId).append("</contentId>");
        }
        builder.append("</GetVerificationsReq>");
        builder.append("</Request>");
        return builder.toString();
    }
    
    @Override
    public String getRequestURL()
    {
        return null;
    }
    
    @Override
    public String getPostEntity()
    {
        return null;
    }
    
    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_POST;
    }
    
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier combination, with null counting as 0; both fields null
        // gives 31*(31*1+0)+0 = 961.
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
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
        getVerifications other = (getVerifications)obj;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (type == null)
        {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        return true;
    }
    
}
