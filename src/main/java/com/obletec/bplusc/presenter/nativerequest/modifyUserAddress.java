/*
 * Builds a POST request whose ModifyUserAddressReq XML body holds a record count and a list of
 * name/value pairs taken from parallel string lists in the Bundle. getXMLParam always writes
 * totalRecordCount, and writes a ParameterList only when that count is positive, pairing
 * names.get(i) with values.get(i). equals compares the count and both lists.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.List;

public class modifyUserAddress extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public int totalRecordCount;
    
    public List names;
    
    public List values;
    
    @Override
    public void setRequestParams(Bundle params)
    {
        totalRecordCount = params.getInt("totalRecordCount");
        names = params.getStringArrayList("names");
        values = params.getStringArrayList("values");
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder builder = new StringBuilder(2000);
        // The count only decides whether pairs are written; how many are written comes from
        // names.size(). So names must be non-null whenever totalRecordCount > 0, and values must
        // hold at least as many entries. For example, count 1 with two names writes two Parameter
        // elements.
        int size = totalRecordCount <= 0 ? 0 : names.size();
        builder.append("<Request>");
        builder.append("<ModifyUserAddressReq>");
        {
            builder.append("<totalRecordCount>");
            builder.append(totalRecordCount);
            builder.append("</totalRecordCount>");
            // An empty names list with a positive count writes no ParameterList, only the count
            // element.
            if (size > 0)
            {
                builder.append("<ParameterList>");
                for (int i = 0; i < size; ++i)
                {
                    builder.append("<Parameter>");
                    builder.append("<name>");
                    // The raw list elements are cast to String, which matches what
                    // getStringArrayList supplies.
                    builder.append(StringUtil.escapeXml((String)names.get(i)));
                    builder.append("</name>");
                    
                    builder.append("<value>");
                    builder.append(StringUtil.escapeXml((String)values.get(i)));
                    builder.append("</value>");
                    
                    builder.append("</Parameter>");
                }
                builder.append("</ParameterList>");
            }
        }
        builder.append("</ModifyUserAddressReq>");
        builder.append("</Request>");
        return builder.toString();
    }
    
    @Override
    public String getRequestURL()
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
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        modifyUserAddress other = (modifyUserAddress)obj;
        // The -1 branch gives the same result as a plain comparison, so the counts must match
        // exactly.
        if (totalRecordCount == -1)
        {
            if (other.totalRecordCount != -1)
                return false;
        }
        else if (totalRecordCount != other.totalRecordCount)
            return false;
        if (names == null)
        {
            if (other.names != null)
                return false;
        }
        else if (!names.equals(other.names))
            return false;
        if (values == null)
        {
            if (other.values != null)
                return false;
        }
        else if (!values.equals(other.values))
            return false;
        return true;
    }
}
