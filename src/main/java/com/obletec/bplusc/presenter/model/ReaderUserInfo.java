/*
 * Serializable result of checking one phone number, filled by ResultParser. The status is kept as
 * the raw string from the response, so comparisons must use string values rather than numbers.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * 检测阅读用户的结果：号码和状态（0未注册、1和2已注册、-1号码错误）
 */
public class ReaderUserInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 手机号码
     */
    private String msisdn;

    /**
     * 状态
     */
    private String status;

    public final String getMsisdn()
    {
        return msisdn;
    }

    public final void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public final String getStatus()
    {
        return status;
    }

    public final void setStatus(String status)
    {
        this.status = status;
    }
}
