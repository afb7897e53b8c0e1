/*
 * Builds a GET request for one delivery address. The address id read from the Bundle is the only
 * query parameter, and both equality and hash rest on it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

/**
 * 获取用户收货地址信息
 * 
 */
public class getUserAddressInfo extends NativeRequest
{

    private static final long serialVersionUID = 1L;
    
    
    /**
     * 用于内容平台查看用户地址信息的地址标识 
     */
    public String addressId;

    @Override
    public void setRequestParams(Bundle mBundle)
    {
        addressId = mBundle.getString("addressId");

    }

    @Override
    public String getXMLParam()
    {
        
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // With an id the result is "?addressId=<id>". With none the string stays empty, because
        // replaceFirst finds no '&' to turn into '?'.
        String requestUrl = new String("");
        if (addressId != null)
        {
            requestUrl = requestUrl + "&addressId=" + addressId;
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
        getUserAddressInfo other = (getUserAddressInfo) obj;
        //地址标识为空时要求对方也为空，否则比较两个对象的地址标识内容是否相同
        if (addressId == null)
        {
            if (other.addressId != null)
                return false;
        }
        else if (!addressId.equals(other.addressId))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Returns 0 for a null id, which agrees with equals treating two null ids as equal.
        return addressId == null ? 0 : addressId.hashCode();
    }

}
