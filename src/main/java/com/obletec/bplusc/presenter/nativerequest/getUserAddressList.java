/*
 * Builds a GET request for a user's address list, optionally narrowed by a provider id from the
 * Bundle. That id is the only query parameter and the only value that equality and hash depend on.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/** 
 * 获取用户收货地址列表
 *          
 */
public class getUserAddressList extends NativeRequest
{

    private static final long serialVersionUID = 1L;
    
    /**
     * 内容提供商的ＩＤ
     */
    public String cpId;
    
    @Override
    public void setRequestParams(Bundle mBundle)
    {
        cpId = mBundle.getString("cpId");
    }

    @Override
    public String getXMLParam()
    {
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // With an id the result is "?cpId=<id>", otherwise the empty string. The leading '&' is
        // what replaceFirst turns into '?'.
        String requestUrl = new String("");
        if(cpId != null)
        {
            requestUrl = requestUrl + "&cpId=" + cpId;
        }
        requestUrl = requestUrl.replaceFirst("&", "?");
        return requestUrl;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {

        return DownloadAction.GENERALIZATION_HTTP;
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
        getUserAddressList other = (getUserAddressList) obj;
        //内容提供商的ID为空时要求对方也为空，否则比较两个对象的内容提供商ＩＤ是否相同
        if (cpId == null)
        {
            if (other.cpId != null)
                return false;
        }
        else if (!cpId.equals(other.cpId))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 0, which is consistent with equals treating two null ids as equal.
        return cpId == null ? 0 : cpId.hashCode();
    }

}
