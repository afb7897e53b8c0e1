/*
 * Reports the outcome of a software installation as a POST whose XML body nests ten values inside
 * InstallSoftAckInfo under InstallSoftAckReq. setRequestParams copies nine strings and one int
 * from the Bundle into public fields, and getXMLParam serializes them in a fixed order. Equality
 * compares the generated XML text of two instances of the same class, and hashCode returns a
 * constant so that any two equal instances share a hash.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

public class installSoftAck extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String isSuccessful; // 是否安装成功
    
    public String type; // 安装源头
    
    public String isNormal; // 是否正常安装
    
    public String errorCode; // 错误代码
    
    public String installSoftVersion; // 客户端版本号
    
    public String guideVersion; // 指导程序版本号
    
    public String startTime; // 安装启动时间
    
    public String endTime; // 安装结束时间
    
    public String size;
    
    public long time; // 下载安装时长
    
    @Override
    public void setRequestParams(Bundle params)
    {
        isSuccessful = params.getString("isSuccessful");
        type = params.getString("type");
        isNormal = params.getString("isNormal");
        errorCode = params.getString("errorCode");
        installSoftVersion = params.getString("installSoftVersion");
        guideVersion = params.getString("guideVersion");
        startTime = params.getString("startTime");
        endTime = params.getString("endTime");
        size = params.getString("size");
        // time is read with getInt and widened to long, so a missing or non-int value in the
        // Bundle yields 0 rather than null.
        time = params.getInt("time");
    }
    
    @Override
    public String getXMLParam()
    {
        // A null string field is written as the text "null"; time is written as a decimal number,
        // for example <time>1500</time>.
        StringBuilder buf = new StringBuilder();
        buf.append("<Request>");
        buf.append("<InstallSoftAckReq>");
        {
            buf.append("<InstallSoftAckInfo>");
            {
                buf.append("<isSuccessful>").append(isSuccessful).append("</isSuccessful>");
                buf.append("<type>").append(type).append("</type>");
                buf.append("<isNormal>").append(isNormal).append("</isNormal>");
                buf.append("<errorCode>").append(errorCode).append("</errorCode>");
                buf.append("<installSoftVersion>").append(installSoftVersion).append("</installSoftVersion>");
                buf.append("<guideVersion>").append(guideVersion).append("</guideVersion>");
                buf.append("<startTime>").append(startTime).append("</startTime>");
                buf.append("<endTime>").append(endTime).append("</endTime>");
                buf.append("<size>").append(size).append("</size>");
                buf.append("<time>").append(time).append("</time>");
            }
            buf.append("</InstallSoftAckInfo>");
        }
        buf.append("</InstallSoftAckReq>");
        buf.append("</Request>");
        return buf.toString();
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
    
    /** {@inheritDoc} */
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    @Override
    public int hashCode()
    {
        // A constant stays consistent with equals, which looks only at the XML text, but it puts
        // every instance in the same hash bucket.
        return 0;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Both XML strings are rebuilt on each call, so two instances are equal exactly when every
        // field renders the same text; a null field and the string "null" therefore render alike.
        return obj != null && obj.getClass() == getClass() && getXMLParam().equals(((installSoftAck) obj).getXMLParam());
    }
    
}
