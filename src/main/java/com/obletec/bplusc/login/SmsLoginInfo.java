/*
 * Holds a lazily created, process-wide record of an SMS login attempt: login type, a device ID,
 * login time and four sub-records for device, sent-SMS, SMS and verify details. The private
 * constructor fills each sub-record with values from ErrorMessages, NetworkManager and SmsSender
 * plus fixed defaults and current timestamps, so those times reflect the first getInstance call
 * until a refresh method runs again. Every timestamp comes from getCurrentTime as a yyyyMMddHHmmss
 * string.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

public final class SmsLoginInfo {
    
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    static private SmsLoginInfo          instance         =null;
      
    private String                       loginType        = "smsLogin";      //登录类型  标识:smsLogin
    
    private String                       deviceId         = "";              //设备ID  标识:设备号+时间
    
    private String                       loginTime        = "";              //登录时间  标识:yyyyMMddHHmmss
    
    /**
     * Each sub-record gets this instance as its loginInfo back-reference; all four exist before
     * the constructor body runs and fills them.
     */
    private SmsLoginDeviceInfo           deviceInfo       = new SmsLoginDeviceInfo(this);
    
    private SmsLoginSendInfo             sendInfo         = new SmsLoginSendInfo(this);
    
    private SmsLoginSmsInfo              smsInfo          = new SmsLoginSmsInfo(this);
    
    private SmsLoginVerifyInfo           verifyInfo       = new SmsLoginVerifyInfo(this);
    
    private SmsLoginInfo(){
        deviceInfo.setChannelId(ErrorMessages.getChannelId());
        deviceInfo.setAppVersion(ErrorMessages.getClientVersion());
        deviceInfo.setDeviceModel(ErrorMessages.getDeviceModel());//手机型号
        deviceInfo.setDeviceIdValue(NetworkManager.getNetworkId());//手机网络ID
        // The network type name is what fills the osVersion slot.
        deviceInfo.setOsVersion(NetworkManager.getNetworkTypeName());//手机网络类型
        
        // SmsSender.getInstance() runs before the static phone-number read below; its return value
        // is discarded.
        SmsSender.getInstance();
        sendInfo.setPhoneNumber(SmsSender.getPhoneNumber());
        sendInfo.setSmsCode("");//短信上行代码
        sendInfo.setSmsContent("");//短信上行内容
        sendInfo.refreshSendTime();
        sendInfo.setVerifyCode("8");
        
        smsInfo.setType("S0");
        smsInfo.refreshTime();
        smsInfo.setState("");
        smsInfo.setMode("");
        smsInfo.setCode("1");
        smsInfo.setResult("1");
        
        verifyInfo.setType("0");
        verifyInfo.refreshStartTime();
        verifyInfo.refreshEndTime();
        verifyInfo.setFlag("");
        verifyInfo.setCode("1");
        verifyInfo.setResult("1");
    }

    public static SmsLoginInfo getInstance() {
        if (instance == null) {
            instance = new SmsLoginInfo();
        }
        return instance;
    }
    /**
     * 记录LoginType 
     * @return String
     */
    public String getLoginType() {
        return loginType;
    }
    /**
     * @param loginType the loginType to set
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    /**
     * 记录DeviceId
     * @return String
     */
    public String getDeviceId() {
        return deviceId;
    }
    
    /**
     * 用设备号加当前时间刷新DeviceId
     */
    public void refreshDeviceId() {
        // Builds deviceId as the telephony device identifier with the current yyyyMMddHHmmss
        // timestamp appended; a null identifier becomes the text "null" in front of the time.
        TelephonyManager telephonyManager = (TelephonyManager)ErrorMessages.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId(); 
        deviceId = imei + getCurrentTime();
    }
    
    /**
     * 记录LoginTime
     * @return String
     */
    public String getLoginTime() {
        return loginTime;
    }

    /**
     * 将LoginTime刷新为当前时间
     */
    public void refreshLoginTime() {
        loginTime = SmsLoginInfo.getCurrentTime();
    }

    /**
     * 登录设备信息
     * @return the deviceInfo
     */
    public SmsLoginDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }


    /**
     * 登录发送短信信息
     * @return the sendInfo
     */
    public SmsLoginSendInfo getSendInfo() {
        return sendInfo;
    }


    /**
     * 登录短信信息
     * @return the smsInfo
     */
    public SmsLoginSmsInfo getSmsInfo() {
        return smsInfo;
    }

    /**
     * 登录验证短信信息
     * @return the verifyInfo
     */
    public SmsLoginVerifyInfo getVerifyInfo() {
        return verifyInfo;
    }
    
    /**
     * A new SimpleDateFormat is made on each call, using the default locale and time zone, and the
     * result is also written to the error log.
     */
    public static String getCurrentTime(){
        Date date = new Date();
        String dateformat = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        String time = sdf.format(date);
        Logger.error("smsLoginInfo", "getCurrentTime:" + time);
        return time;
    }
}
