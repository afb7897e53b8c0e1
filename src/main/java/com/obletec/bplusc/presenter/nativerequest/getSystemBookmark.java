/*
 * Describes a GET request with no parameters, no query string and no body: every method that would
 * return request data returns null, and setRequestParams ignores the Bundle. With no state to
 * compare, any two instances are equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class getSystemBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    @Override
    public void setRequestParams(Bundle mBundle)
    {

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

    @Override
    public String getRequestURL()
    {

        return null;
    }

    @Override
    public int getRequestType()
    {
        return HttpRequestConfig.TYPE_GET;
    }

    @Override
    public int hashCode()
    {
        // The hash is always 31 (31 * 1), which matches equals treating every instance of this
        // class as the same request.
        final int prime = 31;
        int result = 1;
        result = prime * result;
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
        return true;
    }
}
