/*
 * Keeps an on-device XML log of SMS direct-login steps and decides when to upload it. initLogFile
 * creates the file and writes the opening header tags, writeLoginInfoXml appends one SmsLoginInfo
 * record built from the SmsLoginInfo singleton, and uploadLogIfReady either waits out a one-minute
 * window after the last SMS send, deletes a file too small to hold a record, or hands upload to
 * SmsLoginInfoAckPresenter. State lives in static fields, so the current file path and the
 * recent-login flag are shared by all callers.
 */
package com.obletec.bplusc.login;

import android.os.Environment;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.presenter.SmsLoginInfoAckPresenter;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

public final class SmsLoginLog
{

    /**
     * Directory under the external storage root; created on demand by initLogFile.
     */
    public final static String  logDir           = Environment.getExternalStorageDirectory()
                                                         .getAbsolutePath() + "/CMReaderLog/";

    /**
     * Path used by initLogFile and appendLog; initLogFile(true) switches it to the 001 file and
     * useDefaultLogFile switches it back. writeLoginInfoXml, deleteLogFile and uploadLogIfReady
     * ignore it and always use the default file name.
     */
    public static String        logFilePath      = SmsLoginLog.logDir + "smsDirectloginAck.xml";

    /**
     * Set when uploadLogIfReady runs within a minute of the last SMS send; cleared only when an
     * upload is started.
     */
    public static boolean       isRecentLogin    = false;

    private static StringBuilder logBuffer       = null;

    public static void initLogFile(boolean createNew)
    {

        File dir = new File(logDir);
        if (!dir.exists())
        {
            // Creates any missing parent folders too.
            dir.mkdirs();
        }
        File logFile = null;
        if (createNew)
        {
            // The switch persists for later appendLog calls until useDefaultLogFile is called.
            logFilePath = logDir + "smsDirectloginAck001.xml";
            logFile = new File(logFilePath);

        }
        else
        {
            logFile = new File(logFilePath);
        }
        // The header is written only for a new file, so calling this again on an existing log adds
        // nothing.
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();

                // Opens Request, SmsLoginInfoAckReq and SmsLoginInfoList without closing them; the
                // header totals 85 characters, within the initial capacity of 100.
                StringBuilder header = new StringBuilder(100);
                header.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                header.append("<Request>");
                header.append("<SmsLoginInfoAckReq>");
                header.append("<SmsLoginInfoList>");
                appendLog(header.toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    public static void appendLog(String log)
    {
        FileWriter writer = null;
        try
        {
            // Opens in append mode on each call and closes afterwards, so every write goes to the
            // end of whatever file logFilePath names at that moment; errors are printed, not
            // thrown.
            writer = new FileWriter(logFilePath, true);
            writer.write(log);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void useDefaultLogFile()
    {
        logFilePath = logDir + "smsDirectloginAck.xml";
    }

    public static void deleteLogFile()
    {
        // Deletes only the default file, not the 001 variant.
        File file = new File(logDir + "smsDirectloginAck.xml");
        if (file.exists())
        {
            file.delete();
        }
    }

    public static boolean writeLoginInfoXml()

    {

        // There is no startDocument call, so no XML declaration is written: the record is a bare
        // fragment appended after any existing content.
        XmlSerializer serializer = Xml.newSerializer();
        Writer writer = null;

        try
        {
            // Append mode on the default file regardless of logFilePath.
            writer = new FileWriter(logDir + "smsDirectloginAck.xml", true);
            serializer.setOutput(writer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // False here means nothing was written.
            return false;
        }

        try
        {
            // The record has four sections, ComInfo, SendSms, GenToken and LoginAuth, each filled
            // from a sub-object of the SmsLoginInfo singleton; tag names do not all follow getter
            // names, for example bearType takes the OS version.
            serializer.startTag(null, "SmsLoginInfo");

            serializer.startTag(null, "opName");
            serializer.text(SmsLoginInfo.getInstance().getLoginType());
            serializer.endTag(null, "opName");

            serializer.startTag(null, "transId");
            serializer.text(SmsLoginInfo.getInstance().getDeviceId());
            serializer.endTag(null, "transId");

            serializer.startTag(null, "loginSTime");
            serializer.text(SmsLoginInfo.getInstance().getLoginTime());
            serializer.endTag(null, "loginSTime");

            serializer.startTag(null, "ComInfo");

            serializer.startTag(null, "version");
            serializer.text(SmsLoginInfo.getInstance().getDeviceInfo().getAppVersion());
            serializer.endTag(null, "version");

            serializer.startTag(null, "channelId");
            serializer.text(SmsLoginInfo.getInstance().getDeviceInfo().getChannelId());
            serializer.endTag(null, "channelId");

            serializer.startTag(null, "userAgent");
            serializer.text(SmsLoginInfo.getInstance().getDeviceInfo().getDeviceModel());
            serializer.endTag(null, "userAgent");

            serializer.startTag(null, "bearType");
            serializer.text(SmsLoginInfo.getInstance().getDeviceInfo().getOsVersion());
            serializer.endTag(null, "bearType");

            serializer.startTag(null, "accessPoint");
            serializer.text(SmsLoginInfo.getInstance().getDeviceInfo().getDeviceIdValue());
            serializer.endTag(null, "accessPoint");

            serializer.endTag(null, "ComInfo");
            // Intermediate flushes push the serializer's buffered output to the writer between
            // sections.
            serializer.flush();

            serializer.startTag(null, "SendSms");

            serializer.startTag(null, "msisdn");
            serializer.text(SmsLoginInfo.getInstance().getSendInfo().getPhoneNumber());
            serializer.endTag(null, "msisdn");

            serializer.startTag(null, "connCode");
            serializer.text(SmsLoginInfo.getInstance().getSendInfo().getSmsCode());
            serializer.endTag(null, "connCode");

            serializer.startTag(null, "content");
            serializer.text(SmsLoginInfo.getInstance().getSendInfo().getSmsContent());
            serializer.endTag(null, "content");

            serializer.startTag(null, "sendtime1");
            serializer.text(SmsLoginInfo.getInstance().getSendInfo().getSendTime());
            serializer.endTag(null, "sendtime1");

            serializer.startTag(null, "resCode1");
            serializer.text(SmsLoginInfo.getInstance().getSendInfo().getVerifyCode());
            serializer.endTag(null, "resCode1");

            serializer.endTag(null, "SendSms");

            serializer.startTag(null, "GenToken");

            serializer.startTag(null, "reqNum");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getType());
            serializer.endTag(null, "reqNum");

            serializer.startTag(null, "sendtime2");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getTime());
            serializer.endTag(null, "sendtime2");

            serializer.startTag(null, "random");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getRandom());
            serializer.endTag(null, "random");

            serializer.startTag(null, "simsi");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getSimsi());
            serializer.endTag(null, "simsi");

            serializer.startTag(null, "resCode2");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getResult());
            serializer.endTag(null, "resCode2");

            serializer.startTag(null, "errCode2");
            serializer.text(SmsLoginInfo.getInstance().getSmsInfo().getCode());
            serializer.endTag(null, "errCode2");

            serializer.endTag(null, "GenToken");

            serializer.flush();
            serializer.startTag(null, "LoginAuth");

            serializer.startTag(null, "isSend");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getFlag());
            serializer.endTag(null, "isSend");

            serializer.startTag(null, "sendtime3");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getStartTime());
            serializer.endTag(null, "sendtime3");

