/*
 * Defines a parameterless GET request sent through the generalized HTTP path. The parameter and
 * header hooks are empty, and the XML, URL and post-entity getters all return null, so only the
 * request type and message type carry information.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class getUserTicketInfo extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;
    
    public HashMap mHeaders;
    
    @SuppressWarnings( "unchecked" )
    public void setRequestParams(Bundle requestParams)
    {
    }
    
    @Override
    protected void addCustomHeaders(Map headers)
    {
    }
    
    @Override
    public String getXMLParam()
    {
        return null;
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
        return HttpRequestConfig.TYPE_GET;
    }
    
    public boolean equals(Object obj)
    {
        // Only the same instance is equal to itself; two fresh instances with identical empty
        // state still compare unequal.
        return this == obj;
    }
    
    /** {@inheritDoc} */
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
