/*
 * Builds a POST request for an SMS verification code. The XML body holds the phone number and the
 * code type, and optional extra HTTP headers are taken from the Bundle. setRequestParams fills the
 * fields that getXMLParam and addCustomHeaders read later. The isMiguPlatformRequest flag picks
 * the XML element name and is also reported to the base class through the overridden accessor.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取手机验证码接口
 * 
 * 
 */
public class getSMSVerifyCode extends NativeRequest
{

    private static final long serialVersionUID = 1L;

    /**
     * 用户登录行动账号的ＩＤ
     */
    public String msisdn;

    /**
     * 验证码类型
     */
    public String verifyCodeType;

    /**
     *标识是否咪咕平台访问请求 
     */
    public boolean isMiguPlatformRequest;
    
    /**
     * 附加的消息头
     */
    public HashMap mHeaders;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        msisdn = bundle.getString("msisdn");
        verifyCodeType = bundle.getString("verifyCodeType");
        isMiguPlatformRequest = bundle.getBoolean("isMiguPlatformRequest", false);
        // The headers map is read under the key "hesders". A missing key leaves mHeaders null, and
        // then no headers are added.
        mHeaders = (HashMap) bundle.getSerializable("hesders");

    }

    @Override
    protected void addCustomHeaders(Map headers)
    {
        // putAll replaces any header already present under the same name with the value from the
        // Bundle.
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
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

        StringBuilder requestXML = new StringBuilder();
        // Both branches build the same structure and differ only in the element that carries the
        // number: payMsisdn for the platform request, msisdn otherwise. A null field is appended
        // as the text "null", because StringBuilder.append writes that for a null string.
        if (isMiguPlatformRequest)
        {
            requestXML.append("<Request>");
            requestXML.append("<GetSMSVerifyCodeReq>");
            requestXML.append("<payMsisdn>").append(msisdn).append("</payMsisdn>");
            requestXML.append("<verifyCodeType>").append(verifyCodeType).append("</verifyCodeType>");
            requestXML.append("</GetSMSVerifyCodeReq>");
            requestXML.append("</Request>");
        }else{
            requestXML.append("<Request>");
            requestXML.append("<GetSMSVerifyCodeReq>");
            requestXML.append("<msisdn>").append(msisdn).append("</msisdn>");
            requestXML.append("<verifyCodeType>").append(verifyCodeType).append("</verifyCodeType>");
            requestXML.append("</GetSMSVerifyCodeReq>");
            requestXML.append("</Request>");
        }
    
        return requestXML.toString();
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
        // Hash and equality both rest on msisdn alone, which keeps the two consistent with each
        // other.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msisdn == null) ? 0 : msisdn.hashCode());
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
        getSMSVerifyCode other = (getSMSVerifyCode) obj;
        if (msisdn == null)
        {
            if (other.msisdn != null)
                return false;
        }
        else if (!msisdn.equals(other.msisdn))
            return false;
        return true;
    }
    
    @Override
    public boolean isMiguPlatformRequest()
    {
        return this.isMiguPlatformRequest;
    }

}
