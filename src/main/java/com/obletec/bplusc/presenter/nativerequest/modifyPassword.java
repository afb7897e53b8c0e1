/*
 * Builds a POST request whose ModifyPasswordReq XML body carries the old password, the new
 * password and, when present, a security answer. setRequestParams reads the three strings from the
 * Bundle. getXMLParam emits an element only for each non-null value, passing its text through
 * StringUtil.escapeXml. equals and hashCode cover those three fields plus type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.util.StringUtil;

/**
 * 修改密码 ModifyPasswordReq
 */
public class modifyPassword extends NativeRequest
{
    
    private static final long serialVersionUID = 1L;
    
    public String oldPassword;
    
    public String answer;
    
    public String newPassword;
    
    public String type;
    
    @Override
    public void setRequestParams(Bundle params)
    {
        oldPassword = params.getString("oldPassword");
        newPassword = params.getString("newPassword");
        answer = params.getString("answer");
    }
    
    @Override
    public String getXMLParam()
    {
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<Request>");
        builder.append("<ModifyPasswordReq>");
        {
            // Skipping null fields lets one request carry just the values provided; with only
            // newPassword set, the body is
            // <Request><ModifyPasswordReq><newPassword>…</newPassword></ModifyPasswordReq></Request>.
            if (oldPassword != null)
            {
                builder.append("<oldPassword");
                builder.append(">");
                builder.append(StringUtil.escapeXml(oldPassword));
                builder.append("</oldPassword>");
            }
            if (newPassword != null)
            {
                builder.append("<newPassword");
                builder.append(">");
                builder.append(StringUtil.escapeXml(newPassword));
                builder.append("</newPassword>");
            }
            // The answer element is always followed by a type element with the fixed value 2, and
            // that type element appears only together with an answer, never alone.
            if (answer != null)
            {
                builder.append("<answer").append(">");
                builder.append(StringUtil.escapeXml(answer));
                builder.append("</answer>");
                builder.append("<type").append(">");
                builder.append("2");
                builder.append("</type>");
            }
        }
        builder.append("</ModifyPasswordReq>");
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
        final int prime = 31;
        int result = 1;
        // The field order (answer, newPassword, oldPassword, type) shapes the hash; with all four
        // null the result is 31^4 = 923521.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
        result = prime * result + ((oldPassword == null) ? 0 : oldPassword.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        modifyPassword other = (modifyPassword)obj;
        // All four fields are compared null-safely, the same set hashCode uses, so instances equal
        // here also hash alike.
        if (answer == null)
        {
            if (other.answer != null)
                return false;
        }
        else if (!answer.equals(other.answer))
            return false;
        if (newPassword == null)
        {
            if (other.newPassword != null)
                return false;
        }
        else if (!newPassword.equals(other.newPassword))
            return false;
        if (oldPassword == null)
        {
            if (other.oldPassword != null)
                return false;
        }
        else if (!oldPassword.equals(other.oldPassword))
            return false;
        if (type == null)
        {
            if (other.type != null)
                return false;
        }
        else if (!type.equals(other.type))
            return false;
        return true;
    }
    
}
