package com.obletec.bplusc.login;

/**
 * Holds the verification request fields. SmsLoginInfo starts type "0", an empty flag, and code and
 * result "1", with start and end both stamped at construction.
 */
final class SmsLoginVerifyInfo{
    final  SmsLoginInfo                    loginInfo;
     
    private          String             type;                //验证请求发送方式Type
    
    private          String             startTime;              //验证请求开始时间
        
    private          String             endTime;              //验证请求结束时间 
    
    private          String             flag;              //发送方式Flag
    
    private          String             code;
    
    private          String             result;
    
    SmsLoginVerifyInfo(SmsLoginInfo smsLoginInfo){ 
        loginInfo = smsLoginInfo;
    }


    /**
     * 记录验证请求的Type 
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
     * 验证请求开始时间
     * @return String
     */
    public String getStartTime() {
        return startTime;
    }


    /**
     * 在这里记录验证请求开始时间
     */
    public void refreshStartTime() {
        // startTime and endTime have no setters and change only here and in refreshEndTime. At
        // second precision, a request ending in the same second shows equal start and end.
        startTime = SmsLoginInfo.getCurrentTime();
    }
    
    
    /**
     * 验证请求结束时间
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 在这里记录验证请求结束时间
     */
    public void refreshEndTime() {
        endTime = SmsLoginInfo.getCurrentTime();
    }
    
    
    /**
     * 验证请求flag
     * @param flag the flag to set
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }


    /**
     * @return the flag
     */
    public String getFlag() {
        return flag;
    }
    
    
    /**
     *  验证请求code
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code =code;
    }
    
    /**
     *  验证请求code
     * @return the code
     */
   public String getCode() {
       return code;
   }


    /**
     *  验证请求result
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }
    /**
     * 验证请求result
     * @return the result
     */
   public String getResult() {
       return result;
   }
}
