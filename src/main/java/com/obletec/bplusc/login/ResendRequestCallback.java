package com.obletec.bplusc.login;

/**
 * 重发请求回调接口。
 */
public interface ResendRequestCallback
{
    /**
     * 重发请求。
     */
    void resendRequest(boolean showAnimation);
}
