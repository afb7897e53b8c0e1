/*
 * Sends a content rating as a POST whose XML body holds a content id and an integer mark, and lets
 * the caller add extra HTTP headers. setRequestParams fills contentID, mark and the optional
 * header map from a Bundle. addCustomHeaders later copies that map into the headers map passed to
 * it. equals and hashCode use contentID and mark only, not the headers.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class markContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String contentID;
    
    public int mark;
    
    public HashMap mHeaders;
    
    @SuppressWarnings( "unchecked" )
    @Override
    public void setRequestParams(Bundle params)
    {
        contentID = params.getString("contentId");
        mark = params.getInt("mark");
        // The header map is the Serializable stored under the key "hesders", cast to HashMap; an
        // absent key leaves mHeaders null, and a value of any other type throws
        // ClassCastException.
        mHeaders = (HashMap)params.getSerializable("hesders");
    }
    
    // 该自定义请求需要自定义header属性，其他网络事务处理都由NativeRequest子类处理
    /** {@inheritDoc} */
    @Override
    protected void addCustomHeaders(Map headers)
    {
        if (mHeaders != null)
        {
            // putAll overwrites any entry of the same name already in the map, so these values
            // replace ones added before this call.
            headers.putAll(mHeaders);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<Request>");
        builder.append("<MarkContentReq>");
        {
            builder.append("<contentId>").append(contentID).append("</contentId>");
            // mark is an int, so a missing key in the Bundle sends <mark>0</mark>.
            builder.append("<mark>").append(mark).append("</mark>");
        }
        builder.append("</MarkContentReq>");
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
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentID == null) ? 0 : contentID.hashCode());
        // A null contentID with mark 5 hashes to 31*(31*1+0)+5 = 966.
        result = prime * result + mark;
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
        markContent other = (markContent)obj;
        if (contentID == null)
        {
            if (other.contentID != null)
                return false;
        }
        else if (!contentID.equals(other.contentID))
            return false;
        if (mark != other.mark)
            return false;
        return true;
    }
}
