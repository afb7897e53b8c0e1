/*
 * Builds the POST request that uploads SMS login status, using the ack file kept under
 * SmsLoginLog.logDir as its body. The Bundle is ignored, so the content comes from that file at
 * the moment getXMLParam runs, and a missing or unreadable file yields a null body. When the file
 * text does not already end with the common request tail, the list and request elements are closed
 * here before that tail is added.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.config.HttpRequestConfig;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.SmsLoginLog;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传短信登录状态。请求体是SmsLoginLog记下的smsDirectloginAck.xml
 * （&lt;Request&gt;&lt;SmsLoginInfoAckReq&gt;&lt;SmsLoginInfoList&gt;...），缺少的结束标签在这里补上
 */
public class smsLoginInfoAck extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private static final String TAIL = "</SmsLoginInfoList></SmsLoginInfoAckReq>" + REQUEST_COMMON_TAIL;

    @Override
    public void setRequestParams(Bundle bundle)
    {
    }

    @Override
    public String getXMLParam()
    {
        // The file name is joined to logDir with no separator, so logDir must already end with
        // one.
        File file = new File(SmsLoginLog.logDir + "smsDirectloginAck.xml");
        if (!file.exists())
        {
            return null;
        }
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends early; on an early end only the bytes actually read are decoded.
            while (offset < data.length)
            {
                int read = in.read(data, offset, data.length - offset);
                if (read == -1)
                {
                    break;
                }
                offset += read;
            }
            // Trimming first keeps a trailing newline from hiding a tail that is already present.
            String body = new String(data, 0, offset, "UTF-8").trim();
            if (!body.endsWith(REQUEST_COMMON_TAIL))
            {
                body = body + TAIL;
            }
            return body;
        }
        catch (IOException e)
        {
            Logger.error("smsLoginInfoAck", "read ack file failed: " + e.toString());
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // A failed close is only printed; the body already built is still returned.
                    e.printStackTrace();
                }
            }
        }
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
