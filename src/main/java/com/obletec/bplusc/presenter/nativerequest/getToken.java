/*
 * Builds a POST request for a token, sending a random value and a device identifier from the
 * Bundle in an XML body, with no URL parameters. setRequestParams must run first, because
 * getXMLParam reads the fields it sets. equals and hashCode cover the same two values.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class getToken extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public String random; // 随机数

    public String simsi; // 手机串号

    @Override
    public void setRequestParams(Bundle bundle)
    {
        random = bundle.getString("random");
        simsi = bundle.getString("simsi");
    }

    @Override
    public String getXMLParam()
    {
        // The body is a fixed Request/GetTokenReq wrapper with random before simsi. A null field
        // is written as the text "null", because StringBuilder.append does so for a null string.
        StringBuilder sb = new StringBuilder();
        sb.append("<Request>");
        sb.append("<GetTokenReq>");
        sb.append("<random>").append(random).append("</random>");
        sb.append("<simsi>").append(simsi).append("</simsi>");
        sb.append("</GetTokenReq>");
        sb.append("</Request>");
        return sb.toString();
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
        // Folds random and then simsi with a 31 multiplier, counting null as 0, so equal requests
        // hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((random == null) ? 0 : random.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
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
        getToken other = (getToken) obj;
        if (random == null)
        {
            if (other.random != null)
                return false;
        }
        else if (!random.equals(other.random))
            return false;
        if (simsi == null)
        {
            if (other.simsi != null)
                return false;
        }
        else if (!simsi.equals(other.simsi))
            return false;
        return true;
    }

}
