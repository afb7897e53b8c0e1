package com.obletec.bplusc.login;

import com.obletec.bplusc.util.Logger;

/**
 * Holds upstream SMS fields. This part is public with a public constructor, while the other parts
 * are package-private.
 */
public final class SmsLoginSendInfo{
    final  SmsLoginInfo                    loginInfo;
     
   
    private             String             phoneNumber;             //手机号
        
    private             String             smsCode;              // 上行短信代码
        
    private             String             smsContent;              // 上行短信内容 
             
    private             String             sendTime;              // 上次短信发送时间
    
    private             String             verifyCode;              // 验证码方式
    
    public SmsLoginSendInfo(SmsLoginInfo smsLoginInfo){ 
        loginInfo = smsLoginInfo;
    }

    /**
     * 手机号
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        // A null phone number is replaced by, and stored as, "". This getter therefore never
        // returns null, while the other getters may.
        if(phoneNumber==null){
            phoneNumber="";
        }
        return phoneNumber;
    }


    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    /**
     *   短信上行代码
     * @return the smsCode
     */
    public String getSmsCode() {
        return smsCode;
    }


    /**
     *  短信上行代码
     * @param smsCode the smsCode to set
     */
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     *   短信上行内容
     * @return the smsContent
     */
    public String getSmsContent() {
        return smsContent;
    }

    /**
     *  短信上行内容
     * @param smsContent the smsContent to set
     */
    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    /**
     *  上次短信发送时间
     * @return the sendTime
     */
    public String getSendTime() {
       // Every read logs the send time at error level.
       Logger.error("smsLoginInfo", "getSendtime1:"+sendTime);
       return sendTime ;
    }


    /**
     * 将上次短信发送时间刷新为当前时间
     */
    public void refreshSendTime() {
        // sendTime has no setter, so it only ever holds a stamp from getCurrentTime.
        sendTime = SmsLoginInfo.getCurrentTime(); 
     }
    
    /**
     *   验证方式
     * @return the verifyCode
     */
    public String getVerifyCode() {
        return verifyCode;
     }


    /**
     * 验证方式
     * @param verifyCode the verifyCode to set
     */
    public void setVerifyCode(String verifyCode) {
    	 this.verifyCode = verifyCode;
     }
}
