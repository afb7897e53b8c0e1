/*
 * Builds a POST request whose ModifyPasswordByAccountNameReq XML body carries a new password and
 * an old password, and it can add caller-supplied HTTP headers. setRequestParams fills the two
 * passwords and an optional header map from the Bundle. addCustomHeaders copies that map into the
 * header map it is given. getXMLParam writes each non-null password as an escaped element, new
 * password first. equals and hashCode use only the two passwords.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class modifyPasswordByAccountName extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    
    public String password;// 新密码
    
    public String oldPassword;// 旧密码
    
    public HashMap mHeaders;
    
    /** {@inheritDoc} */
    @SuppressWarnings( "unchecked" )
    @Override
    public void setRequestParams(Bundle params)
    {
        password = params.getString("password");
        oldPassword = params.getString("oldPassword");
        // The header map comes from the Serializable under the key "hesders"; a missing key leaves
        // mHeaders null, and a value of another type fails the cast with ClassCastException.
        mHeaders = (HashMap)params.getSerializable("hesders");
    }
    
    protected void addCustomHeaders(Map headers)
    {
        // With no header map, the passed-in headers are left untouched; otherwise entries with the
        // same name are overwritten.
        if (mHeaders != null)
        {
            headers.putAll(mHeaders);
        }
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<ModifyPasswordByAccountNameReq>");
        {
            // password is written before oldPassword; with both null, the body is just
            // <Request><ModifyPasswordByAccountNameReq></ModifyPasswordByAccountNameReq></Request>.
            if (password != null)
            {
                builder.append("<password").append(">");
                builder.append(StringUtil.escapeXml(password));
                builder.append("</password>");
            }
            if (oldPassword != null)
            {
                builder.append("<oldPassword").append(">");
                builder.append(StringUtil.escapeXml(oldPassword));
                builder.append("</oldPassword>");
            }
        }
        builder.append("</ModifyPasswordByAccountNameReq>");
        builder.append("</Request>");
        return builder.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getRequestURL()
    {
        return null;
    }
    
    /** {@inheritDoc} */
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
        final int prime = 31;
        int result = 1;
        // Both fields null gives 31*(31*1+0)+0 = 961.
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((oldPassword == null) ? 0 : oldPassword.hashCode());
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
        modifyPasswordByAccountName other = (modifyPasswordByAccountName)obj;
        if (password == null)
        {
            if (other.password != null)
                return false;
        }
        else if (!password.equals(other.password))
            return false;
        if (oldPassword == null)
        {
            if (other.oldPassword != null)
                return false;
        }
        else if (!oldPassword.equals(other.oldPassword))
            return false;
        return true;
    }
    
}
