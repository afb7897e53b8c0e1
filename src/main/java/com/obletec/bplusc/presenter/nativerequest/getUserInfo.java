/*
 * Builds a GET request for user information that has no query string and no body. Its only input
 * is an optional map of extra HTTP headers, read from the Bundle and merged into the request by
 * addCustomHeaders. equals and hashCode compare that map.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

public class getUserInfo extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    public HashMap headers;
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obletec.bplusc.presenter.nativerequest.NativeRequest#addCustomHeaders(
     * java.util.Map)
     */
    @Override
    protected void addCustomHeaders(Map headers)
    {
        // The parameter shares the field's name, so this.headers is needed to reach the field.
        // putAll replaces any existing header with the same name.
        if(this.headers!=null){
        	headers.putAll(this.headers);
        }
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
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the map's own hashCode, which is built from its entries, so requests carrying equal
        // header maps hash alike, as equals requires.
        result = prime * result + ((headers == null) ? 0 : headers.hashCode());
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
        getUserInfo other = (getUserInfo) obj;
        if (headers == null)
        {
            if (other.headers != null)
                return false;
        }
        else if (!headers.equals(other.headers))
            return false;
        return true;
    }

	@Override
	public void setRequestParams(Bundle mBundle) {
		// The map is read under the key "hesders". If the key is missing, the field stays null and
		// no headers are added.
		headers = (HashMap) mBundle.getSerializable("hesders");
	}

}
