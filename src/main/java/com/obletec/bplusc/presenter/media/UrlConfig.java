/*
 * Lazily created singleton holding one public URL field. Only getInstance is synchronized; the
 * field itself is accessed without locking.
 */
package com.obletec.bplusc.presenter.media;

/**
 * 服务端下发的地址配置
 */
public final class UrlConfig
{
    private static UrlConfig instance;

    /**
     * 领取奖励的地址（已带查询串）
     */
    public String receiveUrl;

    private UrlConfig()
    {
    }

    public static synchronized UrlConfig getInstance()
    {
        if (instance == null)
        {
            instance = new UrlConfig();
        }
        return instance;
    }
}
