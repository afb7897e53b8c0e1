package com.obletec.bplusc.login;

/**
 * Holds the SMS state fields. SmsLoginInfo starts them as type "S0", empty state and mode, and
 * code and result "1".
 */
final class SmsLoginSmsInfo{
    final  SmsLoginInfo                    loginInfo;
     
    private          String             type;                // 计费类型
        
    private          String             time;              // 获取上行短信的时间
        
    private          String             state;              // 手机客户端状态
             
    private          String             mode;              // 验证码使用模式
    
    private          String             code;
    
    private          String             result;
    
    SmsLoginSmsInfo(SmsLoginInfo smsLoginInfo){ 
        loginInfo = smsLoginInfo;
    }


    /**
     * 计费类型
     * @return String
     */
    public String getType() {
        return type;
    }


    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }


    /**
     * 获取上行短信的时间
     * @return String
     */
    public String getTime() {
        return time;
    }


    /**
     * 将时间刷新为当前时间
     */
    public void refreshTime() {
        // time has no setter, so its only values are stamps from getCurrentTime. Second precision
        // means two refreshes in one second give the same value.
        time = SmsLoginInfo.getCurrentTime();
    }
    
    /**
     * 手机客户端状态
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 验证码使用模式
     * @return the mode
     */
    public String getMode() {
       return mode ;
    }


    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    
    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }


    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    
    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }


    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }
    
    

    private String random;
    private String simsi;

    /**
     * 获取短信令牌时的随机数
     */
    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * 获取短信令牌时的 SIM 卡标识
     */
    public String getSimsi() {
        return simsi;
    }

    public void setSimsi(String simsi) {
        this.simsi = simsi;
    }
}
