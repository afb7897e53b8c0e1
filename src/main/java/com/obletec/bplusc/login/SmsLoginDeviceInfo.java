package com.obletec.bplusc.login;

/**
 * Holds the device fields reported with SMS login. SmsLoginInfo fills them once when it is first
 * created. They keep those values unless a setter is called again, since nothing here refreshes
 * them.
 */
final class SmsLoginDeviceInfo{
    final  SmsLoginInfo                    loginInfo;
     
    private             String             channelId;                //软件渠道号
        
    private             String             appVersion;              //软件版本号
        
    private             String             deviceModel;              //设备型号  
        
    private             String             deviceIdValue;              //设备ID
    
    private             String             osVersion;              //设备网络类型
    
     /**
      * The back reference ties this holder to the single SmsLoginInfo that owns it.
      */
     SmsLoginDeviceInfo(SmsLoginInfo smsLoginInfo) { 
        loginInfo = smsLoginInfo;
    }

    /**
     * 渠道号
     * @return the channelId
     */
    public String getChannelId() {
        return channelId;
    }


    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    /**
     *   软件版本号
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }


    /**
     *  软件版本号
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     *  设备型号
     * @return the deviceModel
     */
    public String getDeviceModel() {
       return deviceModel ;
    }


    /**
     * 设备型号
     * @param deviceModel the deviceModel to set
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }



    /**
     * 设备ID
     * @return the deviceIdValue
     */
    public String getDeviceIdValue() {
        return deviceIdValue;
    }


    /**
     * 记录设备ID
     * @param deviceIdValue the deviceIdValue to set
     */
    public void setDeviceIdValue(String deviceIdValue) {
        this.deviceIdValue = deviceIdValue;
    }
    
    public String getOsVersion() {
		return osVersion;
	}
    
    public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

}
