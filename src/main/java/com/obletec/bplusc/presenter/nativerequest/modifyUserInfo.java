/*
 * Builds a POST request whose ModifyUserInfoReq XML body wraps a record count and name/value pairs
 * inside a UserInfo element. It reads the count and two parallel string arrays from the Bundle.
 * The count decides whether a ParameterList is written, while the number of pairs comes from the
 * names array. equals compares the count and both arrays element by element, and hashCode returns
 * a constant that stays consistent with it.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Arrays;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

/**
 * 修改用户信息请求
 */
public class modifyUserInfo extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;
    
    public int totalRecordCount;
    
    public String[] names;
    
    public String[] values;
    
    public void setRequestParams(Bundle params)
    {
        totalRecordCount = params.getInt("totalRecordCount");
        names = params.getStringArray("names");
        values = params.getStringArray("values");
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder builder = new StringBuilder(2000);
        // names must be non-null when totalRecordCount > 0, and values must be at least as long as
        // names, or indexing throws. For example, count 3 with names of length 2 writes two pairs.
        int size = totalRecordCount <= 0 ? 0 : names.length;
        builder.append("<Request>");
        builder.append("<ModifyUserInfoReq>");
        {
            builder.append("<UserInfo>");
            {
                builder.append("<totalRecordCount>");
                builder.append(totalRecordCount);
                builder.append("</totalRecordCount>");
                if (size > 0)
                {
                    builder.append("<ParameterList>");
                    for (int i = 0; i < size; ++i)
                    {
                        builder.append("<Parameter>");
                        {
                            builder.append("<name>");
                            // Names are appended as given, while values go through
                            // StringUtil.escapeXml.
                            builder.append(names[i]);
                            builder.append("</name>");
                            builder.append("<value>");
                            builder.append(StringUtil.escapeXml(values[i]));
                            builder.append("</value>");
                        }
                        builder.append("</Parameter>");
                    }
                    builder.append("</ParameterList>");
                }
            }
            builder.append("</UserInfo>");
        }
        builder.append("</ModifyUserInfoReq>");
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
        return 1;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        modifyUserInfo other = (modifyUserInfo) obj;
        // Arrays.equals treats two null arrays as equal and compares elements in order, so the
        // same pairs listed in a different order make the requests unequal.
        return totalRecordCount == other.totalRecordCount && Arrays.equals(names, other.names)
            && Arrays.equals(values, other.values);
    }
    
}