            serializer.startTag(null, "loginETime");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getEndTime());
            serializer.endTag(null, "loginETime");

            serializer.startTag(null, "logintype");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getType());
            serializer.endTag(null, "logintype");

            serializer.startTag(null, "resCode3");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getResult());
            serializer.endTag(null, "resCode3");

            serializer.startTag(null, "errCode3");
            serializer.text(SmsLoginInfo.getInstance().getVerifyInfo().getCode());
            serializer.endTag(null, "errCode3");

            serializer.endTag(null, "LoginAuth");

            serializer.endTag(null, "SmsLoginInfo");

            serializer.flush();
            writer.flush();

            writer.close();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void uploadLogIfReady(Handler mHandler)
    {
        long currentTimer = System.currentTimeMillis();
        Logger.error("SmsTrace", "currentTimer:" + currentTimer);
        // Within 60 * 1000 ms, one minute, of SmsSender's sendTimer the upload is postponed.
        // Example: a send 45 000 ms ago gives 45 000 < 60 000, so only isRecentLogin is set; at 75
        // 000 ms the file is checked instead.
        if (currentTimer
                - SmsSender.getInstance().sendTimer < (60 * 1000))
        {
            isRecentLogin = true;
        }
        else
        {
            File logFile = new File(SmsLoginLog.logDir
                    + "smsDirectloginAck.xml");
            // A file holding only the 85-byte header from initLogFile falls under the 200-byte
            // limit and is deleted without upload. If the file is missing or deleted here,
            // isRecentLogin keeps its earlier value.
            if (logFile.exists())
            {
                // 如果上传标识文件小于200B，可判定登录状态信息无内容，直接删除不上传
                if (logFile.length() < 200)
                {
                    logFile.delete();
                }
                else
                {
                    // 上传登录状态保存文件
                    new SmsLoginInfoAckPresenter(mHandler).sendRequest();
                    // The flag is cleared once the request is handed off, whether or not it later
                    // succeeds.
                    isRecentLogin = false;
                }
            }
        }
    }
}
