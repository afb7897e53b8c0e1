/*
 * Builds a POST request for a share link whose XML body depends on what is being shared.
 * setRequestParams first normalises the shareObj and type codes. It then reads only the content
 * ids that the resulting pair calls for, and prefixes extend with the sender's number, taken from
 * the login session or the guest id. getXMLParam writes one element per non-null field, and the
 * request carries no URL parameters.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

public class getShareLink extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    // 动作类型
    private String actionType;

    // 接口类型
    private String shareObj;

    // 内容id
    private String bid;

    // 分卷ID
    private String cid;

    // RTID
    private String rtid;

    // 新资源平台中内容、分卷与内容方块中一些特殊位置上的内容id
    private String ppid;

    // 提供对象的标识
    private String std;

    // 分享方式
    private String type;

    // 分享位置
    private String shareType;

    // 分享取值状态
    private String status;

    // 扩展域
    private String extend;

    @Override
    public void setRequestParams(Bundle mBundle)
    {
        actionType = mBundle.getString("actionType");

        shareObj = mBundle.getString("shareObj");
        // Code "7" is folded into "1" before any other check, so every later test sees "1" for
        // both.
        if (null != shareObj && shareObj.equalsIgnoreCase("7"))
        {
            shareObj = "1";
        }

        // type is read only when shareObj is "1". For any other shareObj it stays null, which
        // makes every type-based check below false. A type of "6" is sent as "2".
        if (null != shareObj && shareObj.equalsIgnoreCase("1"))
        {
            type = mBundle.getString("type");
            if (null != type && type.equals("6"))
            {
                type = "2";
            }
        }

        // bid is taken for types 1, 2, 3, 5 and 7, cid only for 7, rtid only for 71, and ppid for
        // 7 or 71. Type 7 therefore carries bid, cid and ppid together.
        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1")
                && (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3") || type.equalsIgnoreCase("5") || type.equalsIgnoreCase("7")))
        {
            bid = mBundle.getString("bid");
        }
        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("7"))
        {
            cid = mBundle.getString("cid");
        }

        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("71"))
        {
            rtid = mBundle.getString("rtid");
        }

        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1") && (type.equalsIgnoreCase("7") || type.equalsIgnoreCase("71")))
        {
            ppid = mBundle.getString("ppid");
        }
        // std is read only when shareObj is "6", and in that case type is always null.
        if (null != shareObj && shareObj.equalsIgnoreCase("6"))
        {
            std = mBundle.getString("std");
        }

        shareType = mBundle.getString("shareType");

        status = mBundle.getString("status");

        extend = mBundle.getString("extend");

        String msisdn = null;
        // With a valid session the number comes from the parsed login response, and it stays null
        // if no response has been parsed. Without a session the guest id is used. A null number is
        // written by string concatenation as "srcmsisdn=null".
        if (LoginModel.isSessionValid())
        {
            if (AuthenticateXmlParser.instance != null)
            {
                msisdn = AuthenticateXmlParser.instance.getMsisdn();
            }
        }
        else
        {
            msisdn = AppPrefs.getGuestId();
        }

        String srcMsisdn = "srcmsisdn=" + msisdn;

        // The sender's number always comes first. A null or empty caller value leaves only the
        // "srcmsisdn=..." pair.
        if (extend != null && !extend.equalsIgnoreCase(""))
        {
            extend = srcMsisdn + "&" + extend;
        }
        else
        {
            extend = srcMsisdn;
        }
        if (null != extend)
        {
            // extend goes into an XML element, so each '&' is escaped. Example: caller extend
            // "a=1&b=2" with msisdn X gives "srcmsisdn=X&amp;a=1&amp;b=2".
            extend = extend.replace("&", "&amp;");
        }
        Logger.info("share", "extend..." + this.extend);
    }

    @Override
    public String getXMLParam()
    {
        // Elements are written in a fixed order, actionType first and extend last, and any null
        // field is left out entirely.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<Request>");
        sb.append("<ShareLinkReq>");

        if (null != actionType)
        {
            sb.append("<actionType>");
            sb.append(actionType);
            sb.append("</actionType>");
        }

        if (null != shareObj)
        {
            sb.append("<shareObj>");
            sb.append(shareObj);
            sb.append("</shareObj>");
        }

        if (null != bid)
        {
            sb.append("<bid>");
            sb.append(bid);
            sb.append("</bid>");
        }

        if (null != cid)
        {
            sb.append("<cid>");
            sb.append(cid);
            sb.append("</cid>");
        }

        if (null != rtid)
        {
            sb.append("<rtid>");
            sb.append(rtid);
            sb.append("</rtid>");
        }

        if (null != ppid)
        {
            sb.append("<ppid>");
            sb.append(ppid);
            sb.append("</ppid>");
        }

        if (null != std)
        {
            sb.append("<std>");
            sb.append(std);
            sb.append("</std>");
        }

        if (null != type)
        {
            sb.append("<type>");
            sb.append(type);
            sb.append("</type>");
        }

        if (null != shareType)
        {
            sb.append("<shareType>");
            sb.append(shareType);
            sb.append("</shareType>");
        }

        if (null != status)
        {
            sb.append("<status>");
            sb.append(status);
            sb.append("</status>");
        }

        if (null != extend)
        {
            sb.append("<extend>");
            sb.append(extend);
            sb.append("</extend>");
        }

        sb.append("</ShareLinkReq>");
        sb.append("</Request>");
        return sb.toString();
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

}
